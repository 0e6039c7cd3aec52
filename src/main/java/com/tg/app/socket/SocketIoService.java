/*
 * Receives socket events delivered as in-app broadcasts and turns each into a local action. Most
 * are posted to SocketHandler on the main looper, which re-broadcasts them under app-specific
 * action names. The receiver is registered in onCreate and unregistered in onDestroy, so events
 * are handled only while the service exists. Firmware update results are written straight into the
 * ObjectBox FirmwareUpgrade store. Doorbell events are re-sent to the push receive action, and a
 * remote login both broadcasts an offline intent and shows a logout dialog.
 */
package com.tg.app.socket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.appbase.custom.base.UpdateStatus;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.bean.FirmwareUpgrade_;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.helper.LogoutDialogHelper;

import io.objectbox.Box;
import io.objectbox.query.Query;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SocketIoService extends Service {

    public static final String TAG = "SocketIoService";

    /**
     * Message codes shared by the receiver and SocketHandler; the receiver posts 4, 5, 6, 8 and 9,
     * and the handler also handles 1.
     */
    public static final int MSG_CONNECTED = 1;
    public static final int MSG_ADD_DEVICE = 4;
    public static final int MSG_UNBIND = 5;
    public static final int MSG_DEVICE_STATUS = 6;
    public static final int MSG_RESERVED_7 = 7; //预留
    public static final int MSG_DEVICE_SHARE = 8; //设备分享
    public static final int MSG_REMOTE_LOGIN = 9; //异地登录通知

    public static final int MSG_RESERVED_2 = 2; //预留
    public static final int MSG_RESERVED_3 = 3; //预留

    public SocketEventReceiver receiver;
    public static final String CANCELLED = "cancelled";

    /**
     * Created on the main looper in onCreate; every receiver case that posts a message goes
     * through it.
     */
    public SocketHandler handler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TGLog.i(TAG, "SocketIoService create");
        // Main looper, so handleMessage and the broadcasts it sends run on the UI thread.
        handler = new SocketHandler(Looper.getMainLooper());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirolin.socket.io.SOCKET_EVENT_ACTION");
        receiver = new SocketEventReceiver();
        // API 33 and up use the platform overload with RECEIVER_NOT_EXPORTED; older versions go
        // through ContextCompat with the same flag, so broadcasts from other apps are not
        // delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against unregistering when no receiver was created.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Static accessor for the handler field; each receiver case fetches it anew.
     */
    private static Handler getHandler(SocketIoService socketIoService) {
        return socketIoService.handler;
    }

    public class SocketEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // event selects the case and param holds a JSON string; if param fails to parse,
            // jsonObject stays null and that null is what the cases pass on.
            String event = intent.getStringExtra("com.brirolin.socket.io.SOCKET_EVENT");
            String param = intent.getStringExtra("com.brirolin.socket.io.SOCKET_PARAM");
            TGLog.i(TAG, "onReceive: " + event + " param: " + param);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (event) {
                case "add_device":
                    //产品添加到账号
                    Message addDeviceMsg = getHandler(SocketIoService.this).obtainMessage(MSG_ADD_DEVICE, jsonObject);
                    getHandler(SocketIoService.this).sendMessage(addDeviceMsg);
                    break;
                case "unbind":
                    //产品从账号中移除
                    getHandler(SocketIoService.this).sendEmptyMessage(MSG_UNBIND);
                    break;
                case "device_status":
                    Message statusMsg = getHandler(SocketIoService.this).obtainMessage(MSG_DEVICE_STATUS, jsonObject);
                    getHandler(SocketIoService.this).sendMessage(statusMsg);
                    break;
                case "device_share": //设备分享
                    Message message = getHandler(SocketIoService.this).obtainMessage(MSG_DEVICE_SHARE, jsonObject);
                    getHandler(SocketIoService.this).sendMessage(message);
                    break;
                // Only a type of remote_login, compared ignoring case, is forwarded; other
                // account_status types are dropped.
                case "account_status":
                    String type = jsonObject.optString("type");
                    //异地登录通知
                    if ("remote_login".equalsIgnoreCase(type)) {
                        Message remoteLoginMsg = getHandler(SocketIoService.this).obtainMessage(MSG_REMOTE_LOGIN, jsonObject);
                        getHandler(SocketIoService.this).sendMessage(remoteLoginMsg);
                    }
                    break;
                case "device_update_status":
                    // The payload is re-parsed with fastjson into UpdateStatus. Only status 10
                    // changes the store: the first record whose deviceId matches gets progress
                    // 100, the new status and the finish time converted to milliseconds. With no
                    // box or no matching record nothing is written.
                    UpdateStatus updateStatus = JSON.parseObject(jsonObject.toString(), UpdateStatus.class);
                    Box<FirmwareUpgrade> firmwareUpgradeBox = ObjectBoxUtil.getFirmwareUpgrade();
                    TGLog.i(TAG, "onReceive: NOTIFY_DEVICE_UPDATE_STATUS " + updateStatus.update_status);
                    if (firmwareUpgradeBox != null) {
                      if (updateStatus.update_status == 10) {
                          Query<FirmwareUpgrade> upgradeQuery = firmwareUpgradeBox.query().equal(FirmwareUpgrade_.deviceId, updateStatus.device_id).build();
                          FirmwareUpgrade firmwareUpgrade = upgradeQuery.findFirst();
                          if (firmwareUpgrade != null) {
                              firmwareUpgrade.progress = 100;
                              firmwareUpgrade.status = updateStatus.update_status;
                              firmwareUpgrade.updated_at = DateUtil.get2MillisYMDHHMMSS(updateStatus.update_finish_time);
                              firmwareUpgradeBox.put(firmwareUpgrade);
                          }
                      }
                    }
                    break;
                case "doorbell":
                    // Rebroadcast limited to this app's package, carrying the raw JSON string
                    // under extra, to whatever listens for the push receive action.
                    Intent msg = new Intent();
                    msg.setPackage(getApplicationContext().getPackageName());
                    msg.setAction("com.brirolin.push.action.RECEIVE");
                    msg.putExtra("extra", jsonObject.toString());
                    sendBroadcast(msg);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Turns message codes into broadcasts with fixed action names; cases 2, 3 and 7 have no branch
     * and are ignored.
     */
    public class SocketHandler extends Handler {

        public SocketHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_DEVICE_SHARE:
                    Intent shareIntent = new Intent();
                    shareIntent.setAction("INTENT_action_device_share");
                    sendBroadcast(shareIntent);
                    break;
                case MSG_CONNECTED:
                    //连接成功
                    Intent connectedIntent = new Intent("ACTION_SOCKET_CONNCETED");
                    sendBroadcast(connectedIntent);

                    break;
                case MSG_ADD_DEVICE:
                    TGLog.d(TAG, "handler add");
                    JSONObject addDevice = (JSONObject) msg.obj;
                    Intent addDeviceIntent = new Intent("add_device");
                    // optLong gives 0 when device_id is absent or not numeric, so receivers get 0
                    // rather than a missing extra.
                    addDeviceIntent.putExtra("ext_device_id", addDevice.optLong("device_id"));
                    sendBroadcast(addDeviceIntent);
                    break;

                case MSG_UNBIND:
                    TGLog.d(TAG, "handler unbind");
                    Intent unbindIntent = new Intent("unbind");
                    sendBroadcast(unbindIntent);
                    break;

                case MSG_DEVICE_STATUS:
                    TGLog.d(TAG, "handler device status");
                    JSONObject obj = (JSONObject) msg.obj;
                    Intent statusIntent = new Intent("device_status");
                    // The whole event JSON travels as a string under key_data for receivers to
                    // parse.
                    statusIntent.putExtra("key_data", obj.toString());
                    sendBroadcast(statusIntent);
                    break;
                case MSG_REMOTE_LOGIN: //异地登录通知
                    Intent offlineIntent = new Intent();
                    offlineIntent.setAction("ACTION_intent_user_offline");
                    // The offline broadcast goes out before the logout dialog is requested.
                    sendBroadcast(offlineIntent);
                    handleRemoteLogin(SocketIoService.this, (JSONObject) msg.obj);
                    break;
            }
        }
    }

    /**
     * Static forwarder through which the handler reaches showLogoutDialog on the service instance.
     */
    private static void handleRemoteLogin(SocketIoService socketIoService, JSONObject json) {
        socketIoService.showLogoutDialog(json);
    }

    public final void showLogoutDialog(JSONObject json) {
        // The time field is formatted by DateUtil.getStrToTimeHm, and the dialog is shown by
        // LogoutDialogHelper on the UI thread through TGThreadPool.
        String time=json.optString("time");
        final String logoutTime = DateUtil.getStrToTimeHm(time);
        TGThreadPool.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogoutDialogHelper.getInstance().showLogoutDialog(logoutTime);
            }
        });
    }

}
