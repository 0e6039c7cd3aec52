/*
 * Turns an ad report into a GET request URL and hands it to ReportDispatcher. report parses the
 * params JSON. buildUrl picks the base URL from a JSON config string or from the provider default.
 * It then adds fixed query fields, any extra pairs from the config's trp object, and only those
 * params whose keys appear in paramNames, renamed to their short query names. Both lookup tables
 * are built once in the static block and wrapped unmodifiable.
 */
package com.talnobex;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ReportUrlHelper {

    /**
     * Acts as both whitelist and rename table: a params key not listed here is left out of the
     * URL.
     */
    public static final Map<String, String> paramNames;
    /**
     * Keyed by the params field adnType; the looked-up value becomes the ds query field.
     */
    public static final Map<Integer, String> adTypeCodes;

    static {
        Map<String, String> map = new HashMap<>();
        map.put("price", "sp");
        map.put("adnCodeId", "dspz");
        map.put("cardIndex", "cdi");
        map.put("creativeType", "fe_ardt");
        map.put("industry", "fe_aiid");
        map.put("apkName", "pkg");
        map.put("appName", "app");
        map.put("source", "dsps");
        map.put("title", "crt");
        map.put("uuid", "c");
        map.put("entryId", "fe_entry");
        paramNames = Collections.unmodifiableMap(map);
        Map<Integer, String> typeCodes = new HashMap<>();
        typeCodes.put(4, "71000240");
        typeCodes.put(8, "71000247");
        typeCodes.put(7, "71000248");
        typeCodes.put(5, "71000253");
        adTypeCodes = Collections.unmodifiableMap(typeCodes);

    }


    /**
     * Empty or null params mean nothing is sent. Any failure in parsing, building or sending is
     * caught and logged under the ssp_adn tag rather than thrown to the caller.
     */
    public static void report(int appId, String reportUrl, String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            JSONObject paramsObj = new JSONObject(params);
            String url = buildUrl(reportUrl, paramsObj, appId);
            ReportRequest request = new ReportRequest.Builder().setUrl(url)
                    .build();
            ReportDispatcher.getInstance().send(request);
        } catch (Exception ex) {
            ErrorLogger.log("ssp_adn", "report", ex);
        }
    }

    public static String buildUrl(String urlStr, JSONObject params, int appId) {
        JSONObject cloudControl = null;
        // urlStr is read as a JSON config. If it is plain text or malformed, parsing fails
        // silently, and the default URL is used with no trp extras.
        try {
            cloudControl = new JSONObject(urlStr);
        } catch (Exception ex) {
        }
        String url = null;
        if (cloudControl != null) {
            url = cloudControl.optString("url");
        }
        if (TextUtils.isEmpty(url)) {
            url = ReportUrlProvider.getDefaultUrl();
        }
        // Makes the base ready for the next key. For example, host/path becomes host/path?,
        // host/path?x=1 becomes host/path?x=1&, and a base already ending in ? or & is left as is.
        if (!url.contains("?")) {
            url += "?";
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            url += "&";
        }
        StringBuilder returnUrl = new StringBuilder(url);
        returnUrl.append("a=");
        returnUrl.append(appId);

//      DSP 上报类型
        returnUrl.append("&ds=");
        returnUrl.append(adTypeCodes.get(params.optInt("adnType")));
//        服务时间（十位秒级时间戳）
        returnUrl.append("&b=");
        returnUrl.append(System.currentTimeMillis() / 1000);
        returnUrl.append("&dspt=2");

//      拼接配置中 trp 附加的参数
        if (cloudControl != null) {
            // Config pairs are appended as they are, without the encode step applied to params
            // below; a pair whose key or value is empty is skipped.
            JSONObject trp = cloudControl.optJSONObject("trp");
            if (trp != null) {
                Iterator<String> keys = trp.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = trp.optString(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        returnUrl.append("&");
                        returnUrl.append(key);
                        returnUrl.append('=');
                        returnUrl.append(value);
                    }
                }
            }
        }


        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!paramNames.containsKey(key)) {
                continue;
            }
            // Example: params {"price":"1.5","foo":"x"} yields &sp= followed by the encoded 1.5,
            // while foo is dropped. A value that encodes to empty is also skipped.
            String value = ClickInfoUtil.encode(params.optString(key));
            if (!TextUtils.isEmpty(value)) {
                returnUrl.append('&');
                returnUrl.append(paramNames.get(key));
                returnUrl.append('=');
                returnUrl.append(value);
            }
        }
        return returnUrl.toString();
    }
}
