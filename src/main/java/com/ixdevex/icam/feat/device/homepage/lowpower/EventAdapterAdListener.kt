/*
 * Binds advertising rows of a multi-type message list into a web view. The listener holds one
 * RoundWebview and one WebViewItemHelper, and every ad row it binds shares them. A new web view is
 * built only when none exists or when the current row's root_webview container is empty. Otherwise
 * the existing view is reused, and only its settings and URL are refreshed. When the helper
 * reports a click, the view is removed on the UI thread.
 */
package com.ixdevex.icam.feat.device.homepage.lowpower

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.RelativeLayout
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.zaldefen.view.RoundWebview
import com.ixdevex.icam.feat.device.R
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.base.toolkit.TGThreadPool
import com.tg.data.http.entity.MessageDataBean

internal class EventAdapterAdListener(
    private val activity: LowPowerHomepageActivity
) : BaseMultiItemAdapter.OnMultiItemAdapterListener<MessageDataBean.ItemsBean, QuickViewHolder> {

    private var webView: RoundWebview? = null
    private var container: ViewGroup? = null
    private var helper = WebViewItemHelper()

    override fun onBind(
        holder: QuickViewHolder,
        position: Int,
        item: MessageDataBean.ItemsBean?
    ) {
        container = holder.getView(R.id.root_webview)
        // When an empty container arrives, the old web view is detached from its previous parent
        // and destroyed before a replacement is created, so the single instance is never attached
        // to two containers.
        if (webView == null || container?.childCount == 0) {
            if (webView != null) {
                (webView?.parent as? ViewGroup)?.removeView(webView)
                webView?.destroy()
                webView = null
            }

            if ((container?.childCount ?: 0) > 0) {
                container?.removeAllViews()
            }

            webView = RoundWebview(activity)
            // A null item or null adHeight defaults to "120dp". A "dp" or "px" suffix is cut off
            // and the remaining number is passed to dp2px, so "120dp" gives 120f. Any other suffix
            // leaves the height at 0, and a non-numeric prefix makes toFloat throw.
            val height = item?.adHeight ?: "120dp"
            var heightDp = 0f
            if (!StringUtils.isEmpty(height) && (height.endsWith("px") || height.endsWith("dp"))) {
                heightDp = height.substring(0, height.length - 2).toFloat()
            }
            webView?.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(heightDp))
            container?.addView(webView)
        }

        if (webView != null && !StringUtils.isEmpty(item?.url)) {
            webView?.let {
                it.settings?.let { settings ->
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                    settings.builtInZoomControls = false
                    settings.setSupportZoom(false)
                    settings.displayZoomControls = false
                    settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                }
            }
            // The context, web view and URL are handed to the helper before initWeb runs.
            helper.setContext(activity)
            helper.setWebView(webView)
            helper.setWebUrl(item?.url)
            helper.initWeb(true, true, false)
            helper.setOnWebViewClickListener { removeWebViewOnUiThread() }
        }
    }

    override fun onCreate(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.layout_message_ad, parent)
    }

    private fun removeWebViewOnUiThread() {
        TGThreadPool.executeOnUiThread(object : Runnable {
            override fun run() {
                helper.removeView()
            }
        })
    }
}
