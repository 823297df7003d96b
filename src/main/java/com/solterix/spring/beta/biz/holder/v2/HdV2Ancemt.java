/*
 * Renders an announcement row. set hides the blue dot when the behavior cache records the
 * announcement id as read or dismissed. It then shows the title, the content after
 * CommonUtils.stripChars parsed as HTML, and the publish date formatted as yyyy-MM-dd.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Ancemt;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.settings.CacheFactory;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class HdV2Ancemt extends BaseHolder2<MdV2Ancemt> {
    private ImageView mDot;
    private TextView mLabel;
    private TextView mDate;
    private TextView mDesc;

    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);


    public HdV2Ancemt(View v) {
        super(v);
    }

    @Override
    protected void init(View v) {
        mDot = v.findViewById(R.id.imgBlueDot);
        mLabel = v.findViewById(R.id.label);
        mDate = v.findViewById(R.id.date);
        mDesc = v.findViewById(R.id.desc);
    }

    @Override
    protected void set(Activity act, ItemAdapter adapter, MdV2Ancemt item, int pos) {
        String msgId = item.getId();
        boolean isInvisible = CacheFactory.getBehaviorCache().isRead(msgId)
                || CacheFactory.getBehaviorCache().isDismissed(msgId);
        // INVISIBLE rather than GONE keeps the dot's space, so the row's layout stays the same
        // whether the dot shows or not.
        this.mDot.setVisibility(isInvisible ? View.INVISIBLE : View.VISIBLE);
        this.mLabel.setText(item.getTitle());
        String cntx = CommonUtils.stripChars(item.getContent());
        this.mDesc.setText(Html.fromHtml(cntx));
        final String pubTimeDate = CommonUtils.formatTimestampString("yyyy-MM-dd", item.getPubtime());
        this.mDate.setText(pubTimeDate);
    }
}
