/*
 * The host's part (a stand-in for the phone, not the app): starts the stand-in servers on
 * 127.0.0.1, points the app at them with its setting, and runs the manifest's launcher activity in
 * Robolectric with the manifest's Application. It prints the top screen and takes commands from
 * standard input:
 *   screen | click <id or text>[#n] | tap <id or text>[#n] | type <id> <text> | back | wait <ms>
 *   | allow | deny | start <activity class> [key=value ...] | quit
 * (#n: the n-th view that matches, counted from 1, e.g. a button of the third row of a list)
 */
package phone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import standin.ApiServer;

import static org.robolectric.Shadows.shadowOf;

public class Phone {

    public static void main(String[] args) throws Exception {
        ApiServer api = new ApiServer().start(0);
        System.setProperty("api.base.url", api.baseUrl());
        System.out.println("[phone] API stand-in at " + api.baseUrl());
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println("[phone] " + f.getTrace()));
        api.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {

        /** The activities on the screen, the top one last, with the intent that asked each for a result. */
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private final Deque<Integer> requestCodes = new ArrayDeque<>();
        private Application app;
        /** The permission request already answered (Robolectric keeps the last one). */
        private ShadowActivity.PermissionsRequest answered;

        @Test
        public void run() throws Exception {
            app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(launch, -1);
            settle();
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+", 3);
                if (w[0].isEmpty()) {
                    continue;
                }
                System.out.println("> " + line.trim());
                try {
                    if (!command(w)) {
                        return;
                    }
                } catch (Exception e) {
                    System.out.println("[phone] " + e);
                    e.printStackTrace(System.out);
                }
                settle();
                print();
            }
        }

        private boolean command(String[] w) throws Exception {
            switch (w[0]) {
                case "quit":
                    return false;
                case "screen":
                    break;
                case "click":
                    View v = find(w.length > 2 ? w[1] + " " + w[2] : w[1]);
                    if (v == null) {
                        System.out.println("[phone] no view " + w[1]);
                    } else if (v.getParent() instanceof android.widget.AdapterView) {
                        // a row of a list: the list hears of the click
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                        int at = list.getPositionForView(v);
                        list.performItemClick(v, at, list.getItemIdAtPosition(at));
                    } else {
                        v.performClick();
                    }
                    break;
                case "tap":
                    // a finger down and up on the view, for views that read touches, not clicks
                    View tv = find(w.length > 2 ? w[1] + " " + w[2] : w[1]);
                    if (tv == null) {
                        System.out.println("[phone] no view " + w[1]);
                    } else {
                        long now = android.os.SystemClock.uptimeMillis();
                        float x = tv.getWidth() / 2f, y = tv.getHeight() / 2f;
                        tv.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                        tv.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                    }
                    break;
                case "type":
                    View t = find(w[1]);
                    if (t instanceof TextView) {
                        ((TextView) t).setText(w.length > 2 ? w[2] : "");
                    } else {
                        System.out.println("[phone] no text field " + w[1]);
                    }
                    break;
                case "back":
                    java.util.List<Dialog> dialogs = showingDialogs();
                    if (!dialogs.isEmpty()) {
                        dialogs.get(dialogs.size() - 1).onBackPressed();
                    } else {
                        top().onBackPressed();
                    }
                    break;
                case "wait":
                    // the app's clock moves as the real one does, so timers and the network keep pace
                    long last = System.currentTimeMillis(), until = last + Long.parseLong(w[1]);
                    while (last < until) {
                        Thread.sleep(20);
                        long now = Math.min(System.currentTimeMillis(), until);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
                        last = now;
                        follow();
                    }
                    break;
                case "allow":
                case "deny":
                    answerPermissions(w[0].equals("allow"));
                    break;
                case "start":
                    Intent intent = new Intent().setComponent(new ComponentName(app, w[1]));
                    for (int i = 2; i < w.length; i++) {
                        for (String kv : w[i].split("\\s+")) {
                            String[] p = kv.split("=", 2);
                            intent.putExtra(p[0], p.length > 1 ? p[1] : "");
                        }
                    }
                    open(intent, -1);
                    break;
                default:
                    System.out.println("[phone] commands: screen, click, type, back, wait, allow, deny, start, quit");
            }
            return true;
        }

