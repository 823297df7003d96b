/*
 * Holds the details needed to start a game session: a server address, a WebSocket port string, a
 * numeric server port, a verify string and an audio track setting. Instances come either from the
 * public constructor, which leaves ws_port unset, or from a Parcel through CREATOR. isValid gates
 * use by checking the port and the two required strings.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solterix.spring.beta.common.util.CommonUtils;

public class BnV2GameStartEntity implements Parcelable {

    private String cn_ip;
    private String ws_port;
    private int as_port;
    private String verify;
    private int audioTrackConfig;

    /**
     * The read order (string, string, int, string, int) must match writeToParcel field for field,
     * or values land in the wrong fields.
     */
    protected BnV2GameStartEntity(Parcel in) {
        cn_ip = in.readString();
        ws_port = in.readString();
        as_port = in.readInt();
        verify = in.readString();
        audioTrackConfig = in.readInt();
    }

    public static final Creator<BnV2GameStartEntity> CREATOR = new Creator<BnV2GameStartEntity>() {
        @Override
        public BnV2GameStartEntity createFromParcel(Parcel in) {
            return new BnV2GameStartEntity(in);
        }

        @Override
        public BnV2GameStartEntity[] newArray(int size) {
            return new BnV2GameStartEntity[size];
        }
    };

    /**
     * ws_port is not a parameter, so it stays null until setWs_port is called.
     */
    public BnV2GameStartEntity(String cn_ip, int as_port, String verify, int audioTrackConfig) {
        this.cn_ip = cn_ip;
        this.as_port = as_port;
        this.verify = verify;
        this.audioTrackConfig = audioTrackConfig;
    }

    public String getServerIp() {
        return cn_ip;
    }

    public int getServerPort() {
        return as_port;
    }

    public String getVerify() {
        return verify;
    }

    public String getWs_port() {
        return ws_port;
    }

    public void setWs_port(String ws_port) {
        this.ws_port = ws_port;
    }

    /**
     * This returns true only when as_port is above 0 and CommonUtils.isAnyEmpty reports neither
     * cn_ip nor verify as empty. For example, as_port 0 gives false whatever the strings hold.
     * ws_port and audioTrackConfig are not checked.
     */
    public boolean isValid() {
        return as_port > 0
                && !CommonUtils.isAnyEmpty(new String[]{
                cn_ip, verify
        });
    }

    public void setAudioTrackConfig(int audioTrackConfig) {
        this.audioTrackConfig = audioTrackConfig;
    }

    public int getAudioTrackConfig() {
        return this.audioTrackConfig;
    }

    @Override
    public String toString() {
        // The values are appended with no separators, and audioTrackConfig is left out. With cn_ip
        // "a", ws_port unset, as_port 9 and verify "v", the result is "anull9v", because
        // StringBuilder appends a null String as "null".
        StringBuilder sb = new StringBuilder();
        sb.append(cn_ip);
        sb.append(ws_port);
        sb.append(as_port);
        sb.append(verify);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cn_ip);
        dest.writeString(ws_port);
        dest.writeInt(as_port);
        dest.writeString(verify);
        dest.writeInt(audioTrackConfig);
    }
}
