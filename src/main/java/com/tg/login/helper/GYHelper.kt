/*
 * Wraps the GYManager one-tap phone login SDK and the screens around it. initSdk starts the SDK
 * with a channel taken from the package name. Only after init succeeds does it run ePreLogin and
 * store the returned gyuid and number as global objects, which getGyUID and getGyPhone read back.
 * goToActivityAfterWX uses that stored id and the localGy flag to choose between the register
 * screen and the pre-login screen. openDialog and initPrivacy build a consent text with clickable
 * agreement links from the SDK's cached pre-login result, and verify sends the token to one of two
 * backends and reports through a LoginListener.
 */
package com.tg.login.helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.util.Consumer
import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.g.gysdk.GyConfig
import com.g.gysdk.GyPreloginResult
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.ProcessUtils
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.base.toolkit.TGThreadPool
import com.brirolin.core.backend.service.api.CoreApiUrl
import com.brirolin.core.backend.service.request.Http
import com.brirolin.core.backend.service.request.HttpResponse
import com.brirolin.core.builtin.account.third.ThirdAccount
import com.brirolin.core.data.structure.Resp
import com.tg.appcommon.android.TGAlertDialog
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.business.ILoginModule
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.login.R
import com.tg.login.activity.LockBellSetPasswordActivity
import com.tg.login.activity.MyELoginActivityPreLoginActivity
import com.tg.login.activity.RegisterActivity
import com.tg.login.activity.SetPasswordActivity
import com.tg.loginex.helper.LoginHelper
import org.json.JSONObject

object GYHelper {

    const val TAG = "GYHelper"

    /**
     * Preference key that, in this file, is only read to add an "openAPI" value to the log line in
     * verify.
     */
    const val SP_GY_ENABLE = "com.tg.app.SPGY_ENABLE"

    const val GY_TOKEN = "gy_token"
    const val GY_PHONE = "gy_phone"
    const val GY_UID = "GY_UID"

    var localGy: Boolean = false
        @JvmStatic
        set(value) {
            field = value
            TGLog.i(TAG, "localGy set to $value")
        }

