/*
 * A dialog that cannot be cancelled and opens in a loading state: the progress bar shows, the
 * result image is hidden and the action button is disabled. Callers attach the exit control's
 * listener through setExitListener. Once the outcome is known, they call showResult, which swaps
 * the progress bar for the image, fills in the tip text and gives the button its listener.
 */
package com.solterix.spring.ui.boxopen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solterix.spring.R;

/**
 * 宝箱开启效果弹窗
 */
public class BoxOpenDialog extends Dialog {
    private TextView tipsText;
    private ImageView image;
    private ImageView button;
    private FrameLayout exitButton;
    private ProgressBar progressBar;

    public BoxOpenDialog(Context context) {
        super(context, R.style.BoxOpenDialog);
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // The back key and touches outside the dialog do not dismiss it, so closing depends on the
        // listeners the caller attaches.
        setCancelable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_box_open, null, false);
        tipsText = ((TextView) contentView.findViewById(R.id.box_open_tips_text));
        image = ((ImageView) contentView.findViewById(R.id.box_open_image));
        button = ((ImageView) contentView.findViewById(R.id.box_open_button));
        exitButton = contentView.findViewById(R.id.btn_exit);
        progressBar = ((ProgressBar) contentView.findViewById(R.id.progress_bar));

        // The button stays disabled until showResult runs, so taps during loading are ignored.
        button.setEnabled(false);
        addContentView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        image.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setExitListener(View.OnClickListener listener) {
        exitButton.setOnClickListener(listener);
    }

    public void showResult(CharSequence tips, int imageResId, View.OnClickListener listener) {
        button.setEnabled(true);
        image.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        image.setImageResource(imageResId);
        tipsText.setText(tips);
        button.setOnClickListener(listener);
    }
}
