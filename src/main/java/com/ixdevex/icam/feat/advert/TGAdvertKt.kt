/*
 * Holds the string error codes used by the ad layer, a shared log tag, some key strings and some
 * host addresses. JvmName makes Java callers reach these constants through the TGAdvertKt class.
 */
@file:JvmName("TGAdvertKt")

package com.ixdevex.icam.feat.advert

// -1（广告未初始化完成，等待广告初始化成功），-2（权限问题），-3（广告未启用），-4（现处于不加载广告时间段内），-5（未找到指定广告平台对应可使用的广告平台），-6（TopOn 广告加载超时），-7（广告平台未初始化）
const val ADVERT_UNENABLED = "-3"

const val ADVERT_UNINITIALIZED = "-1"          // 初始化未完成

const val ADVERT_NO_PLATFORM = "-5"

const val PERMISSION_DENIED = "-2"


/**
 * Outside the -1 to -7 series described above.
 */
const val UNKNOWN_ERROR = "-999"

const val ADVERT_RESTRICTED_PERIOD = "-4"      // 在不加载广告时间段内

/**
 * Same string as ADVERT_TOPON_TIMEOUT, so a check against either constant also matches the other.
 */
const val PRE_LOAD_NOT_SUPPORTED = "-6"


const val ADVERT_TOPON_TIMEOUT = "-6"          // TopOn 广告超时异常码

const val ADVERT_NO_INIT = "-7"                // 不初始化异常码

const val ADVERT_LOG_TAG = "TGAdvertLog"

const val SP_PRE_AD_ENABLE_cold_open = "com.tg.app.SP_PRE_AD_ENABLE_cold_open"

const val SP_PRE_AD_ENABLE_hot_open = "com.tg.app.SP_PRE_AD_ENABLE_hot_open"

const val SP_PRE_AD_ENABLE_banner = "com.tg.app.SP_PRE_AD_ENABLE_banner"

const val SP_PRE_AD_ENABLE_native = "com.tg.app.SP_PRE_AD_ENABLE_native"

const val PRE_SERVER_OPEN_API_URL = "pre_sever_open_api_url"

const val PRE_TOKEN = "pre_token"

const val PRE_USER_ID = "pre_user_id"

const val OPEN_API_HOST = "http://openapi-cn01.example"

const val OPEN_API_HOST_TEST = "http://openapi-test.example"

const val BACKUP_PLATFORM_NAME = "ezviz"                 // 备用广告平台名称
