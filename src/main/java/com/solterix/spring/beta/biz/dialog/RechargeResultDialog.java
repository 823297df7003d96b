/*
 * Shows a box reward after a successful recharge. It shows the box count and validity date, with a
 * background image that spins continuously. Close and cancel dismiss it. Confirm opens
 * AcWebFourYears at the stored URL and then dismisses, so the context must be an Activity.
 */
package com.solterix.spring.beta.biz.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcWebFourYears;

public class RechargeResultDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String url;

    private ImageView ivBoxBg, ivBoxClose;
    private TextView tvNum, tvDate;
    private Button btnCancel, btnSure;

    /**
     * Title is the box count inserted into a format string, date is appended to a label, and url
     * is kept for the confirm button.
     */
    public RechargeResultDialog(Context context, String title, String url, String date) {
        super(context);

        this.url = url;
        this.context = context;
        initViews(context, title, date);
    }

    private void initViews(Context context, String title, String date) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dg_box_for_recharge_result, null);
        setContentView(view);

        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        ivBoxBg = view.findViewById(R.id.iv_dg_recharge_box_bg);
        tvNum = view.findViewById(R.id.tv_dg_recharge_box_num);
        ivBoxClose = (ImageView) view.findViewById(R.id.iv_dg_recharge_box_close);
        btnCancel = view.findViewById(R.id.btn_dg_recharge_box_cancel);
        btnSure = (Button) view.findViewById(R.id.btn_dg_recharge_box_sure);
        tvDate = (TextView) view.findViewById(R.id.tv_dg_recharge_box_date);

        // The title is joined to an empty string so the format always receives a String argument.
        String strTitle = String.format(context.getString(R.string.recharge_success_box_num), "" + title);

        tvNum.setText(strTitle);
        tvDate.setText(this.context.getResources().getString(R.string.recharge_box_result_date) + date);
        // With a single target value, the rotation runs from the view's current angle to 360
        // degrees. Over 8000 ms with a linear interpolator and infinite repeats, that makes one
        // steady turn every eight seconds.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(ivBoxBg, "rotation", 360.0f);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setDuration(8000);
        rotation.start();

        ivBoxClose.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Close icon and cancel share the dismiss path; only confirm navigates.
        switch (v.getId()) {
            case R.id.iv_dg_recharge_box_close:
            case R.id.btn_dg_recharge_box_cancel:
                dismiss();
                break;
            case R.id.btn_dg_recharge_box_sure:
                AcWebFourYears.start((Activity) context, url);
                dismiss();
                break;
        }
    }

    /**
     * Adds nothing beyond the base call, since the content view is already set in the constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
