/*
 * Binds a device card: background style, start control panel, screen snapshot, running task,
 * online dot, and game name and channel. Both set and outSet route to the three-argument doSet,
 * which subclasses override. The control starter and ender Runnables are shared state. bindButtons
 * receives them at bind time, so setControlStarter and setControlEnder must be called before
 * binding for the panel to get them. The start button's listener instead reads mControlStarter
 * when it is clicked. Extra methods adjust visibility for a simplified layout or for the two V2
 * layouts.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.biz.view.CvDeviceScreenImage;
import com.solterix.spring.beta.biz.view.CvV3DeviceStartControlPanel;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.device.DeviceActions;
import com.solterix.spring.beta.content.devicestyle.DeviceBackground;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.spring.util.DensityUtil;

public class HdV3DeviceFreeScreenImage extends BaseHolder<MdV2Device> {

    protected View mDescZone;
    protected CvDeviceScreenImage mScreenImage;
    protected CvV3DeviceStartControlPanel mControlPanel;
    protected View mButtonMore;
    protected View mButtonMoreStart;

    /**
     * Both are null until set through setControlStarter or setControlEnder. They are passed to the
     * control panel and to DeviceActions.openDevice.
     */
    private Runnable mControlStarter;
    private Runnable mControlEnder;
    private int mScreenImageWidth;
    private int mScreenImageHeight;
    private TextView mTaskRunning;
    private View mDot;
    private TextView mGameName;
    private TextView mGameChannel;

    HdV3DeviceFreeScreenImage(View itemView) {
        this(itemView, false);
    }

    HdV3DeviceFreeScreenImage(View itemView, boolean isPaid) {
        super(itemView);
    }

    @Override
    protected void init(View view) {
        mScreenImageWidth = view.getResources().getDisplayMetrics().widthPixels;
        mScreenImageHeight = DensityUtil.dip2px(view.getContext(), 202.5f);
        mDescZone = view.findViewById(R.id.desc_zone);
        mScreenImage = view.findViewById(R.id.img_screen);
        mControlPanel = view.findViewById(R.id.control_panel);
        mButtonMore = view.findViewById(R.id.button_expand);
        mButtonMoreStart = view.findViewById(R.id.button_expand_start);
        mTaskRunning = view.findViewById(R.id.text_task_running);
        mDot = view.findViewById(R.id.online_dot);
        mGameName = view.findViewById(R.id.text_game_name);
        mGameChannel = view.findViewById(R.id.text_game_channel);
        // The panel starts hidden here. Subclasses make it visible after calling super.init, and
        // setSimpleShow can also change it.
        mControlPanel.setVisibility(View.GONE);
    }

    @Override
    protected void set(Activity act, ItemAdapter adapter, MdV2Device item, int index) {
        // The adapter and position are not used for binding. This path is the same as outSet.
        doSet(act, adapter, item, index, true);
    }

    /**
     * Lets a caller bind a device outside an adapter, with the same result as set.
     */
    public void outSet(Activity act, MdV2Device item) {
        doSet(act, item, true);
    }

    private void doSet(Activity act, ItemAdapter adapter, MdV2Device item, int index, boolean isOutset) {
        doSet(act, item, isOutset);
    }

    /**
     * Override point for subclasses. When the model has no device nothing is bound, so a recycled
     * card keeps the previous device's content.
     */
    protected void doSet(Activity act, MdV2Device item, boolean isOutset) {
        BnV2Device dev = item.getDevice();
        if (dev != null) {
            DeviceBackground.Styler.applyBackground(dev, mDescZone, false);
            // Bind control panel.
            mControlPanel.bindButtons(act, dev, getTopOffsetScreenImage(), mControlStarter, mControlEnder);
            // Bind more task go.
            mButtonMoreStart.setOnClickListener(v -> {
                Log.i("", "");
                UT.DeviceEvents.openStreamTaskScreen();
                // The screen's top is read when the button is clicked, not when the card is bound,
                // so it reflects the current scroll position.
                int screenImageTop = getTopOffsetScreenImage();
                DeviceActions.openDevice(act, v, dev, screenImageTop, false, mControlStarter);
            });
            // Bind the control panel.
            mControlPanel.setPanelVisible(!dev.isOnline());
            // Bind the device screen image.
            mScreenImage.loadScreenImage(item, 640, 480, MdV2Device.GameLogoSize.BIG);
            // Bind the running task.
            BnV2Device.TaskInfo taskInfo = item.getDevice().getRunningTask();
            // Offline gives empty text. Online with a running task gives the task name. Online
            // with no task gives the "no task" string.
            mTaskRunning.setText(!item.isOnline()? "" : (taskInfo != null ? taskInfo.getTask_name() : act.getResources().getString(R.string.string_txt_holder_hdv3devicefreescreenimage_notask)));
            // Blue dot when online, red when offline.
            mDot.setBackgroundResource(dev.isOnline()? R.drawable.shape_notification_dot_blue : R.drawable.shape_notification_dot_red);
            // Until the device has a selected game, the "choose game" prompt replaces the game
            // name.
            mGameName.setText(!dev.isGameSelected()? act.getResources().getString(R.string.string_txt_holder_hdv3devicefreescreenimage_choosegame) : dev.getGame_name());
            mGameChannel.setText(dev.getChannel_name());
        }
    }

    /**
     * Returns the screen image's y position in window coordinates. loc[0], the x position, is
     * ignored. The result is 0 until the view has been laid out.
     */
    int getTopOffsetScreenImage() {
        int[] loc = new int[2];
        mScreenImage.getLocationInWindow(loc);
        return loc[1];
    }

    /**
     * Call this before set, because bindButtons copies the value at bind time. The start button's
     * listener reads the field when clicked.
     */
    public void setControlStarter(Runnable act) {
        mControlStarter = act;
    }

    public void setControlEnder(Runnable act) {
        mControlEnder = act;
    }

    /**
     * Only the expand button gets this listener. doSet binds the expand-start button separately.
     */
    public void setControlMoreWith(View.OnClickListener l) {
        mButtonMore.setOnClickListener(l);
    }

    /**
     * Simple mode hides the expand button, the expand view, the task text and the control panel.
     * Non-simple mode shows all four, which overrides the panel being hidden in init.
     */
    public void setSimpleShow(boolean simple) {
        getRootView().findViewById(R.id.button_expand).setVisibility(simple ? View.GONE : View.VISIBLE);
        getRootView().findViewById(R.id.view_expand).setVisibility(simple ? View.GONE : View.VISIBLE);
        getRootView().findViewById(R.id.text_task_running).setVisibility(simple ? View.GONE : View.VISIBLE);
        mControlPanel.setVisibility(simple ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides the panel's layouts, the expand controls, the dot, and the game name and channel. The
     * start variants are left as the layout defines them.
     */
    public void showV2Layout() {
        mControlPanel.hideLayouts();
        getRootView().findViewById(R.id.button_expand).setVisibility(View.GONE);
        mDescZone.findViewById(R.id.view_expand).setVisibility(View.GONE);
        mDot.setVisibility(View.GONE);
        mGameName.setVisibility(View.GONE);
        mGameChannel.setVisibility(View.GONE);

    }

    /**
     * Same as showV2Layout, but it also shows the expand-start button and view. That button is the
     * one doSet binds to DeviceActions.openDevice.
     */
    public void showV2Layoutnew() {
        mControlPanel.hideLayouts();
        getRootView().findViewById(R.id.button_expand).setVisibility(View.GONE);
        getRootView().findViewById(R.id.button_expand_start).setVisibility(View.VISIBLE);
        mDescZone.findViewById(R.id.view_expand).setVisibility(View.GONE);
        mDescZone.findViewById(R.id.view_expand_start).setVisibility(View.VISIBLE);
        mDot.setVisibility(View.GONE);
        mGameName.setVisibility(View.GONE);
        mGameChannel.setVisibility(View.GONE);

    }
}
