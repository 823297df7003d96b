package com.solterix.spring.beta.biz.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcV4ChooseGame;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.DeviceApi;
import com.solterix.spring.beta.service.biz.UT;

/**
 * 设备详情弹窗的首页: 设备名称、编号, 以及换游戏、清除存档、更换机型、微信扫码设置的入口.
 * 入口点击通过 messenger 通知弹窗切换子界面(1 微信扫码设置, 3 更换机型).
 */
public class DeviceDetailHomeFragment extends Fragment {

    private BnV2Device device;
    private int offsetTop;
    private Handler messenger;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_device_detail_home, container, false);
        rootView.findViewById(R.id.button_weixin_setting).setOnClickListener(v -> sendMessage(1));
        rootView.findViewById(R.id.button_change_type).setOnClickListener(v -> sendMessage(3));
        rootView.findViewById(R.id.button_change_game).setOnClickListener(v -> changeGame());
        rootView.findViewById(R.id.button_clear_cache).setOnClickListener(v -> clearCache());
        bindDevice();
        return rootView;
    }

    /**
     * @param offsetTop 设备在列表中的顶部位置, 详情面板与之对齐
     */
    public void setDevice(BnV2Device device, int offsetTop) {
        this.device = device;
        this.offsetTop = offsetTop;
        bindDevice();
    }

    public void setMessenger(Handler messenger) {
        this.messenger = messenger;
    }

    private void bindDevice() {
        if (rootView == null || device == null) {
            return;
        }
        ((TextView) rootView.findViewById(R.id.text_device_name)).setText(device.getDevice_name());
        ((TextView) rootView.findViewById(R.id.text_device_id)).setText(device.getDeviceId());
        rootView.setPadding(rootView.getPaddingLeft(), Math.max(0, offsetTop), rootView.getPaddingRight(), rootView.getPaddingBottom());
    }

    /** 换游戏: 关闭弹窗, 到选择游戏 */
    private void changeGame() {
        UT.ScreenTrack.deviceDetailGameChange();
        AcV4ChooseGame.start(getActivity(), device.getDeviceId(), offsetTop, false);
        sendMessage(2);
    }

    /** 清除设备上这个游戏的存档 */
    private void clearCache() {
        UT.ScreenTrack.deviceDetailClearCache();
        DeviceApi.clearUserSingleDevice(device.getGame_id(), device.getDeviceId(), device.getChannel_id(), new HttpCallback3() {
            @Override
            public void onSuccess() {
                ToastUtils.show(getActivity(), "存档已清除");
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                ToastUtils.show(getActivity(), msg);
            }
        });
    }

    private void sendMessage(int what) {
        if (messenger != null) {
            messenger.sendEmptyMessage(what);
        }
    }
}
