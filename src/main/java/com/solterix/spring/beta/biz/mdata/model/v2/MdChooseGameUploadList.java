/*
 * Holds one installed or uploadable app entry for the choose-game upload list: icon, label,
 * version code, APK file and package name, plus an optional UpBean carrying server status.
 * fromPackageInfo builds an entry from a ResolveInfo and PackageManager, and isInStatus reads the
 * attached UpBean's status. The two transient flags are local UI markers that Gson leaves out when
 * the object is serialized.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;

import java.io.File;

public class MdChooseGameUploadList implements ListItem {
    private Drawable drawable;
    private String name;
    private String versionCode;
    private File apkFile;
    private String packageName;
    /**
     * transient so Gson serialization skips it along with isMarkedRemoved; callers set both
     * through their setters.
     */
    private transient boolean isLocalInstalled;
    private transient boolean isMarkedRemoved;
    private UpBean bean;

    /**
     * Server-side status record for one package; Gson maps the JSON keys package_name and id onto
     * packageName and statusId, while status uses its own field name.
     */
    public static class UpBean {
        @SerializedName("package_name")
        private String packageName;
        private int status;
        @SerializedName("id")
        private int statusId;

        public UpBean(String packageName, int status, int statusId) {
            this.packageName = packageName;
            this.status = status;
            this.statusId = statusId;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getStatus() {
            return status;
        }

        public int getStatusId() {
            return statusId;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusId(int statusId) {
            this.statusId = statusId;
        }
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_choose_game_upload_list;
    }

    public File getApkFile() {
        return apkFile;
    }

    public UpBean getBean() {
        return bean;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * True only when a bean is attached and its status is zero or negative; e.g. status -1 or 0
     * gives true, status 2 gives false, and no bean gives false.
     */
    public boolean isInStatus() {
        return (bean != null && bean.status <= 0);
    }

    public boolean isLocalInstalled() {
        return isLocalInstalled;
    }

    public boolean isMarkedRemoved() {
        return isMarkedRemoved;
    }

    public void setApkFile(File apkFile) {
        this.apkFile = apkFile;
    }

    public void setBean(UpBean bean) {
        this.bean = bean;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setLocalInstalled(boolean localInstalled) {
        isLocalInstalled = localInstalled;
    }

    public void setMarkedRemoved(boolean markedRemoved) {
        isMarkedRemoved = markedRemoved;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Returns null when either argument is null or when the package lookup throws, so callers must
     * null-check the result. The object built is a MdV4ChooseMyGame, which the return type
     * requires to be a MdChooseGameUploadList.
     */
    public static MdChooseGameUploadList fromPackageInfo(PackageManager packageManager, ResolveInfo resolveInfo) {
        if (null == resolveInfo || null == packageManager)
            return null;
        String name = resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString();
        String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
        MdV4ChooseMyGame game = new MdV4ChooseMyGame();
        game.setDrawable(resolveInfo.activityInfo.applicationInfo.loadIcon(packageManager));
        game.setName(name);
        try {
            // versionCode is an int turned into a String by concatenating an empty string, e.g. 42
            // becomes "42"; a failed lookup drops the whole entry rather than leaving the version
            // empty.
            game.setVersionCode(packageManager.getPackageInfo(packageName, 16384).versionCode + "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The APK file points at the application's publicSourceDir path.
        game.setApkFile(new File(resolveInfo.activityInfo.applicationInfo.publicSourceDir));
        game.setPackageName(packageName);
        return game;
    }
}
