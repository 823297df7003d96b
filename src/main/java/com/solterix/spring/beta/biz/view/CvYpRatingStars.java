/*
 * A horizontal row of five stars; setRate shows the first N as full and the rest as empty.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solterix.spring.R;

/**
 * 给用户看的打分组件
 *
 */
public class CvYpRatingStars extends LinearLayout {

    /**
     * Five entries, one for each star id in the inflated layout.
     */
    private ImageView[] stars = new ImageView[5];

    public CvYpRatingStars(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(HORIZONTAL);
        initStars();
    }

    private void initStars() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_rating_stars, this, true);
        stars[0] = findViewById(R.id.star_1);
        stars[1] = findViewById(R.id.star_2);
        stars[2] = findViewById(R.id.star_3);
        stars[3] = findViewById(R.id.star_4);
        stars[4] = findViewById(R.id.star_5);
    }

    public void setRate(int rate) {
        int rateRange = 5;
        // Clamps to 0..5, so 4 fills indices 0 to 3 and 9 fills all five; a negative rate leaves
        // every star empty.
        int validRate = Math.max(Math.min(rate, rateRange), 0);
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(i<=validRate - 1 ? R.drawable.ic_v2_star : R.drawable.ic_v2_star_empty);
        }
    }

}
