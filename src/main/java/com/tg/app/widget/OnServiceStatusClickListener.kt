package com.tg.app.widget

/**
 * This is a fun interface, so Kotlin callers can pass a lambda taking position and collapsed.
 */
fun interface OnServiceStatusClickListener {
    /**
     * @param position 点击服务状态选项位置
     * @param collapsed 是否是点击的折叠状态下的UI
     */
    fun onClick(position: Int, collapsed: Boolean)
}
