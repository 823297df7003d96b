/*
 * Shows one of several explanation or confirmation popups from a single layout, chosen by an
 * integer type given at construction. initView sizes the view for some types and sets titles and
 * text from string resources or the content argument. It shows either the text section with a
 * close control or the address section with cancel and confirm buttons. Close and cancel dismiss
 * the dialog. Confirm only calls an optional listener.
 */
package com.solterix.spring.beta.biz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.R;

public class ExplainDialog extends Dialog {

    private TextView tvTitle, tvClose, tvDeviceNotice, tvAddressTitle, tvAddressNotice;
    /**
     * Recognised values are 0 to 4. Types 0, 1 and 3 use the text section, and 2 and 4 use the
     * address section. Any other value leaves the views as the layout defines them.
     */
    private int type;
    private String content;
    private LinearLayout contentLayout, svipDescLayout, addressLayout;
    private LinearLayout.LayoutParams layoutParams;
    private Button btnCancel, btnSure;

    /**
     * Optional callback fired by the confirm button; while null, confirm does nothing.
     */
    private ExplainCloseListener listener = null;

    public interface ExplainCloseListener {
        void onExplainDgCloseListener();
    }

    /**
     * Type and content must be set before initView, since it reads both to choose size and text.
     */
    public ExplainDialog(Context context, int type, String content) {
        super(context);

        this.type = type;
        this.content = content;
        initView(context);
    }

    void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dg_explain, null);

        // All sized types share width x560. Type 0 is taller (x680) for the plan description,
        // while 1, 3 and 4 use x360.
        if (type == 0) {
            layoutParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.x560), (int) context.getResources().getDimension(R.dimen.x680));
        } else if (type == 1) {
            layoutParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.x560), (int) context.getResources().getDimension(R.dimen.x360));
        } else if (type == 3) {
            layoutParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.x560), (int) context.getResources().getDimension(R.dimen.x360));
        } else if (type == 4) {
            layoutParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.x560), (int) context.getResources().getDimension(R.dimen.x360));
        }
        // 未设置尺寸的类型保持默认布局参数
        if (layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }

        setContentView(view);
        // A touch outside the window also dismisses the dialog, without calling the listener.
        setCanceledOnTouchOutside(true);

        contentLayout = view.findViewById(R.id.ll_dg_explain);
        tvClose = (TextView) view.findViewById(R.id.tv_dg_explain_close);
        svipDescLayout = (LinearLayout) view.findViewById(R.id.ll_dg_explain_svip_desc);
        tvDeviceNotice = (TextView) view.findViewById(R.id.tv_dg_explain_device_out_of_place_game);
        tvTitle = view.findViewById(R.id.tv_dg_explain_title);
        tvAddressTitle = (TextView) view.findViewById(R.id.tv_dg_explain_address_title);
        tvAddressNotice = (TextView) view.findViewById(R.id.tv_dg_explain_address_notice);
        btnCancel = view.findViewById(R.id.btn_explain_address_cancel);
        btnSure = (Button) view.findViewById(R.id.btn_explain_address_sure);
        addressLayout = (LinearLayout) view.findViewById(R.id.ll_dg_explain_address);

        // Type 0 shows the plan description block, and type 1 shows the device notice. Both use
        // the text section with a fixed title.
        if (type == 0) {
            tvTitle.setText(context.getResources().getString(R.string.combo_type));
            tvClose.setText(context.getResources().getString(R.string.close));
            svipDescLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        } else if (type == 1) {
            tvTitle.setText(context.getResources().getString(R.string.device_notice));
            tvClose.setText(context.getResources().getString(R.string.ok));
            contentLayout.setVisibility(View.VISIBLE);
            tvDeviceNotice.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        } else if (type == 2) {
            tvAddressTitle.setText(context.getResources().getString(R.string.fill_address_title));
            tvAddressNotice.setText(context.getResources().getString(R.string.fill_address_notice));
            contentLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            tvTitle.setText(context.getResources().getString(R.string.share_dialog_hint));
            // Type 3 reuses the device-notice text view to show the caller's content.
            tvDeviceNotice.setText(content);
            tvClose.setText(context.getResources().getString(R.string.ok));
            contentLayout.setVisibility(View.VISIBLE);
            tvDeviceNotice.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        } else if (type == 4) {
            tvAddressTitle.setText(context.getResources().getString(R.string.share_dialog_hint));
            tvAddressNotice.setText(content);
            contentLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
        }

        // All three buttons are wired for every type, even the ones whose section is hidden.
        tvClose.setOnClickListener(v -> onCloseClick(v));
        btnSure.setOnClickListener(v -> onSureClick(v));
        btnCancel.setOnClickListener(v -> onCancelClick(v));
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Confirm does not dismiss the dialog itself; it only notifies the listener when one is set.
     */
    private void onSureClick(View view) {
        if (listener != null) {
            listener.onExplainDgCloseListener();
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Can be set after construction, because the listener field is read at click time, not during
     * initView.
     */
    public void setOnExplainCloseListener(ExplainCloseListener listener) {
        this.listener = listener;
    }
}
