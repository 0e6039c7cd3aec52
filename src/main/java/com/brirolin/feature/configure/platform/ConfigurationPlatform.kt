/*
 * Serves fixed JSON configuration text for device-binding screens as RxJava Observables chosen by
 * a string key. read wraps emitConfigForKey in Observable.create, so no key matching happens until
 * something subscribes. Each subscription then gets exactly one string followed by completion. An
 * exact match on the by-type key yields the nested device tree, and a key starting with the QR
 * distribution key yields the single 4G guide object. Any other key yields an empty string rather
 * than an error, and no state is kept between calls.
 */
package com.brirolin.feature.configure.platform

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

object ConfigurationPlatform {

    /**
     * Matched by exact equality only, so any suffix or variant of this key falls through to the
     * empty result.
     */
    const val bindingByTypeKey = "device.binding.by.type"

    /**
     * Used as a prefix, so for example "device.binding.qrcode.distribution.x" also receives the 4G
     * guide.
     */
    const val bindingQrcodeDistributionKey = "device.binding.qrcode.distribution"


    /**
     * A single binding-way entry whose extra holds guide and failure fields. The description
     * values contain HTML markup such as br and anchor tags, so consumers must render them as
     * HTML.
     */
    const val fourGAddGuideJson = "{\n" +
            "    \"name\": \"4G添加\",\n" +
            "    \"desc\": \"设备插入4G卡，然后添加\",\n" +
            "    \"type\": \"way_direct\",\n" +
            "    \"extra\": {\n" +
            "        \"guideTitle\": \"连通电源\",\n" +
            "        \"guideDesc\": \"插入4G卡！<br>重置设备，等候提示灯快闪，具体看<a href=\\\"https://www.qq.com/\\\">教程</a>\",\n" +
            "        \"guideImage\": \"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\",\n" +
            "        \"failedTitle\": \"\",\n" +
            "        \"failedDesc\": \"1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\\\"https://www.qq.com/\\\">重置复位</a>\",\n" +
            "        \"failedImage\": \"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\"\n" +
            "    }\n" +
            "}"


    /**
     * A root node with a child list of categories, each carrying an icon and its own child list,
     * down to leaves with a type and extra. Some leaves' extra use failedTips while others use
     * failedTitle, failedDesc and failedImage, so readers must tolerate either set.
     */
    const val deviceTreeJson =
            "{\"name\":\"\",\"type\":\"\",\"desc\":\"\",\"child\":[{\"name\":\"摄像机\",\"desc\":\"\",\"icon\":\"https://cdn.icon-icons.com/icons2/3685/PNG/96/youtube_logo_icon_229295.png\",\"child\":[{\"name\":\"WiFi摄像机\",\"type\":\"WiFi-Camera\",\"type\":\"device_group\",\"desc\":\"通过WiFi或者网线来连接的摄像机\",\"child\":[{\"name\":\"快速添加\",\"desc\":\"通过设备AP连接配对WiFi\",\"type\":\"way_ap\",\"extra\":{\"guideTitle\":\"连通电源\",\"guideDesc\":\"等候提示灯快闪或者听到提示音\",\"guideImage\":\"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png\",\"failedTips\":\"检查设备是否通电\"}},{\"name\":\"设备扫码添加\",\"desc\":\"设备扫描手机上的二维码配对WiFi\",\"type\":\"way_reverse_qrcode\",\"extra\":{\"guideTitle\":\"连通电源\",\"guideDesc\":\"等候提示灯快闪或者听到<a href=\\\"https://www.qq.com/\\\">访问教程</a>\",\"guideImage\":\"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\",\"failedTitle\":\"添加失败\",\"failedDesc\":\"1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\\\"https://www.qq.com/\\\">重置复位</a>\",\"failedImage\":\"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\"}},{\"name\":\"有线添加\",\"desc\":\"设备插入网线，与路由器连接\",\"type\":\"way_wired\",\"extra\":{\"guideTitle\":\"连通电源\",\"guideDesc\":\"插入网线！<br>等候提示灯快闪或者听到<a href=\\\"https://www.qq.com/\\\">访问教程</a>\",\"guideImage\":\"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\",\"failedTitle\":\"添加失败\",\"failedDesc\":\"1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\\\"https://www.qq.com/\\\">重置复位</a>\",\"failedImage\":\"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\"}}]},{\"name\":\"4G摄像机\",\"desc\":\"通过插入4G卡来连接的摄像机\",\"child\":[{\"name\":\"扫码添加\",\"desc\":\"手机扫描设备二维码\",\"type\":\"way_scan_qrcode\",\"extra\":{\"guideTitle\":\"连通电源\",\"guideDesc\":\"重置4G设备！<br>等候提示灯快闪或者听到<a href=\\\"https://www.qq.com/\\\">访问教程</a>\",\"guideImage\":\"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\",\"failedTitle\":\"添加失败\",\"failedDesc\":\"1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\\\"https://www.qq.com/\\\">重置复位</a>\",\"failedImage\":\"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\"}},{\"name\":\"有线添加\",\"desc\":\"设备插入网线，与路由器连接\",\"type\":\"way_wired\",\"extra\":{\"guideTitle\":\"连通电源\",\"guideDesc\":\"等候提示灯快闪或者听到提示音\",\"guideImage\":\"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png\",\"failedTips\":\"检查设备是否通电\"}}]}]},{\"name\":\"行车记录仪\",\"type\":\"\",\"desc\":\"\",\"icon\":\"https://cdn.icon-icons.com/icons2/3685/PNG/96/messenger_logo_icon_229285.png\",\"child\":[{\"name\":\"快速添加\",\"desc\":\"\",\"type\":\"ap\",\"extra\":{\"guideTitle\":\"连通电源\",\"guideDesc\":\"等候提示灯快闪或者听到提示音\",\"guideImage\":\"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png\",\"failedTips\":\"检查设备是否通电\"}},{\"name\":\"设备扫码添加\",\"desc\":\"\",\"type\":\"reverseQrCode\",\"extra\":{\"guideTitle\":\"连通电源\",\"guideDesc\":\"等候提示灯快闪或者听到提示音\",\"guideImage\":\"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png\",\"failedTips\":\"检查设备是否通电\"}}]}]}"


    /**
     * Emits one onNext and then onComplete on every path and never calls onError. Branch order
     * matters only if one key ever starts with the other.
     */
    private fun emitConfigForKey(key: String, emitter: ObservableEmitter<String>) {
        when {
            key == bindingByTypeKey -> {
                emitter.onNext(deviceTreeJson)
            }

            // Any key with this prefix gets the 4G guide
            key.startsWith(bindingQrcodeDistributionKey) -> {
                emitter.onNext(fourGAddGuideJson)
            }
            else -> {
                // Unknown keys, including an empty key, produce an empty string, so subscribers
                // must test for emptiness instead of relying on an error signal.
                emitter.onNext("")
            }
        }
        // Completing after the single value lets operators such as first or toList terminate.
        emitter.onComplete()
    }

    /**
     * The result is cold: every subscriber re-runs the match on its subscribing thread unless
     * subscribeOn is applied.
     */
    fun read(key: String): Observable<String> {
        return Observable.create<String> { emitter ->
            emitConfigForKey(key, emitter)
        }
    }

    fun cache(content: String) {

    }
}
