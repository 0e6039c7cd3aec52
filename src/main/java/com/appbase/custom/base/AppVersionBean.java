/*
 * Holds one upgrade offer in private fields with getters and setters. It implements Parcelable so
 * it can be put into an Intent or Bundle and rebuilt elsewhere. writeToParcel and the Parcel
 * constructor must walk the seven fields in the same order, since a parcel carries values without
 * names.
 */
package com.appbase.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

/** The newest app version the server offers, and how to get it. */
public class AppVersionBean implements Parcelable {
    private String version_code;
    private int version_no;
    private int forced_upgrade;
    private String alert_msg;
    private String download_link;
    private String webLink;
    private String MD5;

    public AppVersionBean() {
    }

    /**
     * Reads in writeToParcel's order: version_code, version_no, forced_upgrade, alert_msg,
     * download_link, webLink, MD5. Moving or adding a field on one side only shifts every later
     * read onto the wrong value.
     */
    protected AppVersionBean(Parcel in) {
        version_code = in.readString();
        version_no = in.readInt();
        forced_upgrade = in.readInt();
        alert_msg = in.readString();
        download_link = in.readString();
        webLink = in.readString();
        MD5 = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild the bean from a parcel, and newArray
     * serves typed arrays.
     */
    public static final Creator<AppVersionBean> CREATOR = new Creator<AppVersionBean>() {
        @Override
        public AppVersionBean createFromParcel(Parcel in) {
            return new AppVersionBean(in);
        }

        @Override
        public AppVersionBean[] newArray(int size) {
            return new AppVersionBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version_code);
        dest.writeInt(version_no);
        dest.writeInt(forced_upgrade);
        dest.writeString(alert_msg);
        dest.writeString(download_link);
        dest.writeString(webLink);
        dest.writeString(MD5);
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public int getVersion_no() {
        return version_no;
    }

    public void setVersion_no(int version_no) {
        this.version_no = version_no;
    }

    /** 1 when the user must upgrade before going on. */
    public int getForced_upgrade() {
        return forced_upgrade;
    }

    public void setForced_upgrade(int forced_upgrade) {
        this.forced_upgrade = forced_upgrade;
    }

    public String getAlert_msg() {
        return alert_msg;
    }

    public void setAlert_msg(String alert_msg) {
        this.alert_msg = alert_msg;
    }

    public String getDownload_link() {
        return download_link;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    @Override
    public String toString() {
        // Leaves out alert_msg, webLink and MD5, so a logged bean does not show them.
        return "AppVersionBean{version_code=" + version_code + ", version_no=" + version_no
                + ", forced_upgrade=" + forced_upgrade + ", download_link=" + download_link + "}";
    }
}
