/*
 * Shows a two-image onboarding pager and a skip control, and both lead to the home screen. On the
 * last page, a touch that starts inside a rectangle near the bottom centre and lifts within one
 * second marks the guide as seen under AcV2FlashPage.pageKey and launches AcV2Home. The skip
 * control sets the same flag and opens home the same way, and it also finishes this activity.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solterix.spring.R;
import com.solterix.spring.beta.common.c_view.CvV2ViewPager;
import com.solterix.spring.beta.content.settings.CacheFactory;

import java.util.ArrayList;
import java.util.List;

public class AcV2GuidePage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_v2_guild_page);

        // The list order is the page order, so the second drawable is the last page and the only
        // one that reacts to touch.
        List<Integer> guilds = new ArrayList<>();
        guilds.add(R.drawable.img_v2_guild_first);
        guilds.add(R.drawable.img_v2_guild_sec);

        CvV2ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setV2Apdater(new CvV2ViewPager.RecyclingPagerAdapter<Integer>(guilds) {
            @Override
            protected View onCreateItemView(ViewGroup parent) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                return imageView;
            }

            @Override
            protected void onSet(ViewGroup parent, View itemView, Integer integer, int position) {
                ImageView imageView = (ImageView) itemView;
                imageView.setImageResource(integer);
                itemView.setOnTouchListener(new View.OnTouchListener() {
                    // A gesture whose down and up are this many milliseconds apart or more counts
                    // as a hold and does not launch anything.
                    private final long maxClickDuration = 1000L;

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (position == getCount() - 1) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // Only touches inside the start button area of the last page are tracked
                                float x0 = 0.3611111f;
                                float x1 = 0.6388889f;
                                float y0 = 0.8671875f;
                                float y1 = 1f;
                                float width = itemView.getMeasuredWidth();
                                float height = itemView.getMeasuredHeight();
                                // The fractions scale with the page's measured size: a 1080 by
                                // 1920 page gives a rectangle from x 390 to 690 and y 1665 to
                                // 1920.
                                RectF bounds = new RectF(x0 * width, y0 * height, x1 * width, y1 * height);
                                // Returning true for a down inside the rectangle keeps the gesture
                                // on this view so its ACTION_UP reaches the branch below; a down
                                // outside returns false and is not consumed.
                                return bounds.contains(event.getX(), event.getY());
                            } else if (event.getAction() == MotionEvent.ACTION_UP
                                && event.getEventTime() - event.getDownTime() < maxClickDuration) {
                                CacheFactory.getCommonCache().setFlag(AcV2FlashPage.pageKey);
                                AcV2Home.launch(AcV2GuidePage.this);
                            }
                        }
                        return false;
                    }
                });
            }

        });
        findViewById(R.id.rl_guild_page_skip).setOnClickListener(this::onSkipClicked);
    }


    /**
     * Unlike the touch path, skipping also finishes the guide so it leaves the back stack.
     */
    private void onSkipClicked(View view) {
        CacheFactory.getCommonCache().setFlag(AcV2FlashPage.pageKey);
        AcV2Home.launch(this);
        finish();
    }
}
