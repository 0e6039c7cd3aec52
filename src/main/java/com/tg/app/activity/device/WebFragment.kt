/*
 * Shows a web page for one device. newInstance stores a relative URL and a DeviceItem in the
 * arguments. onCreateView inflates the layout and passes the web view, the host activity, the URL
 * prefixed with CoreApiUrl.TG_STATIC and the device item to a WebViewHelper, then initializes it.
 * The helper lives as long as the fragment, and its view is removed in onDestroy.
 */
package com.tg.app.activity.device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.zaldefen.view.RoundWebview
import com.brirolin.core.backend.service.api.CoreApiUrl
import com.tg.app.R
import com.tg.data.bean.DeviceItem
import com.tg.app.WebViewHelper

class WebFragment : Fragment() {


    /**
     * Read from the arguments on first access and cached. It is null when the fragment was created
     * without newInstance.
     */
    private val deviceItemLazy = lazy {
        arguments?.getParcelable<DeviceItem>("arg_device_item")
    }
    private fun getDeviceItem(): DeviceItem? = deviceItemLazy.value

    val webViewHelper = WebViewHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_web,
            container, false
        )

        val webView: RoundWebview = view.findViewById(R.id.webView)
        val testBtn: Button = view.findViewById(R.id.testBtn)
        testBtn.setOnClickListener {
            webViewHelper.jsCallFunc()
        }

        webViewHelper.setContext(activity)
        webViewHelper.setWebView(webView)
        // The stored URL is treated as a path under TG_STATIC, so newInstance must receive a
        // relative path. If webUrl is absent, the string "null" is appended.
        webViewHelper.setWebUrl(CoreApiUrl.TG_STATIC + arguments?.getString("webUrl"))
        webViewHelper.setDeviceItem(getDeviceItem())
        webViewHelper.initWeb(true, true, false)
        return view
    }

    /**
     * Releases the helper's web view when the fragment itself is destroyed. A recreated view is
     * passed in again through setWebView in onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        webViewHelper.removeView()
    }

    private val deviceItemFallbackLazy: Lazy<DeviceItem?> = lazy {
        arguments?.getParcelable<DeviceItem>("arg_device_item")
    }

    private fun getDeviceItemFallback(): DeviceItem? = deviceItemFallbackLazy.value

    companion object {
        @JvmStatic
        fun newInstance(url: String, deviceItem: DeviceItem): Fragment {
            return WebFragment().apply {
                arguments = Bundle().apply {
                    putString("webUrl", url)
                    putParcelable("arg_device_item", deviceItem)
                }
            }
        }
    }
}
