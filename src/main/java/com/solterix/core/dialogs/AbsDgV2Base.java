package com.solterix.core.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solterix.core.R;

/**
 * 标题、内容、取消/确定按钮的通用对话框.
 * 子类通过 {@link #inflateContent(LayoutInflater)} 提供内容视图, 返回null时显示消息文本.
 */
public abstract class AbsDgV2Base extends Dialog {

    private TextView titleView;
    private TextView subTitleView;
    private TextView messageView;
    private TextView negativeButton;
    private TextView positiveButton;

    public AbsDgV2Base(Context context) {
        super(context, R.style.CoreCommonDg);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.dg_v2_base, null);
        titleView = root.findViewById(R.id.dg_title);
        subTitleView = root.findViewById(R.id.dg_sub_title);
        messageView = root.findViewById(R.id.dg_message);
        negativeButton = root.findViewById(R.id.dg_button_negative);
        positiveButton = root.findViewById(R.id.dg_button_positive);
        View content = inflateContent(inflater);
        if (content != null) {
            messageView.setVisibility(View.GONE);
            ((ViewGroup) root.findViewById(R.id.dg_content)).addView(content);
        }
        setContentView(root);
        onInit();
    }

    /**
     * 提供内容视图, null则使用消息文本
     */
    protected abstract View inflateContent(LayoutInflater inflater);

    protected void onInit() {
    }

    public AbsDgV2Base setTitle(String title) {
        return setTitleText(title, true);
    }

    public AbsDgV2Base setTip(String tip) {
        return setTitle(tip);
    }

    public AbsDgV2Base setTitleText(String title, boolean visible) {
        titleView.setText(title);
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public AbsDgV2Base setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AbsDgV2Base setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    /**
     * 文本为空时保留布局中的默认文字
     */
    public AbsDgV2Base setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        return bindButton(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public AbsDgV2Base setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        return bindButton(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * 只显示一个按钮
     */
    public AbsDgV2Base setSingleButton(String text, DialogInterface.OnClickListener listener) {
        negativeButton.setVisibility(View.GONE);
        return setPositiveButton(text, listener);
    }

    private AbsDgV2Base bindButton(TextView button, String text, DialogInterface.OnClickListener listener, int which) {
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            } else {
                dismiss();
            }
        });
        return this;
    }
}
