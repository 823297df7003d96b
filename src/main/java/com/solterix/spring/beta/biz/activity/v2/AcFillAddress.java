package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.dialog.AddressPickerDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnMsgAddress;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.MsgCenterApi;

/**
 * 填写收货地址 (实体奖品). 已领取时只显示已保存的地址; 保存成功后以 3001 返回.
 */
public class AcFillAddress extends ToolbarActivity implements AddressPickerDialog.OnAddressSelectedListener {
    private int msgType;
    private int msgId;
    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText detailEdit;
    private TextView areaView;
    private String province = "";
    private String city = "";
    private String area = "";

    /**
     * @param comeForm 1 来自消息中心(旧版地址), 0 来自活动网页
     */
    public static void start(Activity activity, int msgType, int msgId, boolean received, int comeForm) {
        Intent intent = new Intent(activity, AcFillAddress.class);
        intent.putExtra("msgtype", msgType);
        intent.putExtra("msgid", msgId);
        intent.putExtra("received", received);
        intent.putExtra("come_form", comeForm);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_fill_address;
    }

    @Override
    protected String getToolbarTitle() {
        return "填写收货地址";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        msgType = intent.getIntExtra("msgtype", 0);
        msgId = intent.getIntExtra("msgid", 0);
        boolean received = intent.getBooleanExtra("received", false);
        nameEdit = findViewById(R.id.edit_address_name);
        mobileEdit = findViewById(R.id.edit_address_mobile);
        detailEdit = findViewById(R.id.edit_address_detail);
        areaView = findViewById(R.id.text_address_area);
        View saveButton = findViewById(R.id.button_address_save);
        if (received) {
            nameEdit.setEnabled(false);
            mobileEdit.setEnabled(false);
            detailEdit.setEnabled(false);
            saveButton.setVisibility(View.GONE);
        } else {
            areaView.setOnClickListener(this::onAreaClick);
            saveButton.setOnClickListener(this::onSaveClick);
        }
        MsgCenterApi.getAddress(msgType, msgId, intent.getIntExtra("come_form", 0) != 1, new HttpCallback2<BnMsgAddress>(BnMsgAddress.class) {
            @Override
            public void onResponse(BnMsgAddress address) {
                if (address != null) {
                    nameEdit.setText(address.getLink_name());
                    mobileEdit.setText(address.getLink_mobile());
                    detailEdit.setText(address.getDetail());
                    onAddressSelected(address.getProvince_name(), address.getCity_name(), address.getArea_name());
                }
            }
        });
    }

    private void onAreaClick(View view) {
        AddressPickerDialog dialog = new AddressPickerDialog(this);
        dialog.setListener(this);
        dialog.show();
    }

    @Override
    public void onAddressSelected(String province, String city, String district) {
        this.province = CommonUtils.defaultIfEmpty(province, "");
        this.city = CommonUtils.defaultIfEmpty(city, "");
        this.area = CommonUtils.defaultIfEmpty(district, "");
        areaView.setText(this.province + " " + this.city + " " + this.area);
    }

    private void onSaveClick(final View view) {
        String name = nameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String detail = detailEdit.getText().toString().trim();
        if (CommonUtils.isAnyEmpty(name, mobile, province, detail)) {
            ToastUtils.show(this, "请填写完整的收货信息");
            return;
        }
        view.setEnabled(false);
        MsgCenterApi.saveAddress(msgType, msgId, name, mobile, province, city, area, detail, new HttpCallback3(this) {
            @Override
            public void onSuccess() {
                ToastUtils.show(AcFillAddress.this, "地址保存成功");
                setResult(3001);
                finish();
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                ToastUtils.show(AcFillAddress.this, msg);
                view.setEnabled(true);
            }
        });
    }
}
