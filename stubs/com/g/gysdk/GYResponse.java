/* Stand-in for the GY one-click sign-in SDK: the answer of one of its calls. */
package com.g.gysdk;

public class GYResponse {
    private final int code;
    private final String msg;

    public GYResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "GYResponse(code=" + code + ", msg=" + msg + ")";
    }
}
