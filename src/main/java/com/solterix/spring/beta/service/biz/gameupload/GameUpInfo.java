/*
 * Holds the mutable state of one game image upload, shared by the upload steps and the UI through
 * a Broadcaster. The game name, package name and hash are fixed at construction. The steps then
 * fill in the MD5 (kept in uploadToken), the server's upload info, the progress and any error.
 * State changes go through setState, which remembers the previous value under the object's lock so
 * isStateChanged can compare the two. The steps publish shallow copies made by copyState.
 */
package com.solterix.spring.beta.service.biz.gameupload;

import com.solterix.spring.beta.biz.mdata.bean.BnQnInfo;

/**
 * 游戏镜像上传信息
 */
public class GameUpInfo implements Cloneable {
    /**
     * Receives the value passed to setErrorMessage, which setError supplies from the error's
     * message, and is returned by getErrorMessage.
     */
    private String localMd5;
    private double progress;
    /**
     * Md5Step stores the computed MD5 here, and UploadInfoStep sends it as the hash parameter.
     */
    private String uploadToken;
    private BnQnInfo qnInfo;
    private GameUpError error;
    private GameUpState state = GameUpState.IDLE;
    private GameUpState previousState = GameUpState.IDLE;
    private final String gameName;
    private final String packageName;
    private final String hash;
    private String version;

    GameUpInfo(String gName, String hash, String packageName, String version) {
        this.gameName = gName;
        this.packageName = packageName;
        this.hash = hash;
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    void setProgress(double progress) {
        this.progress = progress;
    }

    void setQnInfo(BnQnInfo qnInfo) {
        this.qnInfo = qnInfo;
    }

    /**
     * Only state and previousState are guarded by this lock; the other fields are read and written
     * without it.
     */
    public void setState(GameUpState state) {
        synchronized (this) {
            this.previousState = this.state;
            this.state = state;
        }
    }

    public void setError(GameUpError error) {
        this.error = error;
        if (error != null) {
            setErrorMessage(error.message);
        }
    }

    void setErrorMessage(String md5) {
        this.localMd5 = md5;
    }

    String getUploadToken() {
        return uploadToken;
    }


    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public GameUpError getError() {
        return error;
    }

    public BnQnInfo getQnInfo() {
        return qnInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * After setState(UPLOADING) twice in a row, previousState and state are both UPLOADING, so
     * this returns false even though the upload is running.
     */
    public boolean isStateChanged() {
        synchronized (this) {
            return previousState != state;
        }
    }

    public GameUpState getState() {
        synchronized (this) {
            return state;
        }
    }

    public String getGameName() {
        return gameName;
    }

    public String getHash() {
        return hash;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * Returns an empty string, never null, when no message was set.
     */
    public String getErrorMessage() {
        return localMd5 == null ? "" : localMd5;
    }

    /**
     * Object.clone makes a shallow copy, so qnInfo and error are shared with the original while
     * state and progress are copied by value. Because the class implements Cloneable, the
     * exception is not thrown here.
     */
    protected GameUpInfo copyState() throws CloneNotSupportedException {
        return (GameUpInfo) super.clone();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copyState();
    }

    @Override
    public String toString() {
        return "GINFO: " + gameName + " - " + state;
    }
}
