package com.mitevex.components.streamplayer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.solterix.spring.beta.content.SystemServices.ClipboardHelper;
import com.solterix.core.common.log.Logger;
import com.mitevex.components.streamplayer.content.KeyboardInputWatcher;
import com.mitevex.components.streamplayer.gsplayer.GSConfig;
import com.mitevex.components.streamplayer.gsplayer.GSPlayer;
import com.mitevex.components.streamplayer.gsplayer.PlayerEventListener;
import com.solterix.plugin.module.ClipModule;

/**
 * 视频播放组件
 */
public class SurfaceStreamController implements SurfaceHolder.Callback, View.OnTouchListener, KeyboardInputWatcher.Listener, PlayerEventListener {
    /**
     * Channels opened when start gets no stream names.
     */
    private static final String[] defaultStreams = {"video", "audio", "input", "capture"};
    private Activity activity;
    private GSPlayer player;
    private Surface surface;
    private int width;
    private int height;
    private boolean touchEnabled;
    private boolean clipboardCopy;
    private PlayerEventListener streamListener;
    private long lastTouchTime;

    /**
     * Wider than tall gives landscape, taller gives portrait, and square gives unspecified. For
     * example, 1280x720 is landscape.
     */
    private int compare(int leftWidth, int leftHeight) {
        if (leftWidth > leftHeight) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return leftWidth >= leftHeight ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Used by the player as its orientation check. A square size only matches when the activity
     * requests no orientation.
     */
    private boolean isOrientationMismatch(int leftWidth, int leftHeight) {
        return compare(leftWidth, leftHeight) != activity.getRequestedOrientation();
    }

    /**
     * An unspecified request is resolved from the display. Equal width and height count as
     * portrait.
     */
    private int getOrientation() {
        int askedOrientation = activity.getRequestedOrientation();
        if (askedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            if (activity.getResources().getDisplayMetrics().widthPixels
                    > activity.getResources().getDisplayMetrics().heightPixels) {
                askedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                askedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }

        return askedOrientation;
    }

    /**
     * Only ACTION_MOVE calls this, so only moves reset the clock. A move within 50 ms of the last
     * accepted move is dropped. A value of 0 means no move has been accepted yet.
     */
    private boolean isTouchThrottled() {
        final long currentTime = SystemClock.uptimeMillis();
        if (lastTouchTime != 0 && (currentTime - lastTouchTime < 50)) {
            return true;
        } else {
            lastTouchTime = currentTime;
            return false;
        }
    }

    @Override
    public void onAction(int actionId) {
        // IME_ACTION_NONE pauses remote input. Any other action resumes it.
        if (player != null) {
            if (actionId == EditorInfo.IME_ACTION_NONE) {
                player.getEventListener().pauseInput();
            } else {
                player.getEventListener().resumeInput();
            }
        }
    }

    @Override
    public void onDelete(int move, int code) {
        if (player != null) {
            player.getEventListener().sendInputPoint(move, code);
        }
    }

    @Override
    public void onEvent(int stype, Bundle args) {
        // With clipboard copy on, event 25 pushes the local clipboard to the remote side, skipping
        // empty text. All events are still forwarded.
        if (stype == 25 && clipboardCopy) {
            final String clipboardText = ClipboardHelper.getClipboardText(activity);
            if (!TextUtils.isEmpty(clipboardText)) {
                sendClipboardText(clipboardText);
            }
        }
        if (streamListener != null) {
            streamListener.onEvent(stype, args);
        }
    }

    /**
     * 设置监听器
     * @param activity Activity
     * @param listener PlayerEventListener
     */
    public void attach(Activity activity, PlayerEventListener listener) {
        this.activity = activity;
        this.streamListener = listener;
    }

    /**
     * 设置显示的surface对象
     * @param surfaceView SurfaceView
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bindSurface(SurfaceView surfaceView) {
        if (surfaceView != null) {
            surfaceView.setDrawingCacheEnabled(true);
            surfaceView.getHolder().addCallback(this);
            surfaceView.setOnTouchListener(this);
        }
    }

    /**
     * 添加软键盘监听
     * @param inputMaskHelper KeyboardInputWatcher
     */
    public void attachInput(KeyboardInputWatcher inputMaskHelper) {
        if (inputMaskHelper!=null) {
            inputMaskHelper.setListener(this);
        }
    }

    /**
     * 开始远程连接
     * @param config GSConfig
     * @param streams 渠道
     */
    public void start(GSConfig config, String...streams) {
        // Overwrites the player field, so callers release any previous player first.
        player = GSPlayer.create(config);
        player.addListener(this);
        player.openChannels((streams != null && streams.length > 0) ? streams : defaultStreams);
        player.getEventListener().setOrientationChecker(this::isOrientationMismatch);

        // If the surface and its size are already known, bind now. Otherwise surfaceChanged binds
        // it once a size arrives.
        if (surface != null && height > 0 && width > 0) {
            player.setSurface(surface, width, height, false);
            startRendering();
        }
    }

    /**
     * 输入文本内容
     * @param text 文本
     */
    @Override
    public void onTextInput(String text) {
        if (player != null) {
                player.getEventListener().sendText(text);
        }
    }

    /**
     * 设置是否开启剪切板服务
     * @param enabled true=开启 false=不开启
     */
    public void setAutoClipboardCopy(boolean enabled) {
        clipboardCopy = enabled;
    }

    @Override
    public boolean isEnabled() {
        return (player != null && player.isInputOpened());
    }

    /**
     * 开启远程内容渲染
     */
    public void startRendering() {
        if (player != null) {
            player.startChannels();
        }
    }

    /**
     * 将文本发送至远端
     * @param text 文本
     */
    public void sendClipboardText(String text) {
        if (player != null && text != null) {
            ClipModule clipboardPacket = new ClipModule();
            clipboardPacket.clip = text;
            // pack must run before the backing array is read.
            clipboardPacket.pack();
            byte[] clipboardRaw = clipboardPacket.buffer.array();
            player.getEventListener().sendBytes(clipboardRaw);
        }
    }

    /**
     * 设置是否开启触摸事件
     * @param enabled true=开启 false=不开启
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * 停止远程链接
     */
    public void release() {
        Logger.debug("exitsqe","closeStart");
        if(player!=null){
            player.release();
            player=null;
            Logger.debug("exitsqe","closeEnd");
        }
        Logger.debug("exitsqe","closeFakeEnd");
    }

    /**
     * 设置是否显示调试信息
     * @param enable true=显示 false=不显示
     */
    public void setAudioEnabled(boolean enable) {
        if (player != null) {
            player.getConfig().setEnabled(enable);
        }
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Log.d("ScriptEditor|7702","CStreamView#onTouch||enter");
        // Returning false lets the view handle the touch itself.
        if (!isTouchEnabled() || player == null) {
            Log.d("ScriptEditor|7702","CStreamView#onTouch||sending-interr");
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && isTouchThrottled()) {
            Log.d("ScriptEditor|7702","CStreamView#onTouch||sending-interr-2");
            // Dropped moves still return true, so they are consumed rather than passed on.
            return true;
        }
        // Surface pixels are scaled to a 720x1280 remote screen in portrait or 1280x720 in
        // landscape. For example, a portrait surface 1080 wide gives xRatio 720/1080, about 0.667.
        boolean portrait = getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        float mainRatio = portrait ? 720f : 1280f;
        float vcRatio = portrait ? 1280f : 720f;
        float xRatio = mainRatio / width;
        float yRatio = vcRatio / height;
        Log.d("ScriptEditor|7702","CStreamView#onTouch||sending");
        if(player!=null)  player.getEventListener().sendTouchEvent(event, xRatio, yRatio);
        Log.d("ScriptEditor|7702","CStreamView#onTouch||exit");
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        synchronized (this) {
            this.width = width;
            this.height = height;
        }
        if (player != null) {
            // The surface is rebound with the new size on every change.
            player.setSurface(surface, this.width, this.height, true);
            player.getEventListener().setVideoSize(width, height);
            player.getEventListener().pauseVideo();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // No size is known yet. Rendering starts only if a player already exists.
        surface = surfaceHolder.getSurface();
        startRendering();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logger.debug("exitsqe","0");
        // Destroying the surface releases the player completely. A new start call is needed
        // afterwards.
        release();
        Logger.debug("exitsqe","destory");
    }
}
