/*
 * Renders a message summary row: title, HTML message body, unread dot, creation date and a
 * days-left badge. getTimeLeft turns the item's expiry in Unix seconds into whole days, rounded
 * up. set uses that count and the received flag to choose the badge text, color and background.
 * The show_state flag decides whether the badge is visible.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdMsgBrief;
import com.solterix.spring.beta.common.util.CommonUtils;

public class HdMsgBrief extends BaseHolder2<MdMsgBrief> {
    private TextView mLabel;
    private TextView mDesc;
    private TextView mDate;
    private TextView mTimeLeft;
    private ImageView mReminder;

    private int mTimeRedColor = Color.parseColor("#f83030");
    private int mTimeBlueColor = Color.parseColor("#00abed");
    private int mTimeGrayColor = Color.parseColor("#909090");

    public HdMsgBrief(View v) {
        super(v);
    }

    /**
     * Returns whole days until expiry, or 0 when expire_time is empty or has already passed. For example, 90000 s left gives 1 + 1 = 2 days.
     */
    private int getTimeLeft(MdMsgBrief item) {
        int result = 0;
        String expire_time;
        long left = 0;
        if (!CommonUtils.isNullOrEmpty(expire_time = item.getExpire_time())) {
            long now = System.currentTimeMillis() / 1000;
            // Long.valueOf throws NumberFormatException on non-numeric expiry text.
            long expire = Long.valueOf(expire_time);
            if (expire > now) {
                left = expire - now;
                // 剩余天数，不足一天按一天算
                left = left / 24 / 60 / 60 + (left % (24 * 60 * 60) == 0 ? 0 : 1);
            }
            result = (int) left;
        }
        return result;
    }

    @Override
    protected void init(View v) {
        mLabel = v.findViewById(R.id.label);
        mDesc = v.findViewById(R.id.desc);
        mDate = v.findViewById(R.id.date);
        mTimeLeft = v.findViewById(R.id.timeleft);
        mReminder = v.findViewById(R.id.imgBlueDot);
    }

    @Override
    public void set(Activity act, ItemAdapter adapter, MdMsgBrief item, int pos) {

        mLabel.setText(item.getTitle());
        mDesc.setText(Html.fromHtml(CommonUtils.nullToEmpty(item.getMsg())));
        mReminder.setVisibility(item.isDotShow() ? View.VISIBLE : View.INVISIBLE);

        int left = getTimeLeft(item);
        boolean received = item.isReceived();
        // The show_state check below replaces this visibility in both of its branches.
        mTimeLeft.setVisibility(left > 0 ? View.VISIBLE : View.GONE);
        if (item.getShow_state()) {
            mTimeLeft.setVisibility(View.VISIBLE);
        } else if (!item.getShow_state()) {
            mTimeLeft.setVisibility(View.GONE);
        }
        // Received takes priority over days left. A message that is not received and has no days
        // left gets empty text.
        mTimeLeft.setText(received ? act.getResources().getString(R.string.string_txt_holder_hdv2message_geted)
                : left > 0 ? act.getResources().getString(R.string.string_txt_holder_hdv2message_left) + left +
                act.getResources().getString(R.string.string_txt_uiview_activitynewactivityjv_day) : "");

        // Received is gray; more than 3 days left is blue; 3 days or fewer, including 0, is red.
        // For example, 4 gives blue and 3 gives red.
        mTimeLeft.setTextColor(received ? mTimeGrayColor : left > 3 ? mTimeBlueColor : mTimeRedColor);
        mTimeLeft.setBackgroundResource(received ? R.drawable.bg_text_date_left_gray : left > 3
                ?
                R.drawable.bg_text_date_left_blue : R.drawable.bg_text_date_left_red);
        mDate.setText(CommonUtils.formatTimestampString("yyyy-MM-dd", item.getCreate_time()));
    }
}
