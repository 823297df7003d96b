/*
 * Shows one checkbox for the "wx" key of a device's login configuration and keeps it in step with
 * the server through DeviceApi. Each onCreateView with a device set runs loadWeChatSetting. That
 * method first pushes a pending reset flagged in the behavior cache, then fetches the config to
 * set the checkbox and attach its click handler. Clicks save the new value with a toast, and a
 * failed save flips the checkbox back. One lazily created loading dialog is shared by the fetch
 * and every save.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.solterix.spring.R;
import com.solterix.spring.bean.BootConfigBean;
import com.solterix.spring.beta.biz.fragment.BaseFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.common.c_view.CvLoadingDialog;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.DeviceApi;

public class WeChatSettingFragment extends BaseFragment {
    public static final String TAG = "av";
    /**
     * Null until onCreateView inflates the layout.
     */
    private CheckBox wechatCheckBox = null;
    private BnV2Device device;
    /**
     * Inflated once and reused when the view is created again.
     */
    private View contentView;
    /**
     * Stored by setHandler.
     */
    private Handler handler;
    private CvLoadingDialog loadingDialog;

    public WeChatSettingFragment() {
    }

    /**
     * Saves triggered by user clicks show the loading dialog and a toast.
     */
    private void saveWeChatSetting(String deviceId, String key, String value, CheckBox checkBox) {
        saveSetting(deviceId, key, value, checkBox, true);
    }

    /**
     * showToast also decides whether the loading dialog is shown. Silent saves still call
     * hideLoading, which dismisses any dialog already open.
     */
    private void saveSetting(String deviceId, final String key, final String value, final CheckBox checkBox, final boolean showToast) {
        if (showToast) {
            showLoading(false);
        }
        DeviceApi.setLoginConfig(deviceId, key, value, new HttpCallback3() {
            @Override
            public void onFailure(Exception e, int code, String message) {
                super.onFailure(e, code, message);
                if (showToast) {
                    ToastUtils.show(getContext(), message);
                }
                // Reverts the checkbox to its state before the click; this also happens for silent
                // saves.
                checkBox.setChecked(!checkBox.isChecked());
                hideLoading();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (showToast) {
                    ToastUtils.show(getContext(), "设置成功，重启设备生效");
                }
                hideLoading();
            }
        });
    }

    private void loadWeChatSetting() {
        // Needs a non-null device. The reset runs only when the cache flags this device and the
        // view exists.
        if (CacheFactory.getBehaviorCache().isWeChatCached(device.getDeviceId()) && wechatCheckBox != null) {
            wechatCheckBox.setChecked(true);
            // Silent save of "0"; if it fails, the failure callback flips the checkbox back.
            saveSetting(device.getDeviceId(), ("wx"), "0", wechatCheckBox, false);
            // The flag is cleared right away, not when the save succeeds, so a failed reset is not
            // retried.
            CacheFactory.getBehaviorCache().setWeChatCached(device.getDeviceId(), false);
        }
        showLoading(false);
        DeviceApi.getLoginConfig(device.getDeviceId(), new HttpCallback2<BootConfigBean>(BootConfigBean.class) {

            public void handleBootConfig(BootConfigBean entity) {
                // This super call goes to HttpCallback2's onResponse, not the override below, so
                // it does not loop.
                super.onResponse(entity);
                hideLoading();
                // Any nonzero wx value counts as enabled.
                wechatCheckBox.setChecked(entity.getWx() != 0);

                // The listener is attached only after a successful fetch, so clicks before that
                // change the box without saving. By the time onClick runs, isChecked already shows
                // the toggled state.
                wechatCheckBox.setOnClickListener(v -> saveWeChatSetting(device.getDeviceId(), ("wx"),
                        wechatCheckBox.isChecked() ? ("1") : ("0"),
                        wechatCheckBox));
            }

            @Override
            public void onFailure(Exception e, int code, String errmsg) {
                // A failed fetch only hides the dialog; the checkbox keeps its current state and
                // gets no listener.
                hideLoading();
            }

            @Override
            public void onResponse(BootConfigBean bootConfigBean) {
                handleBootConfig(bootConfigBean);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The checkbox lookup happens only on the first inflation.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fr_weixin_setting, container, false);
            wechatCheckBox = contentView.findViewById(R.id.toggleWeChat);

        }
        // Each view creation reloads the setting when a device is known.
        if (device != null) {
            loadWeChatSetting();
        }
        return contentView;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setDevice(BnV2Device device) {
        // Null is ignored, so an earlier device stays in place.
        if (device != null) {
            this.device = device;
        }
    }

    protected void showLoading(boolean canCancel) {
        // Created on first use from the current activity.
        if (loadingDialog == null) {
            loadingDialog = new CvLoadingDialog(getActivity());
        }
        loadingDialog.setCancelable(canCancel);
        // Calling it twice keeps a single dialog open.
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
