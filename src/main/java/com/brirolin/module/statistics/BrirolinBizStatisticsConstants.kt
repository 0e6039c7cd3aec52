package com.brirolin.module.statistics

/** Keys of the app's business statistics. */
object BrirolinBizStatisticsConstants {
    const val App_Log_Dir_Size_KB = "App_Log_Dir_Size_KB"
    const val Message_Detail_Cloud_Service_Ad_Click_Count = "Message_Detail_Cloud_Service_Ad_Click_Count"
    const val Message_Detail_Cloud_Service_Ad_View_Count = "Message_Detail_Cloud_Service_Ad_View_Count"
    const val Message_List_No_Event_Super_AI_AD_Click = "Message_List_No_Event_Super_AI_AD_Click"
    const val Message_List_No_Event_Super_AI_AD_Exposure = "Message_List_No_Event_Super_AI_AD_Exposure"
}
