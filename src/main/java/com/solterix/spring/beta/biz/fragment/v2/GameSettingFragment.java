package com.solterix.spring.beta.biz.fragment.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.BaseFragment;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.CompoundButtonUtils;
import com.solterix.spring.beta.content.device.DeviceActions;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback3;

/**
 * 串流面板的设置页：离线完成任务、软解码、声音、调试信息
 */
public class GameSettingFragment extends BaseFragment {

    /**
     * 设置项变化 action: "decode" 软解码, "audio" 声音, "debug" 调试信息
     */
    public interface ChangeListener {
        void onOptionChanged(String action, boolean value);
    }

    private ChangeListener changeListener;
    private View rootView;

    public static GameSettingFragment newInstance(String deviceId, boolean finishOffline, String channelId,
                                                  String serverIp, String serverPort, String wapVerify) {
        return attach(new GameSettingFragment(), createIntent().putExtra("DEVID", deviceId)
                .putExtra("FINISH_OFFLINE", finishOffline).putExtra("CHAN_ID", channelId)
                .putExtra("SERVER_IP", serverIp).putExtra("SERVER_PORT", serverPort)
                .putExtra("WAP_VERIFY", wapVerify).getExtras());
    }

    public ChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fr_v2_game_setting, container, false);
            CheckBox finishOffline = rootView.findViewById(R.id.auto_finish_toggle);
            CompoundButtonUtils.setCheckedSilently(getBooleanArg("FINISH_OFFLINE", false), finishOffline,
                    this::onFinishOfflineToggled);
            bindOption(R.id.toggle_soft_decode, "decode", CacheFactory.getBehaviorCache().isDeviceStreamCodecSoft());
            bindOption(R.id.toggle_audio, "audio", CacheFactory.getBehaviorCache().isAudioMute());
            bindOption(R.id.toggle_debug_info, "debug", false);
        }
        return rootView;
    }

    private void bindOption(int id, String action, boolean checked) {
        CheckBox checkBox = rootView.findViewById(id);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (changeListener != null) {
                changeListener.onOptionChanged(action, isChecked);
            }
        });
    }

    private void onFinishOfflineToggled(CompoundButton toggle, boolean checked) {
        DeviceActions.postToggle(getStringArg("DEVID"), checked, new HttpCallback3() {
            @Override
            public void onSuccess() {
                ToastUtils.showToast(getActivity(), checked ? R.string.string_toast_device_finish_offline_on : R.string.string_toast_device_finish_offline_off);
            }

            @Override
            public void onFailure(Exception e, int err, String msg) {
                ToastUtils.showToast(getActivity(), msg);
                CompoundButtonUtils.setCheckedSilently(!checked, toggle, GameSettingFragment.this::onFinishOfflineToggled);
            }
        });
    }
}
