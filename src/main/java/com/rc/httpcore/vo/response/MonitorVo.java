/*
 * Video stream addresses for one camera channel, one String per protocol variant. It implements
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the same sixteen Strings in the same order, because a Parcel is read
 * strictly in sequence. If one side is reordered or a field is added to only one side, every later
 * field gets the wrong value.
 */
package com.rc.httpcore.vo.response;

import android.os.Parcel;
import android.os.Parcelable;

public class MonitorVo implements Parcelable {


    /**
     * Sets only the app name and the fmp4 url; the other fourteen fields stay null.
     */
    public MonitorVo(String app, String fmp4) {
        this.app = app;
        this.fmp4 = fmp4;
    }

    public String app;
    public String streamId;
    public String deviceID;
    public String channelId;
    public String flv;
    public String ws_flv;
    public String fmp4;
    public String ws_fmp4;
    public String hls;
    public String ws_hls;
    public String ts;
    public String ws_ts;
    public String rtmp;
    public String rtsp;
    public String rtc;
    public String mediaServerId;

    public MonitorVo() {
    }


    /**
     * Zero means no special objects such as file descriptors are in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all sixteen fields in declaration order, app first and mediaServerId last; null
     * Strings are written as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.app);
        dest.writeString(this.streamId);
        dest.writeString(this.deviceID);
        dest.writeString(this.channelId);
        dest.writeString(this.flv);
        dest.writeString(this.ws_flv);
        dest.writeString(this.fmp4);
        dest.writeString(this.ws_fmp4);
        dest.writeString(this.hls);
        dest.writeString(this.ws_hls);
        dest.writeString(this.ts);
        dest.writeString(this.ws_ts);
        dest.writeString(this.rtmp);
        dest.writeString(this.rtsp);
        dest.writeString(this.rtc);
        dest.writeString(this.mediaServerId);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    public MonitorVo(Parcel in) {
        this.app = in.readString();
        this.streamId = in.readString();
        this.deviceID = in.readString();
        this.channelId = in.readString();
        this.flv = in.readString();
        this.ws_flv = in.readString();
        this.fmp4 = in.readString();
        this.ws_fmp4 = in.readString();
        this.hls = in.readString();
        this.ws_hls = in.readString();
        this.ts = in.readString();
        this.ws_ts = in.readString();
        this.rtmp = in.readString();
        this.rtsp = in.readString();
        this.rtc = in.readString();
        this.mediaServerId = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MonitorVo> CREATOR = new Creator<MonitorVo>() {
        @Override
        public MonitorVo createFromParcel(Parcel source) {
            return new MonitorVo(source);
        }

        @Override
        public MonitorVo[] newArray(int size) {
            return new MonitorVo[size];
        }
    };
}
