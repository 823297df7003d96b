package com.mitevex.components.streamplayer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solterix.core.content.debug.Debugger;
import com.solterix.streamcore.R;
import com.mitevex.components.streamplayer.content.KeyboardInputWatcher;
import com.mitevex.components.streamplayer.gsplayer.GSConfig;
import com.mitevex.components.streamplayer.gsplayer.PlayerEventListener;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * 视频播放组件
 */
public class CStreamView extends FrameLayout implements PlayerEventListener {
    /**
     * The constructors do not take an Activity, but initViews casts the context to Activity. The
     * view must therefore be inflated from an Activity context, or construction throws.
     */
    private SurfaceView surfaceView;
    private AVLoadingIndicatorView loadingIndicator;
    private PlayerEventListener streamEventListener;
    private KeyboardInputWatcher inputMaskHelper;
    private SurfaceStreamController surfaceController = new SurfaceStreamController();
    private boolean startEnabled = true;
    private boolean inputEnabled;
    private GSConfig config = null;
    private String[] streamArgs;

    public CStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public CStreamView(Context context) {
        super(context);
        initViews(context);
    }

    public CStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_loading_surface_view, this, true);
        surfaceView = findViewById(R.id.surface);
        loadingIndicator = findViewById(R.id.loadingView);
        TextView infoText = findViewById(R.id.stream_info_detail);
        infoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        setShowDebugInfo(Debugger.getInstance().getConfig().isBetaOn());
        if (inputMaskHelper == null) {
            inputMaskHelper = new KeyboardInputWatcher((Activity) context,
                    (ViewGroup) findViewById(R.id.keyboardMask),
                    (EditText) findViewById(R.id.editText));
        }

        // Attach the activity and listener before binding the surface. The touch handler reads the
        // activity to resolve the orientation.
        surfaceController.attach((Activity) context, this);
        surfaceController.attachInput(inputMaskHelper);
        surfaceController.bindSurface(surfaceView);
    }

    /**
     * 设置信息内容
     *
     * @param text 内容
     */
    private void setInfoText(String text) {
        TextView infoText = findViewById(R.id.stream_info_detail);
        infoText.setText(text);
    }

    /**
     * 隐藏软键盘
     */
    private void hideInputMask() {
        inputMaskHelper.hideKeyboard();
    }

    /**
     * 开始游戏流
     * @param c GSConfig
     * @param streams 数据流通道
     */
    private void startStream(GSConfig c, String[] streams){
        // A null or incomplete config is ignored and any running stream is left alone. Otherwise
        // the old player is released before the new one is created.
        if (c != null && c.isComplete()) {
            stopStream();
            // The config and stream names are kept so setVideoCodec can restart with the same
            // channels.
            this.config = c;
            this.streamArgs = streams;
            setShowDebugInfo(c.isEnabled());
            surfaceController.start(c, streams);
        }
    }

    /**
     * 显示软键盘
     */
    private void showInputMask() {
        inputMaskHelper.showKeyboard();
    }

    /**
     * 在UI线程上执行的任务
     * @param config GSConfig
     * @param streams 数据流通道
     */
    private void startStreamOnUi(GSConfig config, String[] streams) {
        startStream(config, streams);
    }

    /**
     * 隐藏加载框
     */
    private void hideLoading(){
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * 显示加载框
     */
    private void showLoading(){
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * 停止游戏流
     */
    public void stopStream(){
        if (surfaceController != null) {
            surfaceController.release();
        }
    }

    /**
     * 底层事件监听，此处会将事件再回调出来
     * @param eventType 事件类型
     * @param eventData 事件参数
     */
    @Override
    public void onEvent(int eventType, Bundle eventData) {
        // Known codes update the UI through the main thread. Every code, known or not, is then
        // forwarded to the outer listener on the calling thread. Some cases read eventData, so it
        // must be non-null for them.
        switch (eventType) {
            case 82:
                String text = eventData.getString("info");
                if (text != null) {
                    runOnMainThread(() -> setInfoText(text));
                }
                break;
            case 12:
                runOnMainThread(this::hideLoading);
                break;
            case 4:
                runOnMainThread(this::showLoading);
                break;
            case 22:
                runOnMainThread(this::showInputMask);
                break;
            case 23:
                runOnMainThread(this::hideInputMask);
                break;
        }
        if (streamEventListener != null) {
            streamEventListener.onEvent(eventType, eventData);
        }
    }

    /**
     * 设置视频编码
     * @param codec 视频编码
     */
    public void setVideoCodec(GSConfig.VideoCodecType codec){
        // Restarts only if a stream was started before and the codec actually differs. The new
        // config copies the old one except for the codec.
        if (codec != null && config != null && config.getType() != codec) {
            GSConfig c = GSConfig.GSConfigBuilder.create(codec, config.getMode()).copyFrom(config).build();
            start(c, streamArgs);
        }
    }

    /**
     * 开始游戏流
     * @param config GSConfig
     * @param streams 数据流通道
     */
    public void start(GSConfig config, String... streams) {
        // Always posted, so start returns before the player exists. A later stopStream call on the
        // main thread can run before it.
        runOnMainThread(() -> startStreamOnUi(config, streams));
    }

    /**
     * 在主线程上执行任务
     * @param r 要运行的任务
     */
    public void runOnMainThread(Runnable r) {
        // Tasks are posted even from the main thread. They run after the current call returns, in
        // the order they were posted.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(r);
    }

    /**
     * 设置是否启动剪切板
     * @param enable true=启动 false=关闭
     */
    public void setEnableAutoClipboardCopy(boolean enable) {
        if (surfaceController != null) {
            surfaceController.setAutoClipboardCopy(enable);
        }
    }

    public void setEnableInput(boolean enable) {
        this.inputEnabled = enable;
    }

    /**
     * 设置是否允许发送触摸事件
     * @param enable true=允许 false=不允许
     */
    public void setRemoteTouchEventEnable(boolean enable) {
        if (surfaceController!= null) {
            surfaceController.setTouchEnabled(enable);
        }
    }

    /**
     * 是否允许显示调试信息
     * @param show true=允许 false=不允许
     */
    public void setShowDebugInfo(boolean show) {
        // Before the first start the controller has no player, so only the panel visibility
        // changes.
        if (surfaceController != null) {
            surfaceController.setAudioEnabled(show);
        }
        findViewById(R.id.stream_info_detail_layout).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置相关事件回调，当前底层的事件也会回调出来
     * @param listener PlayerEventListener
     */
    public void setStreamEventListener(PlayerEventListener listener) {
        // Events reach this listener on the thread that called onEvent, not on the main thread.
        this.streamEventListener = listener;
    }
}
