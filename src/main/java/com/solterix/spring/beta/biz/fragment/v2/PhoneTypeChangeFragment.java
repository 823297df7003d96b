/*
 * Lets the user pick a new model for a device and submit it. On each resume it fetches the
 * device's model list with DeviceApi.sortDevices, fills a drop-down list, and puts the current or
 * first model in a text field. Tapping an entry whose choice is 1 copies its version into that
 * field. Confirm sends the field's text with the device and game ids through
 * DeviceApi.bindDeviceInfo. The host hears back through the Handler from setHandler: message 2
 * after a successful change and message 4 on cancel.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.adapter.PhoneTypeAdapter;
import com.solterix.spring.bean.PhoneTypeListBean;
import com.solterix.spring.beta.biz.fragment.BaseFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.common.c_view.CvLoadingDialog;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.DeviceApi;

public class PhoneTypeChangeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "m";
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView versionText;
    private RelativeLayout chooseLayout;
    private ImageView arrowImage;
    private LinearLayout versionContainer;
    private ListView versionListView;
    /**
     * Set by setHandler. sendMessage uses it with no null check, so it must be set before confirm
     * or cancel is clicked.
     */
    private Handler handler;

    /**
     * Only non-null values are stored. Loading needs its device id, and confirm needs both the
     * device id and the game id.
     */
    private BnV2Device device ;

    PhoneTypeAdapter versionAdapter;

    protected View rootView;

    private void loadPhoneTypes() {
        // Without a device or device id nothing is requested, and the text field keeps what it
        // had.
        if(device!=null&&device.getDeviceId()!=null){
            showLoading(true);
            DeviceApi.sortDevices(device.getDeviceId(), new HttpCallback2<PhoneTypeListBean>(PhoneTypeListBean.class) {
                @Override
                public void onResponse(PhoneTypeListBean result) {
                    hideLoading();
                    if(result == null){
                        return;
                    }
                    // The server's version is shown first. If it is null, the first list entry is
                    // used instead, but only after the list is known to be non-empty.
                    if(result.getVersion()!=null){
                        versionText.setText(result.getVersion().toString());
                    }
                    // An empty or null list overwrites the field with the fixed text that confirm
                    // treats as having nothing to change, even if a version was just set above.
                    if(result.getDevice_version()==null||result.getDevice_version().size()<=0){
                        versionText.setText("暂无选择");
                        return;
                    }

                    if(result.getVersion()==null){
                        versionText.setText(result.getDevice_version().get(0).getVersion().toString());
                    }
                    versionAdapter = new PhoneTypeAdapter(getActivity(),result.getDevice_version(),R.layout.item_phonetype);
                    versionListView.setAdapter(versionAdapter);

                    // The listener reads from this response, so positions match the list the
                    // adapter was built from.
                    versionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Entries whose choice is not 1 are ignored: the list stays open and
                            // the text does not change.
                            if(result.getDevice_version().get(position).getChoice()==1){
                                versionText.setText(result.getDevice_version().get(position).getVersion());
                                versionListView.setVisibility(View.GONE);
                                versionContainer.setVisibility(View.GONE);
                                arrowImage.setImageResource(R.drawable.ic_arrors_up);
                            }

                        }
                    });
                }
                @Override
                public void onFailure(Exception e, int responseCode, String message) {
                    hideLoading();
                    // Shows the server's message when there is one, otherwise a fixed fallback
                    // text.
                    ToastUtils.show(getActivity(),message==null?"请求失败，请稍候重试":message);
                    // This is the same fixed text as for an empty list, so confirm refuses to
                    // submit after a failed load.
                    versionText.setText("暂无选择");
                }
            });

        }

    }

    /**
     * Created on first use by showLoading and then reused, so the loading request and the confirm
     * request share one dialog.
     */
    private CvLoadingDialog loadingDialog;

    private void sendMessage(final int what) {
        handler.sendEmptyMessage(what);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused. The list and its container start hidden until rl_choose is
        // tapped.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fr_phone_type_change, container, false);
            cancelButton = rootView.findViewById(R.id.negative);
            confirmButton = rootView.findViewById(R.id.inner_natural);
            chooseLayout = rootView.findViewById(R.id.rl_choose);
            versionListView = rootView.findViewById(R.id.lv_phonetype);
            arrowImage = rootView.findViewById(R.id.iv_arrow);
            versionText = rootView.findViewById(R.id.tv_version);
            versionContainer = rootView.findViewById(R.id.ll_phonetype);
            versionListView.setVisibility(View.GONE);
            versionContainer.setVisibility(View.GONE);
            cancelButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            chooseLayout.setOnClickListener(this);
        }
        return rootView;
    }

    public void setHandler(Handler handler) {

        this.handler = handler;
    }

    public void setDevice(BnV2Device device){
        if(device!=null){
            this.device = device;
        }
    }

    /**
     * A dialog that is already showing is not shown again, so overlapping requests share one
     * dialog, and the first response to call hideLoading closes it.
     */
    protected void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new CvLoadingDialog(getActivity());
        }
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.inner_natural:
                if(versionText.getText().toString()==null){
                    ToastUtils.show(getActivity(),"请选择型号");
                    return;
                }
                // Submitting is blocked while the field holds the fixed text written for an empty
                // list or a failed load.
                if(versionText.getText().toString().equals("暂无选择")){
                    ToastUtils.show(getActivity(),"暂无可更换的型号");
                    return;
                }
                // Without a device id and a game id nothing is sent, and only a toast is shown.
                if(device!=null&&device.getDeviceId()!=null&&device.getGame_id()!=null){
                    showLoading(true);
                    DeviceApi.bindDeviceInfo(device.getDeviceId(), device.getGame_id(),versionText.getText().toString(), new HttpCallback3() {
                        @Override
                        public void onFailure(Exception e, int responseCode, String message) {
                            hideLoading();
                            ToastUtils.show(getActivity(),"更换型号失败！");

                        }
                        @Override
                        public void onSuccess() {
                            hideLoading();
                            ToastUtils.show(getActivity(),"更换型号成功！");
                            // The field is read again when the response arrives, and that text is
                            // stored as the device's brand before the host gets message 2.
                            device.setDevice_brand(versionText.getText().toString());
                            sendMessage(2);
                        }
                    });
                }else{
                    ToastUtils.show(getActivity(),"请先选择游戏");
                }

                break;
            case R.id.negative:
                sendMessage(4);
                break;
            case R.id.rl_choose:
                // The list and its container toggle together: the arrow points down while they are
                // open and up while they are closed.
                if(versionListView.getVisibility()==View.VISIBLE){
                    versionListView.setVisibility(View.GONE);
                    versionContainer.setVisibility(View.GONE);
                    arrowImage.setImageResource(R.drawable.ic_arrors_up);
                }else {
                    versionListView.setVisibility(View.VISIBLE);
                    versionContainer.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.ic_arrors_down);
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list and text field are fetched again and reset each time
        // the fragment comes back.
        loadPhoneTypes();
    }
}
