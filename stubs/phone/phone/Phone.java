/*
 * The host's part (a stand-in for the phone, not the app): starts the stand-in servers on
 * 127.0.0.1, points the app at them with its setting, and runs the manifest's launcher activity in
 * Robolectric with the manifest's Application. It prints the top screen and takes commands from
 * standard input:
 *   screen | click <id, text or icon>[#n] | tap <id or text>[#n] | longclick <id or text> | type <id> <text>
 *   | back | wait <ms> | allow | deny | start <activity, fragment or holder class> [key=value | key:int=n | key:bytes=text ...] | open <link>
 *   | touch <id> <x,y> [<x,y>] | shake | device quit|progress <step> <percent>|copy <text> | uninstall <package> | quit
 * (#n: the n-th view that matches, counted from 1, e.g. a button of the third row of a list)
 */
package phone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import standin.ApiServer;
import standin.DeviceServer;
import standin.SpeedTestServer;
import standin.UploadServer;

import static org.robolectric.Shadows.shadowOf;

public class Phone {

    public static void main(String[] args) throws Exception {
        ApiServer api = new ApiServer().start(0);
        System.setProperty("api.base.url", api.baseUrl());
        System.out.println("[phone] API stand-in at " + api.baseUrl());
        DeviceServer device = new DeviceServer(api::streamToken).start(DeviceServer.PORT);
        // the session runs in the sandbox's class loader: it reaches the device through a JDK type
        System.getProperties().put("phone.device", (java.util.function.Consumer<String>) device::command);
        new SpeedTestServer().start(SpeedTestServer.PORT);
        System.setProperty("speedtest.host", "127.0.0.1");
        System.setProperty("qiniu.upload.host", new UploadServer(api).start(0).host());
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println("[phone] " + f.getTrace()));
        api.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The phone's hardware: decoders for the app's MediaCodec (Robolectric's, which copy buffers) and an accelerometer. */
    public static void hardware() {
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(1024 * 1024, 1024 * 1024,
                (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder("video/avc", copy);
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", copy);
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** A shake of the phone: a jolt along its x axis. */
    public static void shake() {
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{25f, 0f, 9.8f}).build());
    }

    private static final java.util.Map<SurfaceView, String> shown = new java.util.WeakHashMap<>();
    private static final java.util.Map<SurfaceView, Surface> surfaceOf = new java.util.WeakHashMap<>();

    /** As the phone's window system does: each shown SurfaceView gets a surface, and its size when that changes. */
    public static void surfaces(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof SurfaceView && v.getWidth() > 0 && !(v.getWidth() + "x" + v.getHeight()).equals(shown.get(v))) {
            ShadowSurfaceView.FakeSurfaceHolder fake = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
            Surface surface = surfaceOf.computeIfAbsent((SurfaceView) v, k -> new Surface(new SurfaceTexture(0)));
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                    new Class<?>[]{SurfaceHolder.class}, (p, m, a) -> m.getName().equals("getSurface") ? surface : m.invoke(fake, a));
            for (SurfaceHolder.Callback cb : new java.util.ArrayList<>(fake.getCallbacks())) {
                if (!shown.containsKey(v)) {
                    cb.surfaceCreated(holder);
                }
                cb.surfaceChanged(holder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
            shown.put((SurfaceView) v, v.getWidth() + "x" + v.getHeight());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                surfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /**
     * A frame, as the phone draws one: each view's scroll animation (a pager settling on a page)
     * moves on to the app's clock. True if any view moved.
     */
    public static boolean frame(View v) {
        int x = v.getScrollX(), y = v.getScrollY();
        v.computeScroll();
        boolean moved = x != v.getScrollX() || y != v.getScrollY();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            moved |= frame(((ViewGroup) v).getChildAt(i));
        }
        return moved;
    }

    /** As the phone does when the app asks for landscape (or, held upright, for anything else): the screen turns. */
    public static void rotate(ActivityController<? extends Activity> c) {
        int asked = c.get().getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (land != (c.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
            c.configurationChange();
        }
    }

    /** A finger down at one point of the view and up at another ("x,y" in the view's pixels). */
    public static void touch(View v, String from, String to) {
        String[] a = from.split(","), b = to.split(",");
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, Float.parseFloat(a[0]), Float.parseFloat(a[1]), 0);
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, Float.parseFloat(b[0]), Float.parseFloat(b[1]), 0);
        v.dispatchTouchEvent(down);
        if (!from.equals(to)) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, Float.parseFloat(b[0]), Float.parseFloat(b[1]), 0));
        }
        v.dispatchTouchEvent(up);
    }

    /** The phone's task controller: a back press that reaches the activity finishes it. */
    @Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
    public static class TaskController {
        @Implementation
        protected void onBackPressed(android.os.IBinder token,
                                     @ClassName("android.app.IRequestFinishCallback") Object callback) {
            ReflectionHelpers.callInstanceMethod(callback, "requestFinish");
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = TaskController.class)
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
            hardware();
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
                case "longclick":
                    View v = find(w.length > 2 ? w[1] + " " + w[2] : w[1]);
                    if (v == null) {
                        System.out.println("[phone] no view " + w[1]);
                    } else if (w[0].equals("longclick")) {
                        v.performLongClick();
                    } else if (v.getParent() instanceof android.widget.AdapterView) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                        int pos = list.getPositionForView(v);
                        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                    } else if (v instanceof ViewGroup && !v.hasOnClickListeners() && !(v instanceof android.widget.AdapterView)) {
                        // a box that takes no clicks itself: the finger's tap reaches the view under it (a pager's shown page)
                        tap(v);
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
                        tap(tv);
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
                        host();
                    }
                    break;
                case "allow":
                case "deny":
                    answerPermissions(w[0].equals("allow"));
                    break;
                case "open":
                    // a link from outside the app, as the phone's browser or another app hands it over
                    top().startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(w.length > 2 ? w[1] + " " + w[2] : w[1]))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    follow();
                    break;
                case "start":
                    // a part shown inside another screen (a fragment, a list row) opens in the phone's frame
                    Intent intent = Activity.class.isAssignableFrom(Class.forName(w[1]))
                            ? new Intent().setComponent(new ComponentName(app, w[1]))
                            : new Intent().setComponent(new ComponentName(app, Host.class.getName())).putExtra(Host.PART, w[1]);
                    for (int i = 2; i < w.length; i++) {
                        for (String kv : w[i].split("\\s+")) {
                            // key=text, or typed as another app's SDK hands them: key:int=5, key:bytes=text
                            String[] p = kv.split("=", 2);
                            String value = p.length > 1 ? p[1] : "";
                            if (p[0].endsWith(":int")) {
                                intent.putExtra(p[0].substring(0, p[0].length() - 4), Integer.parseInt(value));
                            } else if (p[0].endsWith(":bytes")) {
                                intent.putExtra(p[0].substring(0, p[0].length() - 6), value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                            } else {
                                intent.putExtra(p[0], value);
                            }
                        }
                    }
                    open(intent, -1);
                    break;
                case "shake":
                    shake();
                    break;
                case "touch":
                    // a tap, or a swipe to a second point: touch <id> <x,y> [<x,y>]
                    String[] pts = w[2].split("\\s+");
                    touch(find(w[1]), pts[0], pts[pts.length - 1]);
                    break;
                case "device":
                    // what happens on the cloud device itself: quit | progress <step> <percent> | copy <text>
                    @SuppressWarnings("unchecked") java.util.function.Consumer<String> device =
                            (java.util.function.Consumer<String>) System.getProperties().get("phone.device");
                    device.accept(w[1] + (w.length > 2 ? " " + w[2] : ""));
                    break;
                case "uninstall":
                    // as the phone's settings do: the app and its APK go
                    String apk = app.getPackageManager().getApplicationInfo(w[1], 0).sourceDir;
                    shadowOf(app.getPackageManager()).removePackage(w[1]);
                    new java.io.File(apk).delete();
                    break;
                default:
                    System.out.println("[phone] commands: screen, click, tap, longclick, type, back, wait, allow, deny, start, open, touch, shake, device, uninstall, quit");
            }
            return true;
        }

        /** A finger down and up at the view's centre, once what moves on the screen (a pager's slide) stands still. */
        private void tap(View v) {
            int frames = 0;
            do {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            } while (frame(top().getWindow().getDecorView()) && ++frames < 100);
            long now = android.os.SystemClock.uptimeMillis();
            float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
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
            // the activity on the screen has the window focus, as on a phone; one that finished as it was made never shows
            ActivityController<? extends Activity> made = Robolectric.buildActivity(cls, intent).setup();
            stack.addLast(made.get().isFinishing() ? made : made.windowFocusChanged(true));
            requestCodes.addLast(requestCode);
        }

        /** Runs what is due on the main thread, then follows started and finished activities. */
        private void settle() throws Exception {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            host();
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** What the phone does on its own: it turns for the top activity and gives its SurfaceViews their surface. */
        private void host() {
            rotate(stack.peekLast());
            shadowOf(Looper.getMainLooper()).idle();
            frame(top().getWindow().getDecorView());
            surfaces(top().getWindow().getDecorView());
        }

        private void follow() throws Exception {
            try {
                followActivities();
            } finally {
                // the phone reports the top activity as its running task
                android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
                task.topActivity = top().getComponentName();
                shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                        .setTasks(java.util.Collections.singletonList(task));
            }
        }

        private void followActivities() throws Exception {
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
                if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
                    install(next.getData());
                    next = null;
                }
                if (next != null && next.getComponent() == null && app.getPackageManager().resolveActivity(next, 0) != null) {
                    // a link: the activity whose intent filter takes it
                    android.content.pm.ActivityInfo to = app.getPackageManager().resolveActivity(next, 0).activityInfo;
                    next.setComponent(new ComponentName(to.packageName, to.name));
                }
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

        /** As the phone's package installer does with an APK the app hands it: the app is installed (launchable), its APK kept. */
        private void install(android.net.Uri uri) throws Exception {
            java.io.File apk = new java.io.File(java.nio.file.Files.createTempDirectory("app").toFile(), "base.apk");
            try (java.io.InputStream in = app.getContentResolver().openInputStream(uri)) {
                java.nio.file.Files.copy(in, apk.toPath());
            }
            String manifest;
            try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(apk)) {
                manifest = new java.util.Scanner(zip.getInputStream(zip.getEntry("AndroidManifest.xml")), "UTF-8").useDelimiter("\\A").next();
            }
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = manifest.replaceAll("(?s).*package=\"([^\"]*)\".*", "$1");
            info.versionCode = Integer.parseInt(manifest.replaceAll("(?s).*versionCode=\"([^\"]*)\".*", "$1"));
            info.versionName = manifest.replaceAll("(?s).*versionName=\"([^\"]*)\".*", "$1");
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName main = new ComponentName(info.packageName, info.packageName + ".MainActivity");
            android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
            System.out.println("[phone] installed " + info.packageName);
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
            if ((key.equals(idName(v)) || key.equals(iconName(v))) && --nth == 0) {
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
                if (v.isLongClickable()) {
                    return v;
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
                if (v.getId() <= 0 && v instanceof android.widget.ImageView) {
                    // an image without an id goes by its picture's name
                    return iconName(v) != null ? "@" + iconName(v) : null;
                }
                return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** The resource name of the picture a view shows (a grid button's word is in its picture). */
        private String iconName(View v) {
            android.graphics.drawable.Drawable d = v instanceof android.widget.ImageView ? ((android.widget.ImageView) v).getDrawable() : null;
            for (android.graphics.drawable.Drawable c : v instanceof TextView ? ((TextView) v).getCompoundDrawables() : new android.graphics.drawable.Drawable[0]) {
                d = c != null ? c : d;
            }
            int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
            return res > 0 ? v.getResources().getResourceEntryName(res) : null;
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
                // a toast with its own view shows the text of that view
                View own = ShadowToast.getLatestToast().getView();
                System.out.println("== toast \"" + (own != null ? textIn(own) : ShadowToast.getTextOfLatestToast()) + "\"");
                ShadowToast.reset();
            }
        }

        private CharSequence textIn(View v) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                return ((TextView) v).getText();
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                CharSequence t = textIn(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
            return null;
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
                if (((TextView) v).getError() != null) {
                    s.append(" error=\"").append(((TextView) v).getError()).append('"');
                }
            } else if (drawnText(v) != null) {
                s.append(" \"").append(drawnText(v)).append('"');
            }
            if (v instanceof android.webkit.WebView) {
                s.append(" url=").append(((android.webkit.WebView) v).getUrl());
            }
            if (iconName(v) != null) {
                s.append(" icon=").append(iconName(v));
            }
            if (v instanceof android.webkit.WebView) {
                s.append(" url=").append(((android.webkit.WebView) v).getUrl());
            }
            Boolean checked = v instanceof Checkable ? (Boolean) ((Checkable) v).isChecked() : ownChecked(v);
            if (checked != null) {
                s.append(checked ? " [checked]" : " [unchecked]");
            }
            if (v.isSelected()) {
                s.append(" [selected]");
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

    /** The state of a custom view that is checked without being Checkable (its own isChecked()), else null. */
    private static Boolean ownChecked(View v) {
        try {
            Object checked = v.getClass().getMethod("isChecked").invoke(v);
            return checked instanceof Boolean ? (Boolean) checked : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The text a custom view draws itself (its own field "text"), as the user reads it. */
    private static String drawnText(View v) {
        for (Class<?> c = v.getClass(); c != View.class; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField("text");
                f.setAccessible(true);
                Object t = f.get(v);
                return t instanceof String && !((String) t).isEmpty() ? (String) t : null;
            } catch (ReflectiveOperationException e) {
                // not this class's
            }
        }
        return null;
    }
}
