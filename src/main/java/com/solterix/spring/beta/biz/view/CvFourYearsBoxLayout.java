/*
 * An Android promo box view that inflates its layout, bobs two coins with looping up-down and
 * shadow-scale animations, and slides sideways when its close button is tapped until resetPosition
 * scrolls it back. A background TitleCycleThread sends an increasing counter to titleHandler every
 * 800 ms, and the handler switches the title between plain and colored HTML text by the counter's
 * parity. setRechageStatus starts or resumes that cycle, or pauses it and restores the plain
 * title. Attaching and detaching the view resume and pause the cycle, and setFlag(false) stops the
 * posting loop.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.R;

public class CvFourYearsBoxLayout extends RelativeLayout implements View.OnClickListener {
    private TextView titleView;
    private ImageView closeButton;
    private ImageView leftCoin;
    private ImageView leftCoinShadow;
    private ImageView rightCoin;
    private ImageView rightCoinShadow;
    private TranslateAnimation leftCoinAnimation;
    private ScaleAnimation leftShadowAnimation;
    private TranslateAnimation rightCoinAnimation;
    private ScaleAnimation rightShadowAnimation;
    /**
     * True while the box sits in place; onClick clears it as soon as close is tapped, and
     * resetPosition sets it again.
     */
    boolean showStatusComplete = true;

    private boolean rechargeStatus = true;
    /**
     * Shown when the counter is odd.
     */
    private String titleHtml = "<font color='#ffffff'>首充</font><font color='#FFCE00'>优惠</font>";

    // Alternates the title between plain text and the highlighted HTML text
    Handler titleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (titleView != null) {
                // For example, arg1 = 1 is odd and shows the HTML title, while arg1 = 2 shows the
                // plain text.
                titleView.setText((msg.arg1 % 2 == 0) ? "充值宝箱" : Html.fromHtml(titleHtml));
            }
            super.handleMessage(msg);
        }
    };

    TitleCycleThread cycleThread = new TitleCycleThread();
    boolean running = true;

    public CvFourYearsBoxLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout, finds the child views and builds the animations.
     * The other two constructors leave every view field null.
     */
    public CvFourYearsBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_cv_four_years_box, this);
        titleView = findViewById(R.id.tv_cv_box_title);
        closeButton = findViewById(R.id.iv_cv_box_close);
        leftCoin = findViewById(R.id.iv_cv_box_left_coin);
        leftCoinShadow = findViewById(R.id.iv_cv_box_left_coin_shadow);
        rightCoin = findViewById(R.id.iv_cv_box_right_coin);
        rightCoinShadow = findViewById(R.id.iv_cv_box_right_coin_shadow);
        closeButton.setOnClickListener(this);

        initAnimations(context);
    }

    public CvFourYearsBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initAnimations(Context context) {
        // left coin translate up down
        leftCoinAnimation = new TranslateAnimation(0, 0, 0, -10);
        leftCoinAnimation.setRepeatCount(Animation.INFINITE);
        leftCoinAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        leftCoinAnimation.setDuration(2500);

        // left coin shadow scale
        leftShadowAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        leftShadowAnimation.setRepeatCount(Animation.INFINITE);
        leftShadowAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        leftShadowAnimation.setDuration(2500);

        leftCoin.setAnimation(leftCoinAnimation);
        leftCoinShadow.setAnimation(leftShadowAnimation);

        // right coin translate up down
        rightCoinAnimation = new TranslateAnimation(0, 0, 0, -10);
        rightCoinAnimation.setRepeatCount(Animation.INFINITE);
        rightCoinAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        rightCoinAnimation.setDuration(2500);

        // right coin shadow scale
        rightShadowAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rightShadowAnimation.setRepeatCount(Animation.INFINITE);
        rightShadowAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        rightShadowAnimation.setDuration(2500);

        // The right pair gets its animations 1500 ms later, so the two coins bob out of step
        // rather than together.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rightCoin.setAnimation(rightCoinAnimation);
                rightCoinShadow.setAnimation(rightShadowAnimation);

            }
        }, 1500);
    }

    public void resetPosition() {
        // The scroll back to the origin runs 300 ms later, but the flag is set at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, 0);
            }
        }, 300);

        this.showStatusComplete = true;
    }

    public boolean getShowStatusComplete() {
        return this.showStatusComplete;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_cv_box_close) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A negative x scroll shifts the content 130 pixels to the right. The scroll
                    // happens after a 200 ms delay, while the flag below is cleared immediately.
                    scrollTo(-130, 0);
                }
            }, 200);

            this.showStatusComplete = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A title cycle paused when the box left the window goes on when it is shown again.
        if (rechargeStatus && cycleThread.isAlive()) {
            cycleThread.unpause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // pause only sets the flag. The thread leaves its posting loop after its current 800 ms
        // sleep and then blocks on the lock.
        cycleThread.pause();
        super.onDetachedFromWindow();
    }

    public void setFlag(boolean flag) {
        this.running = flag;
    }

    public void setRechageStatus(boolean status) {
        this.rechargeStatus = status;

        // A Thread can be started only once, so a live thread is just unpaused. Calling unpause
        // before start clears the paused flag, so run goes straight into the posting loop.
        if (this.rechargeStatus) {
            if (cycleThread.isAlive()) {
                cycleThread.unpause();
            } else {
                cycleThread.unpause();
                cycleThread.start();
            }
        } else {
            cycleThread.pause();
            // Sets the plain title directly, because the cycle may have stopped while the HTML
            // title was showing.
            titleView.setText("充值宝箱");
        }
    }


    public class TitleCycleThread extends Thread {
        private final Object lock = new Object();
        /**
         * Volatile so that pause and unpause calls from the UI thread are seen by the loop thread
         * without taking the lock.
         */
        private volatile boolean paused = false;

        public void pause() {
            this.paused = true;
        }

        public void unpause() {
            // The flag is cleared before notify, so the woken thread finds paused false when it
            // rechecks the loop condition.
            this.paused = false;

            synchronized (lock) {
                lock.notify();
            }
        }

        void waitWhilePaused() {
            synchronized (lock) {
                try {
                    // A single wait, released by the notify in unpause or by an interrupt.
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            super.run();

            while (true) {
                if (paused)
                    waitWhilePaused();

                try {
                    int i = 1;
                    // The counter restarts at 1 each time this loop is entered; setFlag(false)
                    // or a pause stops the title messages.
                    while (running && !paused) {
                        Message msg = new Message();
                        // This counter decides the title through its parity in titleHandler.
                        msg.arg1 = i;
                        titleHandler.sendMessage(msg);

                        i++;

                        try {
                            // Sets the pace of the title switches, one every 800 ms.
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the posting loop ends the thread for good, and isAlive
                    // then reports false.
                    return;
                }
            }
        }
    }
}
