/*
 * Shows a time string as hours and minutes in two TextViews from an inflated layout. setStr stores
 * the text, then looks up both views and fills them with the first two colon-separated parts.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.common.util.CommonUtils;

public class TvCountDown extends LinearLayout {


    private String timeText;
    private TextView hoursView;
    private TextView minutesView;

    private View rootView;

    public TvCountDown(Context context,
                       AttributeSet attributeSet) {
        super(context, attributeSet);

        // View.inflate with this as root attaches the layout and returns this view, so rootView is
        // this.
        rootView = inflate(context, R.layout.layout_count_down, this);
    }


    private void updateTimeViews() {
        hoursView = rootView.findViewById(R.id.tv_count_down_hours);
        minutesView = rootView.findViewById(R.id.tv_count_down_minutes);

        // The split result must have at least two parts, or indexing element 1 throws;
        // CommonUtils.splitColon runs once for each view.
        hoursView.setText(CommonUtils.splitColon(timeText)[0]);
        minutesView.setText(CommonUtils.splitColon(timeText)[1]);
    }

    public void setStr(String time) {
        timeText = time;
        updateTimeViews();
    }

}
