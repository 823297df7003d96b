/*
 * Binds one message row: title, text, a reminder dot, a creation date and an expiry badge.
 * getTimeLeft turns the expiry timestamp into whole days remaining. set uses that day count
 * together with the consumed flag to choose the badge's text, colour and background.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Message;
import com.solterix.spring.beta.common.util.CommonUtils;

public class HdV2Message extends BaseHolder2<MdV2Message> {

    /**
     * 标题
     */
    private TextView mLabel;
    /***
     * 内容
     */
    private TextView mDesc;
    /****
     * 日期
     */
    private TextView mDate;
    private TextView mTimeLeft;
    private ImageView mReminder;
    /**
     * Badge colours, parsed once per holder: red for three days or fewer, blue for more, gray once
     * consumed.
     */
    private int mTimeRedColor = Color.parseColor("#F10000");
    private int mTimeBlueColor = Color.parseColor("#007EFF");
    private int mTimeGrayColor = Color.parseColor("#999999");

    public HdV2Message(View itemView) {
        super(itemView);
    }

    //过期剩余时间
    private int getTimeLeft(MdV2Message msgInfo) {
        // expire_time is read as epoch seconds and compared with the current time in seconds, and
        // the difference is rounded up to whole days. For example, 90000 s left is 1 full day plus
        // a remainder, giving 2, while exactly 86400 s gives 1. A non-numeric expiry, or one at or
        // before now, returns 0.
        int timeLeft = 0;
        String expireTime = msgInfo.getExpire_time();
        if (CommonUtils.isAllLong(expireTime)) {
            long currentTime = System.currentTimeMillis() / 1000;
            long expireLong = Long.valueOf(expireTime);
            if (expireLong > currentTime) {
                long tempLeft = expireLong - currentTime;
                timeLeft = (int) ((tempLeft / (24 * 60 * 60)) + ((tempLeft % (24 * 60 * 60) == 0 ? 0 : 1)));
            }
        }
        return timeLeft;
    }

    @Override
    protected void init(View view) {
        mLabel = view.findViewById(R.id.label);
        mDesc = view.findViewById(R.id.desc);
        mDate = view.findViewById(R.id.date);
        mTimeLeft = view.findViewById(R.id.timeleft);
        mReminder = view.findViewById(R.id.imgBlueDot);
    }

    @Override
    public void set(Activity activity, ItemAdapter adapter, MdV2Message t, int position) {
        mLabel.setText(t.getTitle());
        mDesc.setText(t.getMsg());
        // State "0" shows the dot. INVISIBLE rather than GONE keeps its space, so the row layout
        // does not shift.
        mReminder.setVisibility("0".equals(t.getState()) ? View.VISIBLE : View.INVISIBLE);
        int timeLeft = getTimeLeft(t);
        boolean isConsumed = (t.getIsuse() == 1);
        // With no time left, the badge is hidden even for consumed messages. A consumed message
        // with days left shows the consumed string instead of the day count.
        mTimeLeft.setVisibility(timeLeft <= 0 ? View.GONE : View.VISIBLE);
        mTimeLeft.setText(isConsumed ? activity.getResources().getString(R.string.string_txt_holder_hdv2message_geted) : (timeLeft <= 0 ? "" : (activity.getResources().getString(R.string.string_txt_holder_hdv2message_left) + timeLeft + activity.getResources().getString(R.string.string_txt_uiview_activitynewactivityjv_day))));
        // For example, 2 days left and not consumed gives red text on a red background; 5 days
        // gives blue.
        mTimeLeft.setTextColor(isConsumed ? mTimeGrayColor : (timeLeft <= 3 ? mTimeRedColor : mTimeBlueColor));
        mTimeLeft.setBackgroundResource(isConsumed ?
                R.drawable.bg_text_date_left_gray
                : (timeLeft <= 3 ?
                R.drawable.bg_text_date_left_red
                : R.drawable.bg_text_date_left_blue));
        mDate.setText(CommonUtils.formatTimestampString("yyyy-MM-dd", t.getCreate_time()));
    }
}
