/*
 * Holds the names used to tag client statistics events: each EVENT_ constant is a Chinese label
 * for one step of connecting, waking, streaming, playback, intercom, binding or command handling,
 * and each GROUP_ constant is a snake_case category key. The two lists at the end pick subsets of
 * these events: playKeyEvents orders thirteen milestones from starting a connection to the first
 * rendered frame, and statsKeyEvents names the two frame-rate summaries. No code here ties an
 * event to a group.
 */
package com.brirolin.iot.core.data.statistics

object StatisticEvents {
    /**
     * The message status-code event is declared together with its own group key, unlike the other
     * events, whose groups are defined further down.
     */
    const val EVENT_MESSAGE_CODE = "消息状态码"
    const val GROUP_MESSAGE_CODE = "group_message_code"
    //开始连接设备
    const val EVENT_DEVICE_CONNECT = "开始连接设备"
    //查询连接信息
    const val EVENT_DEVICE_CONNECT_INFO = "查询连接信息"
    //发送唤醒请求
    const val EVENT_LOW_POWER_TRIGGER_REMOTE_WAKEUP = "发送唤醒请求"
    //远程唤醒成功
    const val EVENT_LOW_POWER_REMOTE_WAKEUP_RESULT = "远程唤醒成功"
    //远程唤醒超时
    const val EVENT_LOW_POWER_REMOTE_WAKEUP_TIMEOUT = "远程唤醒超时"
    //发送设备密码
    const val EVENT_DEVICE_PASSWORD_SENT = "发送设备密码"
    //设备密码响应
    const val EVENT_DEVICE_PASSWORD_CHECK_RESULT = "设备密码响应"
    //连接状态更新
    const val EVENT_CONNECTION_STATUS_UPDATE = "连接状态更新"
    //连接成功建立
    const val EVENT_CONNECTION_STATUS_SUCCESS = "连接成功建立"
    //设备连接细节
    const val EVENT_CONNECTION_STATUS_INTERNAL_UPDATE = "设备连接细节"
    //启动实时传输
    const val EVENT_START_LIVE_STREAM = "启动实时传输"
    //停止实时传输
    const val EVENT_STOP_LIVE_STREAM = "停止实时传输"
    //开始本地回放
    const val EVENT_START_CARD_PLAYBACK_STREAM = "开始本地回放"
    //停止本地回放
    const val EVENT_STOP_CARD_PLAYBACK_STREAM = "停止本地回放"
    //云端录像跳转
    const val EVENT_SEEK_CLOUD_STREAM = "云端录像跳转"
    //收到首帧视频
    const val EVENT_VIDEO_FIRST_FRAME_RECEIVED = "收到首帧视频"
    //收到首帧音频
    const val EVENT_AUDIO_FIRST_FRAME_RECEIVED = "收到首帧音频"
    //视频时间异常
    const val EVENT_VIDEO_FRAME_INTERVAL_ERROR = "视频时间异常"
    //视频发生丢帧
    const val EVENT_VIDEO_FRAME_SEQ_ERROR = "视频发生丢帧"
    //视频数据统计
    const val EVENT_AVERAGE_VIDEO_FRAME_RATE = "视频数据统计"

    //音频数据统计
    const val EVENT_AVERAGE_AUDIO_FRAME_RATE = "音频数据统计"
    //发生视频缓冲
    const val EVENT_BUFFER_OCCURED = "发生视频缓冲"
    //关键帧的间隔
    const val EVENT_VIDEO_KEY_FRAME_INTERVAL = "关键帧的间隔"
    //开始语音对讲
    const val EVENT_START_AUDIO_INTERCOM = "开始语音对讲"
    //结束语音对讲
    const val EVENT_END_AUDIO_INTERCOM = "结束语音对讲"
    //视频解码开始
    const val EVENT_VIDEO_RENDER_START = "视频解码开始"
    //首帧画面出现
    const val EVENT_VIDEO_RENDER_INITIAL_FRAME = "首帧画面出现"
    //设置视频码流、分辨率
    const val EVENT_SWITCH_RESOLUTION = "设置视频码流"
    //获取绑定令牌
    const val EVENT_GOT_BINDING_TOKEN = "获取绑定令牌"
    /**
     * Although it sits among the event names, this is a group key, in the same snake_case form as
     * the GROUP_ constants below.
     */
    const val GROUP_INTERCOM = "client_talkback"

