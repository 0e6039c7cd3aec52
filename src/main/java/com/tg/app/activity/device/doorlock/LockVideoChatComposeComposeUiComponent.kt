/*
 * Adds remote unlocking to the video call screen. Tapping the right-hand answered-layout button
 * opens a password dialog. LockBellUserHelper exchanges the typed password for a token and an
 * owner user id, which go to the device as command 1114 with a 15-second timeout. Device replies
 * come back through the media source view model's command LiveData and set the dialog result, the
 * unlock icon and the tips. After a success, LiveTimeHelper is polled until the returned time has
 * passed, and then the response view model is notified; a 10-second timer ends that polling.
 * checkPasswordState and liveTimeState are shared by the replies, the timeout runnables and the
 * network callbacks.
 */
package com.tg.app.activity.device.doorlock

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import com.appbase.custom.R
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.base.toolkit.TGThreadPool
import com.brirolin.base.toolkit.ui
import com.brirolin.feature.video.call.chat.ui.VideoChatComposeUiComponent
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.app.fragment.PwdDialogFragmentHelper
import com.tg.app.helper.LiveTimeHelper
import com.tg.appcommon.android.Packet
import com.tg.appcommon.android.TGAlertDialog
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.http.entity.LockBellTokenBean
import com.tg.loginex.helper.LockBellUserHelper
import com.tg.loginex.helper.LoginHelper

/**
 * 锁体通话界面, 处理可视开锁
 */
