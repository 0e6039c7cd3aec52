/*
 * Holds a device's IP setting as a DHCP flag and five ASCII addresses, builds the fixed 84-byte
 * little-endian command that sets it, and moves between screens as one Gson JSON string in a
 * parcel.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.tg.data.bean.JsonParcel;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** The IP setting of a device: DHCP on (1) or off, and its addresses as text. */
public class SMsgAVIoctrlIPCONFIGRespBean implements Parcelable {
    public int bDhcpEnabled;
    public byte[] ip = new byte[0];
    public byte[] netmask = new byte[0];
    public byte[] gateway = new byte[0];
    public byte[] dns1 = new byte[0];
    public byte[] dns2 = new byte[0];

    /**
     * value must not be null; characters outside ASCII become '?' bytes.
     */
    public void setIp(String value) {
        ip = value.getBytes(StandardCharsets.US_ASCII);
    }

    public void setNetmask(String value) {
        netmask = value.getBytes(StandardCharsets.US_ASCII);
    }

    public void setGateway(String value) {
        gateway = value.getBytes(StandardCharsets.US_ASCII);
    }

    public void setDns1(String value) {
        dns1 = value.getBytes(StandardCharsets.US_ASCII);
    }

    public void setDns2(String value) {
        dns2 = value.getBytes(StandardCharsets.US_ASCII);
    }

    public byte[] parseContent(int dhcp, String ip, String netmask, String gateway, String dns1, String dns2) {
        return parseContentEx(dhcp, ip, netmask, gateway, dns1, dns2);
    }

    /** The set-IP command: int DHCP flag, then each address in 16 bytes, NUL-padded. */
    public static byte[] parseContentEx(int dhcp, String ip, String netmask, String gateway, String dns1, String dns2) {
        // 4 bytes for the flag plus 16 for each of the five addresses gives 84 bytes, and allocate
        // fills them all with zeros.
        ByteBuffer out = ByteBuffer.allocate(4 + 5 * 16).order(ByteOrder.LITTLE_ENDIAN).putInt(dhcp);
        for (String value : new String[]{ip, netmask, gateway, dns1, dns2}) {
            byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.US_ASCII);
            int start = out.position();
            out.put(bytes, 0, Math.min(bytes.length, 15));
            out.position(start + 16);
        }
        return out.array();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<SMsgAVIoctrlIPCONFIGRespBean> CREATOR = JsonParcel.creator(SMsgAVIoctrlIPCONFIGRespBean.class);
}
