/*
 * Binds one withdrawal record row: amount, creation time, arrival time, order id and trade number,
 * taken directly from the model. The money sign's text is not set here and comes from the layout.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.model.v2.MdWithDrawRTestData;

public class HdWithDrawRecord extends BaseHolder2<MdWithDrawRTestData> {

    private TextView tv_withmoney;
    private TextView tv_moneysign;
    private TextView tv_wdr_timecontent;


    private TextView tv_daozhang_timecontent;
    private TextView tv_order_numcontent;
    private TextView tv_serial_numcontent;

    public HdWithDrawRecord(View itemView) {
        super(itemView);
    }

    @Override
    protected void init(View view) {
        tv_withmoney = view.findViewById(R.id.tv_withmoney);
        tv_wdr_timecontent = view.findViewById(R.id.tv_wdr_timecontent);
        tv_daozhang_timecontent = view.findViewById(R.id.tv_daozhang_timecontent);
        tv_order_numcontent = view.findViewById(R.id.tv_order_numcontent);
        tv_serial_numcontent = view.findViewById(R.id.tv_serial_numcontent);
        tv_moneysign = view.findViewById(R.id.tv_moneysign);

        Typeface fontBlod = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);//字体加粗
        tv_moneysign.setTypeface(fontBlod);
        // The bold typeface for the sign and amount is applied once in init, since it does not
        // depend on the bound item.
        tv_withmoney.setTypeface(fontBlod);


    }

    @Override
    protected void set(Activity activity, ItemAdapter adapter, MdWithDrawRTestData item, int position) {
        // Each getter's value is passed straight to setText with no formatting. Null or empty
        // values show as given.
        tv_withmoney.setText(item.getTotal_fee());
        tv_wdr_timecontent.setText(item.getCreate_time());
        tv_daozhang_timecontent.setText(item.getNotify_time());
        tv_order_numcontent.setText(item.getOrder_id());
        tv_serial_numcontent.setText(item.getTrade_no());

    }
}
