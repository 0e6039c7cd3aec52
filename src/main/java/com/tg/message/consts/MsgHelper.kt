/*
 * Decides whether a message counts as paid from its isPay flag, its tag and the device's prestore
 * state, and logs every input before deciding.
 */
package com.tg.message.consts

import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.http.entity.MessageDataBean
import com.tg.message.msg.MessageDataHolder

/**
 * Msg Helper
 */
object MsgHelper {

    /**
     * The result is true only when isPay == 1 and either the device has no prestore or the message
     * start time falls in the prestore free window. For tags listed in MsgConsts.tags other than
     * ai_summary, the result is also forced to false when isOnlyAiSentryServer holds. Example: tag
     * motion, isPay 1 and no prestore gives true, but false once isOnlyAiSentryServer is true; an
     * unlisted or null tag skips that server check.
     */
    fun isPay(eventMessage: MessageDataBean.ItemsBean, mDeviceItem: DeviceItem): Boolean {
        val tag: String? = eventMessage.tag
        // This log call runs hasPrestore and inPrestoreFree itself, so both are evaluated on every
        // call, even when the decision below does not reach them.
        TGLog.i(
            "MsgHelper",
            "isPay: " + eventMessage.isPay + " , tag = " + tag + ",isOnlyAiSentryServer() = " +
                    DeviceItemHelper.isOnlyAiSentryServer(mDeviceItem) + "，hasRestore() = " +
                    MessageDataHolder.hasPrestore(mDeviceItem) + ", inRestoreFree() =" +
                    MessageDataHolder.inPrestoreFree(mDeviceItem, eventMessage.getStart_time())
        )
        var isPay: Boolean
        if (MsgConsts.tags.contains(tag)) {
            isPay = false
            if (eventMessage.isPay == 1) {
                //非AI摘要消息，并且只有AiSentry服务器
                if (!StringUtils.equalsIgnoreCase(
                        eventMessage.tag,
                        "ai_summary"
                    )
                    && DeviceItemHelper.isOnlyAiSentryServer(mDeviceItem)
                ) {
                    isPay = false
                    return isPay
                }
                if (!MessageDataHolder.hasPrestore(mDeviceItem)
                    || MessageDataHolder.inPrestoreFree(
                        mDeviceItem,
                        eventMessage.getStart_time()
                    )
                ) {
                    isPay = true
                } else {
                    isPay = false
                }
            }
        } else if (eventMessage.isPay == 1
            && (!MessageDataHolder.hasPrestore(mDeviceItem)
                    || MessageDataHolder.inPrestoreFree(mDeviceItem, eventMessage.getStart_time()))
        ) {
            isPay = true
        } else {
            isPay = false
        }
        return isPay
    }
}
