/*
 * Inflates the layout returned by getLayoutId into itself and wires its start and stop buttons.
 * bindButtons sends start clicks to DeviceActions.openDevice and stop clicks to
 * DeviceActions.requireGameThen, passing along the caller's callbacks. getLayoutId is called from
 * this constructor, before any subclass fields are set, so an override must not use instance
 * state. The layout must contain every id that is looked up here, because the lookup results are
 * used without null checks.
 */
package com.solterix.spring.beta.biz.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.content.device.DeviceActions;

public class CvV3DeviceStartControlPanel extends FrameLayout {


    public CvV3DeviceStartControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        // The v3 start button starts hidden, but bindStartListener still gives it the start
        // listener.
        findViewById(R.id.button_start_game_v3).setVisibility(View.GONE);

    }

    private static void startGame(Activity mContext, BnV2Device device, int status, Runnable onStartSuccess, View v) {
        DeviceActions.openDevice(mContext, v, device, status, false, onStartSuccess);
    }


    private static void stopGame(Activity mContext, BnV2Device device, Runnable onResult, View v) {
        DeviceActions.requireGameThen(mContext, device, onResult);
    }

    public void hideLayouts() {
        findViewById(R.id.v2_layout).setVisibility(GONE);
        findViewById(R.id.v3_layout).setVisibility(GONE);
    }

    public void bindButtons(Activity mContext, BnV2Device device, int status, Runnable onStartSuccess, Runnable onStopSuccess) {
        // setStartListener passes includePanel = true, so a tap anywhere on the panel also starts
        // the game.
        setStartListener(view -> startGame(mContext, device, status, onStartSuccess, view));
        setStopListener(view -> stopGame(mContext, device, onStopSuccess, view));
    }

    public void setStartListener(OnClickListener startListener) {
        bindStartListener(true, startListener);
    }

    public void setPanelVisible(boolean visible) {
    }

    public void bindStartListener(boolean includePanel, OnClickListener listener) {
        findViewById(R.id.button_start_game).setOnClickListener(listener);
        findViewById(R.id.button_start_game_v3).setOnClickListener(listener);
        if (includePanel) {
            setOnClickListener(listener);
        }
    }

    public void setStopListener(OnClickListener clickListener) {
        findViewById(R.id.button_stop_game).setOnClickListener(clickListener);
    }


    protected int getLayoutId() {
        return R.layout.view_v2_device_start_control_panel_v6;
    }
}
