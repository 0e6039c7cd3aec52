package cn.evvitra.ad.topon.adapter;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.evvitra.ad.inland.base.util.init.EvvitraPrivateController;
import cn.evvitra.ad.inland.base.util.init.EvvitraSdkConfig;
import cn.evvitra.ad.inland.base.util.log.LogEvvitra;
import cn.evvitra.ad.inland.core.init.EvvitraSDk;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.MediationInitCallback;

import java.util.Map;

/**
 * 初始化
 *
 */
public class EvvitraTopOnInitManager extends ATInitMediation {
    private static final String TAG = "EvvitraTopOnInitManager";
    /**
     * Double-checked locking: volatile ensures a thread skipping the lock never sees a half-built
     * instance.
     */
    private volatile static EvvitraTopOnInitManager sInstance;
    /**
     * Becomes true only after EvvitraSDk.init returns without throwing, so a call that bailed out or
     * failed can retry later.
     */
    private volatile boolean mIsInit;

    private EvvitraTopOnInitManager() {

    }

    public static EvvitraTopOnInitManager getInstance() {
        if (sInstance == null) {
            synchronized (EvvitraTopOnInitManager.class) {
                if (sInstance == null) {
                    sInstance = new EvvitraTopOnInitManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String getNetworkName() {
        return "Menta SDK";
    }

    /**
     * Static and read once per successful init. Set it before the first initSDK, or the default
     * controller is used and kept.
     */
    private static EvvitraPrivateController mCreatePrivateController;

    /**
     * 设置私有配置项控制
     */
    public static void setCreatePrivateController(EvvitraPrivateController createPrivateController) {
        mCreatePrivateController = createPrivateController;
    }

    @Override
    public String getNetworkVersion() {
        // Empty string, not null, when the SDK version lookup throws.
        String sdkVersionName = "";
        try {
            LogEvvitra.e(TAG + ".getSdkVersion()=" + EvvitraSDk.getSdkVersionName());
            sdkVersionName = EvvitraSDk.getSdkVersionName();
        } catch (Throwable throwable) {
        }
        return sdkVersionName;
    }

    /**
     * Init method for SDK, could be called multiple times but init process will only run once.
     *
     * @param serverExtras 配置项
     */
    @Override
    public synchronized void initSDK(Context context, Map<String, Object> serverExtras, MediationInitCallback callback) {
        // Synchronized with mIsInit so concurrent calls run the init once. The callback is never
        // invoked here, and every Throwable is logged and swallowed.
        try {
            if (!mIsInit) {
                Log.e(TAG, " initSDK");
                boolean enableLog = ATSDK.isNetworkLogDebug();
                //log not in main process
                if (!MainProcessChecker.isMainProcess(context)) {
                    // Running outside the main process is only logged; init still goes ahead.
                    if (enableLog) {
                        Log.e(TAG, " is not on Main Process");
                    }

                }
                //serverExtras 为空
                if (serverExtras == null) {
                    if (enableLog) {
                        Log.e(TAG, "serverExtras is null");
                    }
                    return;
                }
                // A non-String value throws ClassCastException, which the outer catch logs,
                // leaving mIsInit false.
                String app_id = (String) serverExtras.get("app_id");
                String app_key = (String) serverExtras.get("app_key");
                if (enableLog) {
                    // The key is masked as *** in logs; the app id is printed in full.
                    Log.e(TAG, " app_id=" + app_id + " app_key" + (TextUtils.isEmpty(app_key) ? "" : "***"));
                }
                // A null context or an empty app_id or app_key keeps mIsInit false, so the next
                // call tries again.
                if (context != null && !TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(app_key)) {


                    //user does not set privateController
                    if (mCreatePrivateController == null) {
                        // The default is stored in the static field, so later inits reuse it too.
                        mCreatePrivateController = new DefaultPrivateController();
                    }
                    EvvitraSdkConfig config = new EvvitraSdkConfig.Builder()
                            .setAppId(app_id)
                            .setAppKey(app_key)
                            .setEnableLog(ATSDK.isNetworkLogDebug())//自定义SDK控制台显示debug信息
                            .setPrivateController(mCreatePrivateController).build();

                    // Only 1 enables personalized ads; any other value, including unknown ones,
                    // disables them. It is set before EvvitraSDk.init.
                    int persionalizedAdStatus = ATSDK.getPersionalizedAdStatus();
                    if (1 == persionalizedAdStatus) {
                        //个性化推荐
                        //persionalizedAdStatus=1 :ON
                        EvvitraSDk.setPersonalizedAdState(true);
                    } else {
                        //非个性化推荐
                        EvvitraSDk.setPersonalizedAdState(false);
                    }
                    // Any Context that is not an Application, Service or Activity passes null as
                    // the Application.
                    EvvitraSDk.init(context instanceof Application ? (Application) context
                            : context instanceof Service ? ((Service) context).getApplication()
                            : context instanceof Activity ? ((Activity) context).getApplication() : null, config);
                    LogEvvitra.e(TAG + " evvitra is  Init success");
                    mIsInit = true;
                } else {
                    mIsInit = false;
                }
            } else {
                LogEvvitra.e(TAG + " evvitra is already Init");
            }
        } catch (Throwable throwable) {
            LogEvvitra.e(LogPrefixBuilder.build(TAG + " initSDK Throwable=").append(throwable.getMessage()).toString());
            throwable.printStackTrace();
        }
    }

    /**
     * The user id is set even when init was skipped or failed. initSDK gets a null callback here.
     */
    public synchronized void initSDKConfig(Context context, Map<String, Object> serverExtras, String user_id) {
        initSDK(context, serverExtras, null);
        EvvitraSDk.setUserId(user_id);
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean result, boolean isEUTraffic) {
        LogEvvitra.e(TAG + " setUserDataConsent isConsent=" + result + " isEUTraffic=" + isEUTraffic);
        return super.setUserDataConsent(context, result, isEUTraffic);
    }
}