        private Activity top() {
            return stack.peekLast().get();
        }

        @SuppressWarnings("unchecked")
        private void open(Intent intent, int requestCode) throws Exception {
            if (!stack.isEmpty()) {
                stack.peekLast().pause().stop();
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // the activity on the screen has the window focus, as on a phone
            stack.addLast(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true));
            requestCodes.addLast(requestCode);
        }

        /** Runs what is due on the main thread, then follows started and finished activities. */
        private void settle() throws Exception {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
        }

        private void follow() throws Exception {
            for (int guard = 0; guard < 20; guard++) {
                // activities that finished under the top one are gone
                java.util.Iterator<ActivityController<? extends Activity>> a = stack.iterator();
                java.util.Iterator<Integer> r = requestCodes.iterator();
                while (a.hasNext()) {
                    ActivityController<? extends Activity> c = a.next();
                    r.next();
                    if (c != stack.peekLast() && c.get().isFinishing()) {
                        c.destroy();
                        a.remove();
                        r.remove();
                    }
                }
                Activity top = top();
                ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    open(next, forResult != null ? forResult.requestCode : -1);
                } else if (top.isFinishing() && stack.size() > 1) {
                    ActivityController<? extends Activity> done = stack.removeLast();
                    int code = requestCodes.removeLast();
                    done.pause().stop().destroy();
                    ActivityController<? extends Activity> back = stack.peekLast();
                    if (code >= 0) {
                        shadowOf(back.get()).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(),
                                shadowOf(done.get()).getResultIntent());
                    }
                    back.restart().resume();
                } else if (top.isFinishing()) {
                    System.out.println("[phone] the app finished");
                    return;
                } else {
                    return;
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        private void answerPermissions(boolean allow) {
            ShadowActivity.PermissionsRequest req = pendingPermissions();
            if (req == null) {
                System.out.println("[phone] no permission request is showing");
                return;
            }
            int[] results = new int[req.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            if (allow) {
                shadowOf(app).grantPermissions(req.requestedPermissions);
            }
            answered = req;
            // as the phone's own dispatch does: the request is over before the app hears of it
            ReflectionHelpers.setField(top(), "mHasCurrentPermissionsRequest", false);
            top().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        }

        /** The dialogs showing now, the top one last. */
        private java.util.List<Dialog> showingDialogs() {
            java.util.List<Dialog> showing = new java.util.ArrayList<>();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // a dialog of an activity under the top one is not on the screen
                android.content.Context owner = d.getContext();
                while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper
                        && ((android.content.ContextWrapper) owner).getBaseContext() != owner) {
                    owner = ((android.content.ContextWrapper) owner).getBaseContext();
                }
                boolean onTop = !(owner instanceof Activity) || owner == top();
                if (onTop && d.isShowing() && d.getWindow() != null && !showing.contains(d)) {
                    showing.add(d);
                }
            }
            return showing;
        }

        /** The pop-up windows showing now. */
        private java.util.List<View> popups() {
            java.util.List<View> popups = new java.util.ArrayList<>();
            for (View v : ReflectionHelpers.<java.util.List<View>>getField(android.view.WindowManagerGlobal.getInstance(), "mViews")) {
                if (v.getClass().getSimpleName().equals("PopupDecorView") && v.isAttachedToWindow()) {
                    popups.add(v);
                }
            }
            return popups;
        }

        private ShadowActivity.PermissionsRequest pendingPermissions() {
            ShadowActivity.PermissionsRequest req = shadowOf(top()).getLastRequestedPermission();
            return req == answered ? null : req;
        }

