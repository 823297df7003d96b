/*
 * Binds one gains-log row: the date, time, content and gains texts, plus a dotted top line that is
 * hidden for the first row. The date and gains texts are set to a bold sans-serif typeface once,
 * when the views are looked up.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdWalletTestData;

public class HdV2Wallet extends BaseHolder2<MdWalletTestData.Mdgains_log> {

    private TextView tv_date,tv_time,tv_content,tv_mongynum;
    private View v_dottopline;
    public HdV2Wallet(View view) {
        super(view);
    }

    @Override
    protected void init(View view) {
        tv_date = view.findViewById(R.id.tv_date);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_mongynum = (TextView) view.findViewById(R.id.tv_mongynum);
        v_dottopline = view.findViewById(R.id.v_dottopline);
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        tv_date.setTypeface(font);
        tv_mongynum.setTypeface(font);
    }

    @Override
    protected void set(Activity activity, ItemAdapter adapter, MdWalletTestData.Mdgains_log item, int pos) {
        // INVISIBLE rather than GONE keeps the line's space, so the first row lines up with the
        // others.
        if(pos==0){
            v_dottopline.setVisibility(View.INVISIBLE);
        }else
            v_dottopline.setVisibility(View.VISIBLE);

        // With a null `create_time` the date and time texts keep whatever the recycled row showed
        // before.
        if(item.getCreate_time()!=null) {
            // The first 10 characters become the date and the last 8 the time, so the value must
            // be at least 10 characters long. For a 19-character value, characters 0–9 and 11–18
            // are used and the one at index 10 is skipped.
            String date = item.getCreate_time().substring(0, 10);
            String time = item.getCreate_time().substring(item.getCreate_time().length() - 8, item.getCreate_time().length());
            tv_date.setText(date);
            tv_time.setText(time);
        }
        tv_content.setText(item.getContent());
        tv_mongynum.setText(item.getGains());
    }
}