    @JvmStatic
    fun generateSpan(context: Context, name: String, url: String): SpannableString? {
        val spannableString = SpannableString(name)
        val textSpan = object : ClickableSpan() {
            override fun onClick(v: View) {
                TGLog.i(TAG, "点击了隐私协议：$name  $url")

                val business: ILoginModule = TGBusiness.getLoginModule()
                if (StringUtils.equalsIgnoreCase(url, "1")) {
                    business.getAgreementForWebView(context, 1)
                } else if (StringUtils.equalsIgnoreCase(url, "0")) {
                    business.getAgreementForWebView(context, 0)
                } else {
                    business.startWebViewActivity(context, url, name)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                try {
                    // The literal is a Long in Kotlin because it exceeds Int.MAX_VALUE, so toInt()
                    // is needed; the result is an opaque ARGB colour with alpha 0xff.
                    ds.color = 0xff3973ff.toInt()
                    ds.isUnderlineText = false
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        spannableString.setSpan(textSpan, 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    @JvmStatic
    fun getGyPhone(): String? {
        val value = TGApplicationBase.getInstance().getGlobalObject(GY_PHONE)
        return if (value is String) {
            value
        } else {
            ""
        }
    }

    @JvmStatic
    fun getGyToken(): String? {
        val value = TGApplicationBase.getInstance().getGlobalObject(GY_TOKEN)
        return if (value is String) {
            value
        } else {
            ""
        }
    }

    @JvmStatic
    fun getGyUID(): String? {
        val value = TGApplicationBase.getInstance().getGlobalObject(GY_UID)
        return if (value is String) {
            value
        } else {
            ""
        }
    }

    @JvmStatic
    fun goToActivityAfterWX(activity: Activity, channelId: String) {
        if (StringUtils.isEmpty(getGyUID()) || !effectiveGy()) {
            val intent = Intent()
            intent.setClass(activity, RegisterActivity::class.java)
            TGLog.d(TAG, "channelId =$channelId")
            intent.putExtra("start_type", "bind_phone")
            intent.putExtra("start_bind_info", channelId)
            activity.startActivity(intent)
        } else {
            MyELoginActivityPreLoginActivity.launch(activity, "bind_phone", channelId)
        }
    }

    @JvmStatic
    fun goToLockBellSetPasswordActivity(
        activity: Activity,
        account: String,
        verifyCode: String,
        startType: String,
        lockBellIntent: Intent,
    ) {
        // Copies the device item, previous password, bind info and isModifyPassword (default 0)
        // from the incoming lock intent, next to the account, code and startType given here.
        val intent = Intent(activity, LockBellSetPasswordActivity::class.java)
        intent.putExtra("account", account)
        intent.putExtra("code", verifyCode)
        // The cast selects the putExtra(String, Parcelable) overload, so a missing device extra is
        // passed on as null.
        intent.putExtra("ext_device_info", lockBellIntent.getParcelableExtra<DeviceItem>("ext_device_info") as android.os.Parcelable?)
        intent.putExtra("start_type", startType)
        intent.putExtra("pre_user_password", lockBellIntent.getStringExtra("pre_user_password"))
        intent.putExtra("start_bind_info", lockBellIntent.getStringExtra("start_bind_info"))
        intent.putExtra("isModifyPassword", lockBellIntent.getIntExtra("isModifyPassword", 0))
        activity.startActivity(intent)
    }

    @JvmStatic
    fun goToPasswordActivity(activity: Activity, account: String, verifyCode: String, existUser: Boolean, startType: String, channelId: String?) {
        val intent = Intent(activity, SetPasswordActivity::class.java)
        intent.putExtra("account", account)
        intent.putExtra("code", verifyCode)
        intent.putExtra("gy_phone", false)
        intent.putExtra("existUser", existUser)
        // True only for "forget_password" or "modify_password"; for example, "bind_phone" gives
        // false.
        intent.putExtra("isForget", "forget_password" == startType || "modify_password" == startType)
        // start_bind_info is added only for a non-empty channelId, so the target sees no extra at
        // all rather than an empty one.
        if (!StringUtils.isEmpty(channelId)) {
            intent.putExtra("start_bind_info", channelId)
        }
        intent.putExtra("start_type", startType)
        intent.putExtra("isModifyPassword", 0)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun initPrivacy(context: Context, textView: TextView, preLoginResult: GyPreloginResult) {
        textView.setLineSpacing(8F, 1f)
        // Without LinkMovementMethod, taps on the ClickableSpans from generateSpan would not reach
        // their onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = ""
        textView.append("我已阅读并同意")
        textView.append(generateSpan(context, preLoginResult.privacyName, preLoginResult.privacyUrl))
        textView.append("和")
        textView.append(generateSpan(context, "用户协议", "1"))
        textView.append("和")
        textView.append(generateSpan(context, "隐私政策", "0"))
        textView.append("并使⽤本机号码登录")
    }

    @JvmStatic
    fun initSdk(application: Application) {
        val isMainApp = ProcessUtils.isMainProcess(application)
        TGLog.i(TAG, "GYHelper initSdk isMainProcess: $isMainApp")
        if (isMainApp) {
            initSdkImpl(application)
        } else {
            TGThreadPool.executeOnUiThread {
                initSdkOnUiThread(application)
            }
        }

    }

    @JvmStatic
    fun initSdkImpl(application: Application) {
        TGLog.i(TAG, "GYHelper initSdk effectiveGy: true")
        // The channel is the last segment of the package name
        val pkg = TGApplicationBase.getApplicationContext().packageName
        // Example: package "com.example.app" splits into three parts, and the channel is "app".
        val channel = if (!StringUtils.isEmpty(pkg)) {
            val split = pkg!!.split(".")
            if (split.isNotEmpty())
                split[split.size - 1]
            else
                ""
        } else {
            ""
        }
        // Cached pre-login is enabled and both debug flags are off. Init and ePreLogin failures
        // are only logged, so the global objects stay unset and the getters return "".
        GYManager.getInstance().init(
                GyConfig.with(application.applicationContext)
                        .preLoginUseCache(true)
                        .debug(false)
                        .eLoginDebug(false)
                        .channel(channel)
                        .callBack(object : GyCallBack() {
                            override fun onSuccess(response: GYResponse) {
                                TGLog.i(TAG, "init onSuccess response:$response")
                                GYManager.getInstance().ePreLogin(8000, object : GyCallBack() {
                                    override fun onSuccess(response: GYResponse) {
                                        TGLog.i(TAG, "ePreLogin onSuccess response:$response")
                                        // The one-tap id and the SIM's masked number, which the login screens read.
                                        val data = JSONObject(response.msg).getJSONObject("data")
                                        TGApplicationBase.getInstance().putGlobalObject(GY_UID, data.getString("gyuid"))
                                        TGApplicationBase.getInstance().putGlobalObject(GY_PHONE, data.getString("number"))
                                    }

                                    override fun onFailed(response: GYResponse) {
                                        TGLog.i(TAG, "ePreLogin onFailed response:$response")
                                    }
                                })
                            }

                            override fun onFailed(response: GYResponse) {
                                TGLog.i(TAG, "init onFailed response:$response")
                            }
                        })
                        .build())
    }

    @JvmStatic
    fun openDialog(context: Context?, btnText: String, negativeBtnListener: View.OnClickListener): TGAlertDialog? {
        TGLog.i(TAG, "openDialog context: $context")
        return if (context != null) {
            val tgAlertDialog = TGAlertDialog(context)
                .builder(R.layout.dialog_custom_gy, false, 0.9f, 0.9f)
                .setCancelable(false)
                .setTitle("用户协议及隐私保护")
                .showMessage()
                .setPositiveButton("不同意", null)
                .setNegativeButton(btnText, negativeBtnListener)

            val messageTextView = tgAlertDialog.messageTextView
            val preLoginResult = GYManager.getInstance().preLoginResult
            initPrivacy(context, messageTextView, preLoginResult)
            tgAlertDialog.show()
            tgAlertDialog
        } else {
            null
        }
    }

    @JvmStatic
    fun effectiveGy(): Boolean {
        return localGy
    }

    @JvmStatic
    fun verify(
        token: String?,
        gyUID: String?,
        scene: String?,
        bindToken: String?,
        loginListener: LoginHelper.LoginListener<ThirdAccount.VerifyResp>
    ) {
        TGLog.i(
            TAG,
            "gy token = " + token + ", gyUID = " + gyUID
                + ", scene = " + scene + ",  bindToken = " + bindToken + " openAPI = " + PreferenceUtil.getBoolean(
                TGApplicationBase.getApplication(),
                SP_GY_ENABLE
            )
        )
        // If token, gyUID or scene is empty, it returns without calling the listener, so callers
        // get no callback for that input.
        if (StringUtils.isEmpty(token) || StringUtils.isEmpty(gyUID) || StringUtils.isEmpty(scene)) {
            return
        }
        val bindTokenOrEmpty = bindToken ?: ""
        // Only the exact scene "BIND" goes through IHomeInterface with the bind token. Every other
        // scene goes to ThirdAccount.GY. Either way a null bindToken is sent as "".
        if (StringUtils.equals(scene, "BIND")) {
            IHomeInterface.verify(
                token!!,
                gyUID!!,
                scene!!,
                bindTokenOrEmpty,
                { tResp ->
                    if (tResp.success) {
                        val data = tResp.data
                        // A successful reply with null data also ends without calling either
                        // listener method.
                        if (data == null) return@verify
                        TGLog.i(TAG, "一键认证成功：$data")
                        loginListener.onSuccess(data)
                    } else {
                        loginListener.onError(tResp.code ?: -1, tResp.message)
                    }
                }
            )
        } else {
            ThirdAccount.GY.verify(
                token!!,
                gyUID!!,
                scene!!,
                bindTokenOrEmpty,
                { tResp ->
                    if (tResp.success) {
                        val data = tResp.data
                        if (data == null) return@verify
                        TGLog.i(TAG, "一键认证成功：$data")
                        loginListener.onSuccess(data)
                    } else {
                        loginListener.onError(tResp.code ?: -1, tResp.message)
                    }
                }
            )
        }
    }

    /**
     * Logs, then runs the same initialisation as the main-process path.
     */
    private fun initSdkOnUiThread(application: Application) {
        TGLog.i(TAG, "GYHelper initSdk start")
        initSdkImpl(application)
    }

    /**
     * Backend route for the "BIND" scene: it posts the token to the app's own host and turns the
     * HTTP reply into a Resp for the consumer.
     */
    object IHomeInterface {

        @JvmStatic
        fun verify(idToken: String, gyUid: String, scene: String, bindToken: String, consumer: Consumer<Resp<ThirdAccount.VerifyResp>>) {
            Http.build()
                .host(CoreApiUrl.TG_HOST)
                .path("/app/user/captcha/send/phone/quick")
                .params(buildVerifyParams(idToken, gyUid, scene, bindToken))
                .post {
                    handleVerifyResponse(consumer, it)
                }
        }

        @JvmStatic
        fun buildVerifyParams(idToken: String, gyUid: String, scene: String = "", bindToken: String = ""): Map<String, String> {
            val params: MutableMap<String, String> = HashMap()
            params["phone_token"] = idToken
            params["uid"] = gyUid
            params["channel"] = "gy"
            if (!StringUtils.isEmpty(scene)) {
                params["scene"] = scene
            }
            if (!StringUtils.isEmpty(bindToken)) {
                params["bind_channel_id"] = bindToken
            }
            params["bind_channel"] = "wechat"
            return params
        }

        private fun handleVerifyResponse(consumer: Consumer<Resp<ThirdAccount.VerifyResp>>, httpResponse: HttpResponse) {
            // There are three outcomes. A parsed body becomes Resp.success. A success that cannot
            // be parsed becomes error -1 "error while parse". An HTTP failure passes on its code
            // (or -1) and its message (or "").
            if (httpResponse.isSuccess) {
                val dataResp = httpResponse.parse(ThirdAccount.VerifyResp::class.java)
                if (dataResp != null) {
                    consumer.accept(Resp.success(dataResp))
                } else {
                    consumer.accept(Resp.error(-1, "error while parse"))
                }
            } else {
                consumer.accept(Resp.error(httpResponse.code ?: -1, httpResponse.message ?: ""))
            }
        }
    }
}