        /** A view of the showing dialog, else of the top activity, by id entry name, else by its text. */
        private View find(String key) {
            int hash = key.lastIndexOf('#');
            if (hash > 0 && key.substring(hash + 1).matches("\\d+")) {
                nth = Integer.parseInt(key.substring(hash + 1));
                key = key.substring(0, hash);
            } else {
                nth = 1;
            }
            java.util.List<View> roots = new java.util.ArrayList<>();
            for (Dialog d : showingDialogs()) {
                roots.add(0, d.getWindow().getDecorView());
            }
            roots.addAll(0, popups());
            roots.add(top().getWindow().getDecorView());
            for (View root : roots) {
                View v = find(root, key);
                if (v != null) {
                    return v;
                }
            }
            return null;
        }

        /** which match find() returns, counted down as matches are passed */
        private int nth;

        private View find(View v, String key) {
            if (v.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (key.equals(idName(v)) && --nth == 0) {
                return v;
            }
            if (v instanceof TextView && key.equals(((TextView) v).getText().toString().replace('\n', ' '))) {
                // a label: the click goes to the nearest clickable view holding it
                for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                    if ((c.isClickable() || c.getParent() instanceof android.widget.AdapterView) && --nth == 0) {
                        return c;
                    } else if (c.isClickable() || c.getParent() instanceof android.widget.AdapterView) {
                        break;
                    }
                }
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View f = find(((ViewGroup) v).getChildAt(i), key);
                    if (f != null) {
                        return f;
                    }
                }
            }
            return null;
        }

        private String idName(View v) {
            try {
                return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        private void print() {
            System.out.println("== " + top().getClass().getName() + (top().isFinishing() ? " (finishing)" : ""));
            dump(top().getWindow().getDecorView(), 1);
            for (Dialog d : showingDialogs()) {
                System.out.println("== dialog " + d.getClass().getName());
                dump(d.getWindow().getDecorView(), 1);
            }
            for (View popup : popups()) {
                System.out.println("== popup");
                dump(popup, 1);
            }
            if (pendingPermissions() != null) {
                System.out.println("== permission request " + String.join(", ", pendingPermissions().requestedPermissions));
            }
            if (ShadowToast.getLatestToast() != null) {
                CharSequence text = ShadowToast.getTextOfLatestToast();
                View custom = ShadowToast.getLatestToast().getView();
                if (text == null && custom instanceof ViewGroup) {
                    // a toast with its own view: its words
                    for (int i = 0; i < ((ViewGroup) custom).getChildCount(); i++) {
                        if (((ViewGroup) custom).getChildAt(i) instanceof TextView) {
                            text = ((TextView) ((ViewGroup) custom).getChildAt(i)).getText();
                        }
                    }
                }
                System.out.println("== toast \"" + text + "\"");
                ShadowToast.reset();
            }
        }

        private void dump(View v, int depth) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                s.append("  ");
            }
            s.append(v.getClass().getSimpleName());
            String id = idName(v);
            if (id != null) {
                s.append(" #").append(id);
            }
            if (v instanceof TextView) {
                CharSequence text = ((TextView) v).getText();
                if (text != null && text.length() > 0) {
                    s.append(" \"").append(text).append('"');
                }
                if (v instanceof EditText && ((EditText) v).getHint() != null) {
                    s.append(" hint=\"").append(((EditText) v).getHint()).append('"');
                }
            }
            if (v instanceof android.webkit.WebView) {
                s.append(" url=").append(((android.webkit.WebView) v).getUrl());
            }
            if (v instanceof Checkable) {
                s.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
            }
            if (!v.isEnabled()) {
                s.append(" [disabled]");
            }
            if (v.isClickable()) {
                s.append(" [clickable]");
            }
            boolean plain = id == null && v instanceof ViewGroup;
            if (!plain) {
                System.out.println(s);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    dump(((ViewGroup) v).getChildAt(i), plain ? depth : depth + 1);
                }
            }
        }
    }
}
