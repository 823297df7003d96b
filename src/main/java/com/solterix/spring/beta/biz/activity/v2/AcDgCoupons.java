/*
 * onCreate inflates the layout, then initViews wires close and confirm and requests coupons of the
 * requested type. selectedIndex is shared by the item click listener and the adapter. The
 * adapter's getView rebuilds the result whenever the selected row is drawn, so the returned coupon
 * follows what the list last rendered. onAttachedToWindow docks the window to the screen bottom at
 * full width.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.PayForVipFragment;
import com.solterix.spring.beta.biz.mdata.model.v2.MdCoupons;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.InfoApi;
import com.solterix.spring.util.AssistCountHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Coupon picker. The chosen coupon is returned through setResult(1000, ...), and confirming also
 * sends a local broadcast of PayForVipFragment.TAG with issure "1".
 */
public class AcDgCoupons extends FragmentActivity {

    private ImageView closeView;
    private TextView sureView;
    private ListView couponList;
    private LinearLayout emptyView;
    /**
     * -1 means no coupon is chosen. It is also the value reported back as money "-1" on deselect.
     */
    int selectedIndex = -1;

    @SuppressLint("WrongViewCast")
    private void initViews(){
        Intent intent = getIntent();
        // "ischeck" carries the id of a coupon to preselect, and "type" is passed straight to the
        // list request.
        String checkedCouponId = intent.getStringExtra("ischeck");
        String couponType = intent.getStringExtra("type");
        closeView = findViewById(R.id.iv_close);
        sureView = findViewById(R.id.tv_sure);
        couponList = findViewById(R.id.lv_coupons);
        emptyView = findViewById(R.id.ll_none);
        // The list starts visible. The response decides between the list and the empty view.
        emptyView.setVisibility(View.GONE);
        couponList.setVisibility(View.VISIBLE);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close only finishes. Any result set earlier by a selection is still delivered.
                finish();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The broadcast manager is created on first confirm and kept in the field declared
                // below.
                if (localBroadcastManager == null){
                    localBroadcastManager = LocalBroadcastManager.getInstance(AcDgCoupons.this);
                }
                Intent intent = new Intent(PayForVipFragment.TAG);
                intent.putExtra("issure", "1");
                localBroadcastManager.sendBroadcast(intent);
                finish();
            }
        });
        InfoApi.getCouponsList(0, 100, couponType, new JsonCallback<MdCoupons>(MdCoupons.class) {
            @Override
            public void onHandledSuccess(List<MdCoupons> data) {
                // A null list and an empty list both show the empty view. With null, no adapter is
                // set, so the list stays blank.
                if (data == null){
                    emptyView.setVisibility(View.VISIBLE);
                    couponList.setVisibility(View.GONE);
                }else {
                    if (data.size() > 0){
                        emptyView.setVisibility(View.GONE);
                        couponList.setVisibility(View.VISIBLE);
                    }else {
                        emptyView.setVisibility(View.VISIBLE);
                        couponList.setVisibility(View.GONE);
                    }
                    // The loop does not stop at the first hit, so a later matching id overwrites
                    // an earlier one. No match leaves selectedIndex at -1.
                    if (checkedCouponId != null){
                        for (MdCoupons item : data) {
                            if (checkedCouponId.equals(item.getId()))
                                selectedIndex = data.indexOf(item);
                        }
                    }
                    // The cast assumes the callback delivers an ArrayList. Any other List
                    // implementation would throw ClassCastException.
                    final CouponAdapter couponAdapter = new CouponAdapter((ArrayList<MdCoupons>) data, AcDgCoupons.this);
                    couponList.setAdapter(couponAdapter);
                    couponList.setDividerHeight(0);
                    couponAdapter.setSelectedPosition(selectedIndex);
                    couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Tapping the selected row again clears the choice and sets money "-1"
                            // right away. Tapping a different row only moves the index; its result
                            // is set when getView redraws that row after notifyDataSetChanged.
                            if (position == selectedIndex){
                                selectedIndex = -1;
                                Intent intent = new Intent();
                                intent.putExtra("money", "-1");
                                setResult(1000, intent);
                            }else {
                                selectedIndex = position;
                            }
                            couponAdapter.setSelectedPosition(selectedIndex);
                            couponAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    private LocalBroadcastManager localBroadcastManager;
    /**
     * 设置窗口显示
     */
    @Override
    public void onAttachedToWindow() {
        // The decor view's layout params exist only after attachment. That is why gravity and
        // width are changed here and then applied through updateViewLayout.
        super.onAttachedToWindow();
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        WindowManager windowManager = getWindowManager();
        windowManager.updateViewLayout(decorView, windowParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_coupons);
        initViews();
    }
    /**
     * selectedPosition mirrors the activity's selectedIndex. It must be set before
     * notifyDataSetChanged, or the redraw marks the old row.
     */
    public class CouponAdapter extends BaseAdapter {
        private ArrayList<MdCoupons> coupons;
        private Context context;
        private int selectedPosition = -1; // 选中的位置

        public CouponAdapter(ArrayList<MdCoupons> coupons, Context context){
            this.coupons = coupons;
            this.context = context;
        }

        /**
         * Treats str as Unix seconds. For example, "86400" times 1000 is 86400000 ms, which is
         * 1970-01-02 in UTC; the day shown follows the device's default time zone. A null or
         * non-numeric string throws NumberFormatException.
         */
        public String formatDate(String str){
            long lt = Long.parseLong(str);
            Date date = new Date(lt * 1000);
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }

        public void setSelectedPosition(int pos){
            selectedPosition = pos;
        }
        @Override
        public int getCount() {
            return coupons.size();
        }
        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;
            View view = null;
            // A fresh row inflates the item layout and caches its views in the holder. A recycled
            // row reuses the holder from its tag.
            if (convertView == null){
                holder = new ViewHolder2();
                // With a null parent, the item root's layout_ attributes are not applied.
                view = LayoutInflater.from(context).inflate(R.layout.item_coupons_list, null);
                holder.moneyView = view.findViewById(R.id.tv_money);
                holder.unitView = view.findViewById(R.id.tv_coupons_list_unit);
                holder.typeView = view.findViewById(R.id.tv_type);
                holder.detailsView = view.findViewById(R.id.tv_details);
                holder.dateView = view.findViewById(R.id.tv_date);
                holder.chooseView = view.findViewById(R.id.iv_choose);
                holder.itemLayout = view.findViewById(R.id.ll_item);
                view.setTag(holder);
            }else {
                view = convertView;
                holder = (ViewHolder2) view.getTag();
            }
            final MdCoupons coupons = this.coupons.get(position);
            // For money type 1 the raw money is shown next to the unit label. Other types hide the
            // unit and show the value formatted by AssistCountHelper.
            if (coupons.getMoney_type() == 1){
                holder.unitView.setVisibility(View.VISIBLE);
                holder.moneyView.setText(coupons.getMoney());

            }else {
                holder.unitView.setVisibility(View.GONE);
                holder.moneyView.setText(AssistCountHelper.getInstance().formatMoney(coupons.getMoney().toString()));
            }
            holder.typeView.setText(coupons.getName());
            holder.detailsView.setText(coupons.getUse_desc());
            holder.dateView.setText("有效期至：" + formatDate(coupons.getEnd_time()));
            // Drawing the selected row also sets the activity result: money as a string,
            // money_type, and coupons_id when the id is non-null. A row that is never drawn never
            // updates the result.
            if (selectedPosition == position){
                Intent intent = new Intent();
                intent.putExtra("money", coupons.getMoney() + "");
                intent.putExtra("money_type", coupons.getMoney_type());
                if (coupons.getId() != null)
                    intent.putExtra("coupons_id", coupons.getId() + "");
                setResult(1000, intent);
                holder.chooseView.setImageResource(R.drawable.ic_coupons_choose_yes);
            }else {
                holder.chooseView.setImageResource(R.drawable.ic_coupons_choose_no);
            }
            return view;
        }
        /**
         * Holds each row's looked-up views so recycled rows skip findViewById.
         */
        class ViewHolder2{
            /** 金额 */
            TextView moneyView;
            /** 金额单位 */
            TextView unitView;
            /** 类型 */
            TextView typeView;
            /** 详情 */
            TextView detailsView;
            /** 日期*/
            TextView dateView;
            /** 选择 */
            ImageView chooseView;
            /** 布局 */
            LinearLayout itemLayout;
        }
    }
}
