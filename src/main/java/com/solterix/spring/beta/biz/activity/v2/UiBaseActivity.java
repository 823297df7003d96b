/*
 * Installs a shared base layout and routes subclass content into it: onCreate sets the status bar
 * color, sets the base layout, adopts the activity as its FragmentFactory when it implements one
 * and useFragments allows, then adds any createContentView view to the navi container. Later
 * setContentView calls fill the activity_content frame instead of the window. showFragment swaps
 * fragments by tag through that factory, hiding the current one and adding or showing the next.
 * Helpers bind text, clicks and visibility by id through ViewBinder tasks posted on the inherited
 * SafeHandler, and manage a loading dialog, status bar tint and the phone-state permission
 * request.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solterix.core.content.WindowTint;
import com.solterix.spring.R;
import com.solterix.spring.beta.common.c_view.CvLoadingDialog;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.Authorizable;
import com.solterix.spring.beta.content.DialogBuilders;
import com.solterix.spring.beta.content.FragmentFactory;
import com.solterix.spring.util.DensityUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressLint("Registered")
public class UiBaseActivity extends BaseActivity {
    private Fragment currentFragment;
    /**
     * Null unless onCreate adopts the activity as its factory or a subclass sets one; while null,
     * showFragment does nothing.
     */
    private FragmentFactory fragmentFactory;
    private CvLoadingDialog loadingDialog;
    private View contentView;

    private void initData() {
    }

    @Override
    public void onBackPressed() {
        // The Authorizable fragment's back handling (isAuthorized) runs first; default back
        // handling always follows.
        Fragment current = getCurrentFragment();
        if (Authorizable.class.isInstance(current)) {
            Authorizable authorizable = (Authorizable) current;
            authorizable.isAuthorized();
        }
        super.onBackPressed();
    }

    private int getContentId() {
        return R.id.activity_content;
    }

    protected void applyStatusBarColor() {
        if (useStatusBarColor()) {
            setStatusBarColor(ContextCompat.getColor(this, R.color.day_colorPrimaryDark));
        }
    }

    //<P>默认的为是否使用状态栏颜色</P>
    protected boolean useStatusBarColor() {
        return true;
    }


    /**
     * Boxed so that below Lollipop, with no status bar color getter, callers get null.
     */
    public Integer getStatusBarColor2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getWindow().getStatusBarColor();
        }
        return null;
    }

    //<P>通过反射设置MIUI状态栏深色模式</P>
    public static boolean setStatusBarDarkMode(Window window, boolean enable) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The flag is read at run time from a static field of a class found by name, then
                // setExtraFlags(value, mask) with that flag as mask sets the bit when enable is
                // true and clears it otherwise. Any failure, such as that class being absent, is
                // swallowed and false returned.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(window, enable ? darkModeFlag : 0, darkModeFlag);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    protected void setBarDefault() {
        setStatusBarFlag(false);
    }

    protected void setStatusBarFlag(boolean isNeedStatusView) {
        if (!isNeedStatusView) {
            int sdkInt = Build.VERSION.SDK_INT;
        }
    }

    protected int getStatusBarHeight() {
        // A fixed 73 dp in pixels for the current density, not measured from the system.
        return DensityUtil.dp2px(this, 73f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor();
        // The superclass version is needed here: this class's setContentView inflates into
        // activity_content, which exists only once the base layout is set, so subclasses calling
        // setContentView after super.onCreate land in that frame.
        super.setContentView(R.layout.activity_v2_ui_base);

        initData();
        initFragmentFactory();
        attachContentView();

    }


    private void requestPhonePermission() {
        // Acts only while READ_PHONE_STATE is not granted: after an earlier denial it offers the
        // app settings page in a dialog, otherwise it asks again with request code 11010, answered
        // in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            // 权限已被拒绝过一次，再次向用户解释权限用途，可选操作
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {

                DialogBuilders.createAlertDialogBuilder(this)
                        .setTitle(getResources().getString(R.string.string_dialog_activity_uibase_hinttitle))
                        .setMessage(getResources().getString(R.string.string_dialog_activity_uibase_hintmsg))
                        .setPositiveButton(getResources().getString(R.string.string_dialog_activity_uibase_toset), (dialog, which) ->
                                openAppSettings(dialog, which))
                        .setNegativeButton(getResources().getString(R.string.string_dialog_activity_uibase_cancel), (dialog, which) ->
                                dismissDialog(dialog, which))
                        .show();

            } else {
                // 请求读取手机状态权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        11010);
            }
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent().setAction(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri
                        .fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    private void initFragmentFactory() {
        if (FragmentFactory.class.isInstance(this) && useFragments()) {
            setFragmentFactory((FragmentFactory) this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11010: {
                // A denial re-enters requestPhonePermission, so the user sees the dialog or
                // another request; an empty result array is left alone.
                if (grantResults.length > 0 && grantResults[0]
                        != PackageManager.PERMISSION_GRANTED) {

                    // 权限已被拒绝过一次，再次向用户解释权限用途，可选操作
                    requestPhonePermission();
                }
                return;
            }
            default:
                break;
        }
    }

    protected boolean useFragments() {
        return true;
    }

    private void attachContentView() {
        // With a null view the navi container keeps the visibility set in the layout; otherwise it
        // is made visible and holds the view, also kept in contentView.
        final View contentV = createContentView();
        if (contentV != null) {
            FrameLayout container = findViewById(R.id.navi_container);
            container.setVisibility(View.VISIBLE);
            container.addView(contentV);
            contentView = contentV;
        }
    }

    protected View createContentView() {
        return null;
    }

    protected Fragment getCurrentFragment() {
        return currentFragment;
    }

    protected void setFragmentFactory(FragmentFactory fragmentFactory) {
        this.fragmentFactory = fragmentFactory;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates into the activity_content frame with attachToRoot true, so the root's layout
        // params come from that parent.
        LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) findViewById(getContentId()), true);
    }

    @Override
    public void setContentView(View view) {
        ((FrameLayout) findViewById(getContentId())).addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Example: showing "a" then "b" hides a and adds b, made by the factory, under tag b into the
     * container id getPageIndex("b") returns; showing "a" again hides b and, finding a by tag,
     * only shows it. The hide is a separate transaction committed first. commitAllowingStateLoss
     * lets this run after state is saved, though such a change may be lost on restore.
     */
    protected void showFragment(String tag) {
        FragmentFactory factory = fragmentFactory;
        if (factory != null) {
            FragmentManager fm;
            FragmentTransaction transaction;
            fm = getSupportFragmentManager();
            Fragment toShow = fm.findFragmentByTag(tag);
            if (currentFragment != null) {
                fm.beginTransaction().hide(currentFragment).commitAllowingStateLoss();
            }
            currentFragment = toShow;
            if (currentFragment == null) {
                currentFragment = factory.createFragment(tag);
                transaction = fm.beginTransaction().add(factory.getPageIndex(tag), currentFragment, tag);
            } else {
                transaction = fm.beginTransaction().show(currentFragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    protected void showLoading() {
        showLoadingDialog(true);
    }

    /**
     * One dialog is made lazily and reused; cancelable is updated each call and a showing dialog
     * is not shown again.
     */
    protected void showLoadingDialog(boolean cancelable) {
        if (loadingDialog == null)
            loadingDialog = new CvLoadingDialog(this);
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    protected void setStatusBarColor(int color) {
        WindowTint.setStatusBarColor(color, getWindow());
    }

    protected void setStatusBarBgResource(int resId) {
        // Changes only the background of navi_status_bar_bg in the base layout, not the window's
        // status bar color.
        View contentV = findViewById(R.id.navi_status_bar_bg);
        contentV.setBackgroundResource(resId);
    }

    protected void setStatusBarBgColor(int color) {
        View contentV = findViewById(R.id.navi_status_bar_bg);
        contentV.setBackgroundColor(color);
    }

    /**
     * Binders run through post, so views change after the current message, not during this call.
     */
    protected void setTextForIds(String text, int... resId) {
        bindView(new TextBinder(this, TextView.class, new int[0], text), resId);
    }

    protected void setClickListeners(View.OnClickListener listener, int... resId) {
        bindView(new ViewClickBinder(this, android.view.View.class, new int[0], listener), resId);
    }

    private <T extends View> void bindView(ViewBinder<T> binder, int... resId) {
        // Nothing binds when CommonUtils.hasNull reports a null binder or id array; an empty id
        // list binds nothing either.
        if (CommonUtils.hasNull(new Object[]{binder, resId}))
            return;
        binder.applyToIds(resId);
    }

    private void setVisibilityForIds(int visibility, int... resId) {
        bindView(new VisibilityBinder(this, android.view.View.class, new int[0], visibility), resId);
    }

    protected void hideViews(int... resId) {
        setVisibilityForIds(View.GONE, resId);
    }

    protected void showViews(int... resId) {
        setVisibilityForIds(View.VISIBLE, resId);
    }

    protected void hideView(View view) {
        if (view != null)
            view.setVisibility(android.view.View.GONE);
    }

    protected void showView(View view) {
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    protected final void setLightStatusBar(boolean dark) {
        // Below API 23 nothing changes. Otherwise only the light-status-bar bit of the current
        // flags is toggled, cleared when dark is true and set when false, other bits kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int systemUiFlags = decorView.getSystemUiVisibility();
            if (dark) {
                systemUiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(systemUiFlags);
        }
    }

    /**
     * Inner class, so every binder needs an enclosing UiBaseActivity, passed by subclasses through
     * uiBaseActivity.super; viewClass decides which found views reach applyToView.
     */
    abstract class ViewBinder<T> {
        Class<T> viewClass;

        ViewBinder(Class<T> clazz, int... resId) {
            viewClass = clazz;
        }

        private void bindViews(int[] resId) {
            View v;
            for (int id : resId) {
                // Ids that find no view, or a view not of viewClass, are skipped, as isInstance is
                // false for null.
                v = findViewById(id);
                if (viewClass.isInstance(v)) {
                    T t = (T) v;
                    applyToView(t);
                }
            }
        }

        abstract void applyToView(T view);

        void applyToIds(final int... resId) {
            // Lookup happens in the posted task, so views added before that message runs are
            // found; once the activity is finishing the post is refused and nothing binds.
            post(() -> bindViews(resId));
        }

    }

}
