/*
 * Wraps a CvSimpleWheelSelector in a dialog with confirm and cancel buttons, with the root view
 * sliding in and out. The dialog registers itself as the wheel's selection listener, so
 * onItemSelected only records the latest text and index. The caller's listener given to setItems
 * is called once, on confirm, with that record. onStart posts the enter animation, while dismiss
 * plays the exit animation first and calls Dialog.dismiss only when it ends.
 */
package com.solterix.spring.beta.common.c_view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solterix.spring.R;
import com.solterix.spring.beta.content.simple.SimpleAnimationListener;

import java.util.List;

public class CvSelectorDialog extends Dialog implements View.OnClickListener, CvSimpleWheelSelector.OnItemSelectedListener {
    /**
     * Defaults used if confirm is pressed before the wheel reports any selection.
     */
    private String selectedText = "";
    private int selectedIndex = 0;
    private CvSimpleWheelSelector.OnItemSelectedListener selectListener;
    /**
     * True while the exit animation runs, so repeated dismiss calls do not start it again.
     */
    private boolean dismissing;
    private Animation.AnimationListener exitAnimationListener = new SimpleAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // This closes the window; dismiss itself only starts the animation.
            CvSelectorDialog.super.dismiss();
            dismissing = false;
        }
    };

    public CvSelectorDialog(Context context) {
        super(context, R.style.selector_dialog);
        setContentView(R.layout.dialog_selector);
        applyStatusBarColor(R.color.day_colorPrimaryDarkDim);
        ((CvSimpleWheelSelector) findViewById(R.id.selector)).setOnItemSelectedListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.root).setOnClickListener(this);
    }

    private void animateOut() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
        anim.setAnimationListener(exitAnimationListener);
        findViewById(R.id.root).startAnimation(anim);
    }

    private void applyStatusBarColor(int resColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getContext().getResources().getColor(resColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLater() {
        // Posted so the enter animation starts after onStart returns rather than inside it.
        new Handler().post(() -> animateIn());
    }

    private void animateIn() {
        findViewById(R.id.root).setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
        findViewById(R.id.root).startAnimation(anim);
    }

    public CvSelectorDialog setItems(List<Boolean> autoScrollTo, List<Integer> initSelectedIndexes,
                                     List<String> data, List<String> subData, List<Boolean> disableItems,
                                     CvSimpleWheelSelector.OnItemSelectedListener selectListener) {
        ((CvSimpleWheelSelector) findViewById(R.id.selector)).setData(autoScrollTo, initSelectedIndexes, data, subData, disableItems, this);
        this.selectListener = selectListener;
        return this;
    }

    @Override
    public void dismiss() {
        if (dismissing)
            return;
        dismissing = true;
        animateOut();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Confirm notifies and then falls through into the dismiss cases; a tap on the
                // root view also dismisses.
                if (selectListener != null)
                    selectListener.onItemSelected(selectedText, selectedIndex);
            case R.id.root:
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(String text, int index) {
        selectedIndex = index;
        selectedText = text;
    }

    @Override
    protected void onStart() {
        super.onStart();
        showLater();
    }
}
