/*
 * Routes a URI string to an action. dispatch trims the URI, ActionType.fromUri classifies it, and
 * the handler registered for that type in a static map runs. Web URLs, and app-scheme URIs while
 * the account is logged in, open through an ACTION_VIEW intent. Share-scheme URIs open a
 * ShareDialog, which is filled from query parameters when custom_share is "true". Each action runs
 * inside BaseAction.execute, which calls the optional ActionListener's onStart, onError on
 * failure, and onEnd. Types with no registered handler are ignored, and the listener is not called
 * for them.
 */
package com.solterix.spring.beta.content;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.solterix.spring.beta.biz.dialog.ShareDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.spring.beta.common.util.CommonUtils;

import java.util.HashMap;

public class ActionHandler {
    private final static String ACTION_URI_PREFIX = "yp-keeper://";
    private final static String ACTION_URI_SHARE_PREFIX = "yp-keeper-share://";
    /**
     * Only PAGE and SHARE get handlers. Looking up WIDGET, OTHERS or NONE returns null, so
     * dispatch drops those types.
     */
    private static HashMap<ActionType, Action> actionHandlers = new HashMap<ActionType, Action>();

    static {
        actionHandlers.put(ActionType.PAGE, new PageAction());
        actionHandlers.put(ActionType.SHARE, new ShareAction());
    }

    /**
     * The returned listener holds the activity, URI and callback, and dispatches on every click.
     * The clicked view is passed along but never read.
     */
    public static View.OnClickListener createClickListener(final Activity activity, final String uri, final ActionListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHandler.onClick(activity, uri, listener, v);
            }
        };
    }

    /**
     * Dispatches without a listener, so no lifecycle callbacks fire.
     */
    public static void open(Activity activity, String uri) {
        dispatch(activity, uri, null);
    }

    private static void onClick(Activity activity, String uri, ActionListener listener, View v) {
        dispatch(activity, uri, listener);
    }

    public static void dispatch(Activity activity, String uri, ActionListener listener) {
        // Trimming happens before classification, so a URI with surrounding spaces still matches a
        // scheme prefix.
        uri = CommonUtils.trimSafe(uri);
        ActionType type = ActionType.fromUri(uri);
        // 仅在有对应处理器时处理
        Action action = actionHandlers.get(type);
        if (action != null) {
            action.execute(activity, uri, listener);
        }
    }

    private enum ActionType {
        PAGE, WIDGET, SHARE, OTHERS, NONE;

        static ActionType fromUri(String uri) {
            ActionType type = ActionType.NONE;
            if (!CommonUtils.isNullOrEmpty(uri)) {
                if (CommonUtils.startsWithAny(uri, "http://", "https://")
                        || (CommonUtils.startsWithSafe(uri, ACTION_URI_PREFIX) && AccountDelegate.isLoggedIn())) {
                    type = ActionType.PAGE;
                } else if (CommonUtils.startsWithAny(uri, ACTION_URI_SHARE_PREFIX)) {
                    type = ActionType.SHARE;
                }
            }
            return type;
        }
    }

    private static class ShareAction extends BaseAction {
        @Override
        protected void performAction(Activity activity, String uri) {
            // Stays null unless custom_share is exactly "true", in which case the dialog gets a
            // null model.
            BnShare shareModel = null;
            Uri parsed = Uri.parse(uri);
            String customShare = parsed.getQueryParameter("custom_share");
            if (CommonUtils.equalsSafe(customShare, "true")) {
                // 如果是自定义分享
                String title = parsed.getQueryParameter("title");
                String content = parsed.getQueryParameter("content");
                String shareUrl = parsed.getQueryParameter("shareurl");
                String logoUrl = parsed.getQueryParameter("logourl");
                String qrCode = parsed.getQueryParameter("qrcode");
                String weixin = parsed.getQueryParameter("weixin");
                // Uri.getQueryParameter returns null for an absent parameter, and that null is
                // stored on the model unchanged.
                shareModel = new BnShare();
                shareModel.setContent(content);
                shareModel.setLogourl(logoUrl);
                shareModel.setTitle(title);
                shareModel.setShareurl(shareUrl);
                shareModel.setWeixin(weixin);
                shareModel.setQrcode(qrCode);
            }
            new ShareDialog(activity, shareModel).show();
        }
    }

    private static class PageAction extends BaseAction {
        @Override
        protected void performAction(Activity activity, String uri) {
            // ACTION_VIEW lets the system choose the activity for the scheme. If nothing can
            // handle it, startActivity throws, and BaseAction.execute catches the exception.
            Intent action = new Intent(Intent.ACTION_VIEW);
            action.setData(Uri.parse(uri));
            activity.startActivity(action);
        }
    }

    private interface Action {
        void execute(Activity activity, String uri, ActionListener listener);
    }

    /**
     * Template for actions: subclasses only supply performAction, and execute wraps it in the
     * listener callbacks.
     */
    private static abstract class BaseAction implements Action {
        protected abstract void performAction(Activity activity, String uri);

        @Override
        public void execute(Activity activity, String uri, ActionListener listener) {
            if (listener != null) {
                listener.onStart(activity);
            }
            // Any exception from performAction is logged and passed to onError instead of
            // propagating to the click handler.
            try {
                performAction(activity, uri);
            } catch (Exception e) {
                Log.e("YpActionPage#", "go to action view with uri failed for error!", e);
                if (listener != null) {
                    listener.onError(e);
                }
            }
            // Runs after onError as well as after success, so a listener can rely on onEnd for
            // cleanup.
            if (listener != null) {
                listener.onEnd(activity);
            }
        }
    }

    public interface ActionListener {
        void onStart(Activity activity);

        void onError(Exception e);

        void onEnd(Activity activity);
    }

    /**
     * No-op listener for callers that must pass one but ignore the events.
     */
    public static class EmptyActionListener implements ActionListener {
        @Override
        public void onStart(Activity activity) {
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onEnd(Activity activity) {
        }
    }
}