    /**
     * From here on the events carry no label comments, so the string value itself is the only
     * description of each event.
     */
    const val EVENT_QUERY_LOCAL_REPLAY_LIST = "本地回放列表"
    const val EVENT_CLOUD_RECORD_DOWNLOAD_FAILED = "云录下载失败"
    const val EVENT_CONNECTION_DATA_THREAD = "数据线程状态"
    const val EVENT_DEVICE_DISCONNECT = "触发断开连接"
    const val EVENT_REPLY_RECEIVED = "设备指令响应"
    const val EVENT_PAGE_STATE ="页面状态切换"
    const val EVENT_AP_SCAN_STATE = "AP扫描状态"
    const val EVENT_BLE_SCAN_STATE = "蓝牙扫描状态"
    const val EVENT_SDK_INITIATED = "库完成初始化"
    const val EVENT_PLAYBACK_UTC_FRAME = "收到了时间帧"
    const val EVENT_MEDIA_RENDER_STUTTER_SNAPSHOT = "播放卡顿统计"
    const val EVENT_COMMAND_SENT_FAILED = "指令发送异常"
    const val EVENT_COMMAND_SENT = "设备指令发送"
    const val EVENT_HTTP_API_REQUEST = "请求平台接口"
    /**
     * Library setup is split into a call event, EVENT_SDK_INITIATE_START, and a completion event,
     * EVENT_SDK_INITIATED.
     */
    const val EVENT_SDK_INITIATE_START = "调用库初始化"
    /**
     * Bluetooth and AP scans likewise each have a start event and a separate state event,
     * EVENT_BLE_SCAN_STATE and EVENT_AP_SCAN_STATE.
     */
    const val EVENT_BLE_SCAN_START = "开始扫描蓝牙"
    const val EVENT_AP_SCAN_START = "开始扫描AP"


    /**
     * The names and values do not match in order: GROUP_BASIC_2 holds client_basic while
     * GROUP_BASIC holds client_lifecycle, so choose a group by its string value rather than by the
     * suffix in its name.
     */
    const val GROUP_BASIC_2 = "client_basic"
    const val GROUP_BASIC = "client_lifecycle"
    const val GROUP_CONNECTION = "client_device_connect"
    const val GROUP_MEDIA_PLAYER = "client_media_player"
    const val GROUP_BINDING = "client_device_binding"
    const val GROUP_COMMAND = "client_command"
    /**
     * Both DATASOURCE groups map to client_media_ values, control and monitor, not to a key named
     * after the data source.
     */
    const val GROUP_DATASOURCE_CONTROL = "client_media_control"
    const val GROUP_DATASOURCE_MONITOR = "client_media_monitor"


    //播放过程中的关键事件
    val playKeyEvents: List<String> = listOf(EVENT_DEVICE_CONNECT, EVENT_DEVICE_CONNECT_INFO, EVENT_LOW_POWER_TRIGGER_REMOTE_WAKEUP, EVENT_LOW_POWER_REMOTE_WAKEUP_RESULT, EVENT_LOW_POWER_REMOTE_WAKEUP_TIMEOUT, EVENT_DEVICE_PASSWORD_SENT, EVENT_DEVICE_PASSWORD_CHECK_RESULT, EVENT_CONNECTION_STATUS_UPDATE, EVENT_CONNECTION_STATUS_SUCCESS, EVENT_START_LIVE_STREAM, EVENT_VIDEO_FIRST_FRAME_RECEIVED, EVENT_VIDEO_RENDER_START, EVENT_VIDEO_RENDER_INITIAL_FRAME)
    //播放参数统计事件
    val statsKeyEvents: List<String> = listOf(EVENT_AVERAGE_VIDEO_FRAME_RATE, EVENT_AVERAGE_AUDIO_FRAME_RATE)
}
