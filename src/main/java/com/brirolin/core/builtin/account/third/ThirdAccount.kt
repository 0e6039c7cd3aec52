package com.brirolin.core.builtin.account.third

import androidx.core.util.Consumer
import com.brirolin.core.backend.service.request.Http
import com.brirolin.core.data.structure.Resp
import com.google.gson.annotations.SerializedName

/** Sign-in through another party's account: here the GY one-click phone sign-in. */
object ThirdAccount {
    /** What the cloud learned from the other party: the phone, a code to go on with, and whether
     * the phone already has an account. */
    data class VerifyResp(
        @SerializedName("phone") val phone: String?,
        @SerializedName("code") val code: String?,
        @SerializedName("account_exist") val accountExist: Boolean
    )

    object GY {
        /** Has the cloud verify a GY token of [uid] for [scene] (login, register, ...). */
        @JvmStatic
        fun verify(token: String, uid: String, scene: String, openApi: String, consumer: Consumer<Resp<VerifyResp>>) {
            Http.create().path("/app/user/third/gy/verify")
                .param("token", token)
                .param("uid", uid)
                .param("scene", scene)
                .param("open_api", openApi)
                .post { response ->
                    val data = if (response.isSuccess) response.parse(VerifyResp::class.java) else null
                    consumer.accept(
                        if (data != null) Resp.success(data)
                        else Resp.error(response.code ?: -1, response.message ?: "")
                    )
                }
        }
    }
}
