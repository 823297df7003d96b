/*
 * Shows an anniversary popup in one of two forms, picked by which constructor runs. Both
 * constructors store their values and call initView. initView sets the window size and the visible
 * action section for that form and fills it. It also loads an image with Glide in the content
 * form. Either action button opens AcWebFourYears with the stored jump URL and then dismisses. The
 * context must therefore be an Activity.
 */
package com.solterix.spring.beta.biz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcWebFourYears;
import com.solterix.spring.beta.common.util.CommonUtils;

public class FourYearsDialog extends Dialog implements View.OnClickListener {

    /**
     * 2 means the count-only form and 1 the full content form; initView treats any value other
     * than 2 as the content form.
     */
    private int mode = 0;
    private int num = 0;
    private Context context;
    private String title, content, imageUrl, jumpUrl, date;
    private TextView tvTitleView, tvContent, tvAction1Num, tvAction2Num, tvTime, tvAction2Date;

    private ImageView ivClose, ivLayer;

    private RelativeLayout rootLayout, action1Layout, action2Layout;

    private Button btnAction1, btnAction2;

    /**
     * Count-only form: shows num and the current time, with no title, content or image.
     */
    public FourYearsDialog(Context context, int num, String jumpUrl) {
        super(context, R.style.SpeedTest);
        this.context = context;

        this.mode = 2;
        this.num = num;
        this.jumpUrl = jumpUrl;

        initView(context);
    }

    /**
     * The argument named mode is stored as num and shown as the count, while the mode field is
     * fixed to 1 to select the content form.
     */
    public FourYearsDialog(Context context, int mode, String title, String content, String imageUrl, String jumpUrl, String date) {
        super(context, R.style.SpeedTest);
        this.context = context;

        this.mode = 1;
        this.num = mode;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.jumpUrl = jumpUrl;
        this.date = date;

        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dg_four_years, null);
        setContentView(view);

        rootLayout = findViewById(R.id.rl_dg_four_years_root);
        action1Layout = (RelativeLayout) findViewById(R.id.rl_four_years_action_1);
        action2Layout = (RelativeLayout) findViewById(R.id.rl_four_years_action_2);
        ivClose = findViewById(R.id.iv_four_years_close);
        btnAction1 = findViewById(R.id.btn_four_years_action_1_start);
        btnAction2 = (Button) findViewById(R.id.btn_four_years_action_2_start);
        ivLayer = (ImageView) findViewById(R.id.iv_four_years_layer);
        tvAction1Num = (TextView) findViewById(R.id.tv_four_years_action_1_num);
        tvAction2Num = (TextView) findViewById(R.id.tv_four_years_action_2_num);
        tvTitleView = findViewById(R.id.tv_four_years_title);
        tvContent = (TextView) findViewById(R.id.tv_four_years_content);
        tvTime = (TextView) findViewById(R.id.tv_dg_four_years_time);
        tvAction2Date = (TextView) findViewById(R.id.tv_four_years_action_2_date);

        ivClose.setOnClickListener(this);
        btnAction1.setOnClickListener(this);
        btnAction2.setOnClickListener(this);

        // Width is fixed at x640 for both forms, and only the height changes with mode. The
        // attributes are written back after gravity is set.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) context.getResources().getDimension(R.dimen.x640);
        if (mode == 2) {
            params.height = (int) context.getResources().getDimension(R.dimen.y1150);
            action1Layout.setVisibility(View.VISIBLE);
            action2Layout.setVisibility(View.GONE);

            // The string concatenation turns the int into text so setText takes a CharSequence and
            // not a resource id.
            tvAction1Num.setText("" + num);

            // Shows when the dialog was built, formatted by CommonUtils with a minute-precision
            // pattern.
            String time = CommonUtils.formatCurrentTime("yyyy-MM-dd HH:mm");

            tvTime.setText(time);
        } else {
            // The content form is shorter (y800) and swaps in a smaller background image.
            params.height = (int) context.getResources().getDimension(R.dimen.y800);
            rootLayout.setBackground(context.getResources().getDrawable(R.drawable.img_four_years_small_bg));
            action1Layout.setVisibility(View.GONE);
            action2Layout.setVisibility(View.VISIBLE);
            tvTitleView.setText(title);
            // Content is parsed as HTML, so markup in it renders as styled text.
            tvContent.setText(Html.fromHtml(content));
            tvAction2Num.setText("" + num);
            // The date is appended to a validity label from resources.
            tvAction2Date.setText(context.getString(R.string.box_indate) + date);
            Glide.with(context)
                    .load(imageUrl)
                    .into(ivLayer);
        }
        params.gravity = Gravity.CENTER_VERTICAL;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Both action buttons share one path: open the web page for jumpUrl, then close the popup.
        switch (v.getId()) {
            case R.id.iv_four_years_close:
                dismiss();
                break;
            case R.id.btn_four_years_action_1_start:
            case R.id.btn_four_years_action_2_start:
                AcWebFourYears.start((Activity) context, jumpUrl);
                dismiss();
                break;
        }
    }
}