class LockVideoChatComposeComposeUiComponent(
    activity: Activity,
    device: DeviceItem,
    callTimePoint: Long,
    binding: BrirolinActivityDeviceCallBinding,
    vm: VideoChatComposeViewModel,
    isSupportTumble: Boolean
) : VideoChatComposeUiComponent(activity, device, callTimePoint, binding, vm, isSupportTumble, "") {

    companion object {
        const val TAG = "_VideoChat_VideoChatUiComponent_#Lock"
    }

    /**
     * Created on the first showPwdDialog call and reused afterwards; the result handlers
     * dereference it with !!, so they expect the dialog to have been shown first.
     */
    private var pwdDialogHelper: PwdDialogFragmentHelper? = null

    /**
     * Posted 15 s after the open command is sent. If no reply has set the state yet, it marks a
     * timeout and gives the dialog result code 99.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private val passwordTimeoutRunnable = Runnable {
        if (checkPasswordState == 0) {
            checkPasswordState = 2
            pwdDialogHelper?.setPwdResult(activity, 99)
        }
    }
    /**
     * Posted 10 s after each startLiveTimer call. If polling has not yet found a passed live time,
     * state 2 makes requestLiveTime stop issuing requests.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private val liveTimerRunnable = Runnable {
        if (liveTimeState == 0) {
            TGLog.i(TAG, "liveTimerRunnable fail")
            liveTimeState = 2
        }
    }

    /**
     * 门锁检查密码结果
     */
    private var checkPasswordState = 0 // 0:发起检查请求，1:请求完成，2:超时
    private var liveTimeState =
        0 // 0:等待可进入直播的时间，1:已可进入直播，2:超时
    /**
     * Lets the first startLiveTimer call start polling even though liveTimeState already begins at
     * 0.
     */
    private var liveTimerStarted = false

    override fun onComponentBind() {
        super.onComponentBind()

        TGLog.i(TAG, "[onComponentBind] ")

        binding.llAnsweredLayoutRight.visibility = View.VISIBLE
        binding.llAnsweredLayoutRight.setOnClickListener { onUnlockRequested() }

        // Each item pairs a type, converted with toInt, with a payload; handling needs API 26
        // because the handlers carry that annotation.
        vm.mediaSourceViewModel.onReceiveDeviceCommand.observe(this@LockVideoChatComposeComposeUiComponent) { value ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                receiveIOCtrlData(value.first.toInt(), value.second)
            } else {
                TGLog.i(TAG, "[onComponentBind] onReceiveDeviceCommand error, lower than android O")
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun receiveIOCtrlData(type: Int, data: ByteArray) {
        // Runs on the UI thread, so the state flags and views are changed on the main thread.
        activity.runOnUiThread {
            TGLog.i(TAG, "[receiveIOCtrlData] type = $type")
            when (type) {
                1 -> {
                    // A type 1 payload holds a little-endian command code at offset 0 and a result
                    // at offset 4; only replies to 1114 are acted on, and result 0 counts as
                    // success.
                    val cmd = Packet.byteArrayToInt_Little(data, 0)
                    val result = Packet.byteArrayToInt_Little(data, 4)
                    if (cmd == 1114) {
                        // Only the first reply after sending reaches the dialog. A late reply
                        // (state 2) or a duplicate (state 1) is not forwarded, but a success still
                        // shows the tip and starts the live timer.
                        if (checkPasswordState == 0) {
                            checkPasswordState = 1
                            TGThreadPool.executeOnUiThread { onPasswordResult(result) }
                        }
                        if (result == 0) {
                            vm.displayTips.postValue(R.string.doorlock_call_unlock_succuss)
                        }
                        TGLog.i(TAG, "[receiveIOCtrlData]TCI_CMD_SET_COMMAND_RESP mCheckPasswordState = $checkPasswordState")
                        if (result == 0) {
                            startLiveTimer(arrayListOf(device.uuid))
                        }
                    }
                }
                // A type 1115 payload carries only a status at offset 0, and 0 means success.
                1115 -> {
                    val status = Packet.byteArrayToInt_Little(data, 0)
                    TGLog.i(TAG, "[receiveIOCtrlData][TCI_CMD_OPENTHEDOOR_RESP] status = $status")
                    TGThreadPool.executeOnUiThread { onUnlockResult(status) }
                    if (status == 0) {
                        startLiveTimer(arrayListOf(device.uuid))
                    }
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startLiveTimer(uuids: List<String>) {
        // Every call reschedules the 10 s timeout, so repeated successes extend the window. A new
        // poll starts only on the first call or after the last one finished (1) or timed out (2).
        // While the state is 0 a poll is already running, so none is duplicated.
        TGThreadPool.getMainHandler().removeCallbacks(liveTimerRunnable)
        if (liveTimeState != 0 || !liveTimerStarted) {
            liveTimerStarted = true
            liveTimeState = 0
            requestLiveTime(uuids)
        }
        TGThreadPool.executeOnUiThreadDelayed(liveTimerRunnable, 10000L)
    }

    /**
     * 门锁远程开门结果
     */
    private fun onUnlockResult(status: Int) {
        // Cancels the pending timeout so it cannot later overwrite this result with 99.
        TGThreadPool.getMainHandler().removeCallbacks(passwordTimeoutRunnable)
        if (status == 0) {
            binding.answeredLayoutRightIv.setImageResource(R.drawable.ic_brirolin_global_unlock)
        } else {
            binding.answeredLayoutRightIv.setImageResource(R.drawable.ic_brirolin_global_icon_doorlock_unlock_white)
        }
        // The dialog gets this status only if no earlier reply or timeout has already settled the
        // attempt.
        if (checkPasswordState == 0) {
            checkPasswordState = 1
            TGLog.i(
                TAG,
                "[receiveIOCtrlData][TCI_CMD_OPENTHEDOOR_RESP] status = $status"
            )
            pwdDialogHelper!!.setPwdResult(activity, status)
        }
        if (status == 0) {
            vm.displayTips.postValue(R.string.doorlock_call_unlock_succuss)
        }
    }

    /**
     * 门锁开门命令应答结果
     */
    private fun onPasswordResult(status: Int) {
        TGThreadPool.getMainHandler().removeCallbacks(passwordTimeoutRunnable)
        pwdDialogHelper!!.setPwdResult(activity, status)
    }

    /**
     * 语音电池锁检查密码失败
     */
    private fun applyPasswordPassResult() {
        // Result code 1 is what the dialog receives for every failure path here.
        pwdDialogHelper!!.setPwdResult(activity, 1)
    }

    // 语音电池锁远程开门某用户
    @RequiresApi(Build.VERSION_CODES.O)
    fun checkLockBellPasswordInternal(password: String?) {
        // Without a device uuid the attempt fails at once and no network request is made.
        if (StringUtils.isEmpty(device.uuid)) {
            ui { applyPasswordPassResult() }
            return
        }
        TGLog.i(
            TAG,
            "checkLockBellPasswordInternal start"
        )
        // Drops any deadline left from an earlier attempt; a new 15 s deadline starts only once
        // the command is actually sent.
        TGThreadPool.getMainHandler().removeCallbacks(passwordTimeoutRunnable)
        LockBellUserHelper.getLockBellPassword(device.uuid, password, object : LoginHelper.LoginListener<LockBellTokenBean> {
            @RequiresApi(Build.VERSION_CODES.O)
            override fun onSuccess(content: LockBellTokenBean) {
                TGLog.i(
                    TAG,
                    "checkLockBellPasswordInternal " + content + ".token"
                )
                // The server-issued token, not the typed password, becomes the password field of
                // the open command.
                sendOpenDoorCommand(content.token, content.owner_user_id)
            }

            override fun onFinish() {
            }

            @RequiresApi(Build.VERSION_CODES.O)
            override fun onError(errorCode: Int, errorInfo: String) {
                TGLog.i(
                    TAG,
                    "checkLockBellPasswordInternal $errorInfo"
                )
                ui { applyPasswordPassResult() }
            }
        })
    }

    /**
     * 显示密码弹窗
     */
    fun showPwdDialog() {
        // A lock-bell device with no lock password set gets a notice instead, and no dialog helper
        // is created.
        if (device.isLockBell){
            if (!device.has_doorlock_pwd){
                // 跳转密码未设置弹窗
                showNoLockPasswordDialog()
                return
            }
        }
        if (pwdDialogHelper == null) {
            pwdDialogHelper = PwdDialogFragmentHelper()
            pwdDialogHelper!!.setLockBellPwdListener(object : PwdDialogFragmentHelper.LockBellPwdListener {
                override fun checkLockBellPassword(text: String) {
                    //处理检查密码返回结果
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        checkLockBellPasswordInternal(text)
                    }
                }

                override fun setPasswordText(text: String) {
                }
            })
        }
        // Below API 26 the helper is still created, but no dialog is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pwdDialogHelper!!.showPopupWindow(activity)
        }
    }

    /**
     * 语音电池开门
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun sendOpenDoorCommand(password: String, userId: Int) {
        // The payload is built from the owner user id and token. The state is reset to 0
        // afterwards, so whichever comes first, the device reply or the timeout, decides the
        // result.
        vm.camera().sendIOCtrl(1114, AVIOCTRLDEFs.Tcis_OpenTheDoor.parseContent(userId, password))
        checkPasswordState = 0
        TGThreadPool.executeOnUiThreadDelayed(passwordTimeoutRunnable, 15000L)
    }

    fun requestLiveTime(uuids: List<String>) {
        TGLog.i(TAG, "getLiveTimeImpl $liveTimeState")
        // Polling goes on only while waiting. Once the state becomes 1 or 2, the next call ends
        // the loop.
        if (liveTimeState == 0) {
            LiveTimeHelper.getLiveTime(
                uuids,
                object : LiveTimeHelper.LiveTimeListener<HashMap<String, Long>> {
                    override fun onSuccess(content: HashMap<String, Long>?) {
                        // Exactly one entry is expected; any other result, including null,
                        // triggers another request.
                        if (content != null && content.size == 1) {
                            for ((_, value) in content) {
                                // The value is compared with the current epoch seconds. For value
                                // 1000 and now 990, time is 10, so the request repeats; once now
                                // is 1005, time is -5 and the live state is reached.
                                val time = value?.let { it - System.currentTimeMillis() / 1000 }
                                TGLog.i(TAG, "getLiveTimeImpl：time ： $time")
                                if (time != null) {
                                    if (time > 0) {
                                        requestLiveTime(uuids)
                                        break
                                    } else {
                                        // This guard makes the success notice fire only once and
                                        // never after the timeout has set state 2.
                                        if (liveTimeState == 0) {
                                            liveTimeState = 1
                                            vm.responseViewModel.pictureDoorLockUnlockSuccess()
                                        }
                                        break
                                    }
                                }
                            }
                        } else {
                            requestLiveTime(uuids)
                        }
                    }

                    override fun onError(errorCode: Int, errorInfo: String) {
                        TGLog.i(
                            TAG,
                            "getLiveTimeImpl checkLockBellPasswordInternal $errorInfo, $errorCode"
                        )
                        // Errors also retry while the state is 0; the 10 s timer is what stops the
                        // retries.
                        requestLiveTime(uuids)
                    }
                })
        }
    }

    fun onUnlockRequested() {
        // Before the media source connects, a tip is shown and no password dialog opens.
        if (!vm.mediaSourceViewModel.isConnectedSuccess) {
            vm.displayTips.postValue(R.string.connecting_please_wait)
            return
        }

        showPwdDialog()
    }

    fun showNoLockPasswordDialog() {
        // Built on the UI thread; the positive button's handler is empty, so the dialog only
        // closes.
        ui {
            TGAlertDialog(activity).builder(com.module.appcommon.R.layout.dialog_custom_style2)
                .setMessage(R.string.remote_no_lock_password)
                .setPositiveButton(
                    R.string.sure
                ) { }
                .show()
        }

    }
}
