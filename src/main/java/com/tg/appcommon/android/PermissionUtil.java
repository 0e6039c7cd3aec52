/*
 * Checks Android runtime permissions and the location service state, asks for missing permissions
 * either through the XXPermissions library or through ActivityCompat.requestPermissions, and sends
 * the user to a settings screen after a denial. Instance methods work on the stored context, and
 * every request path runs only when that context is an Activity; otherwise it just logs. The
 * checkPermissionFirst and checkPermissionAndGetState overloads share one flow: run the granted
 * runnable at once if everything is held, otherwise request, and on denial either run the denied
 * runnable or show a dialog whose positive button reaches openPermission. The checkPermissions
 * family instead returns a boolean straight away, and the system delivers request results to the
 * activity's onRequestPermissionsResult, where verifyPermissions can test the grantResults array.
 */
package com.tg.appcommon.android;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appbase.custom.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static final String TAG = "PermissionUtil";

    /**
     * Request code that checkPermissionsImpl and the checkPermissions overload taking
     * location-dialog texts pass to ActivityCompat.requestPermissions.
     */
    public static final int PERMISSON_REQUESTCODE = 0;
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    /**
     * Default set used by checkPermissions(Activity): location plus media read access. From API 33
     * (TIRAMISU) the media part is READ_MEDIA_IMAGES and READ_MEDIA_VIDEO, and below that it is
     * READ_EXTERNAL_STORAGE. The array therefore holds 4 entries on newer devices and 3 on older
     * ones, and the choice is made once, when the class loads.
     */
    public static final String[] needPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[] {
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
    } : new String[] {
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Used by every instance method for checks, dialogs and starting activities. The request flows
     * and findDeniedPermissions(String[]) act only when it is an Activity.
     */
    public Context context;
    public PermissionUtil(Context context){
        this.context = context;
    }

    /**
     * Returns false whenever the location service is off, before any permission is looked at.
     * Below API 23 it returns true without checking permissions. A permission also counts as
     * missing while shouldShowRequestPermissionRationale is true for it.
     */
    public static boolean checkPermisson(Activity context, String[] permissions) {
        if (WiFiScanManager.scanner().isLocationEnabled(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Collects each missing permission, but only whether the list is empty decides the
                // result.
                List<String> unauthorizedList = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) !=
                            PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                        unauthorizedList.add(permission);
                    }
                }

                if (unauthorizedList.size() > 0) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only if every entry equals PERMISSION_GRANTED; an empty array yields true.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Static accessor the anonymous callbacks use to reach the outer instance's context.
     */
    public static Context getContext(PermissionUtil util) {
        return util.context;
    }

    /**
     * Plain grant check against the stored context; unlike checkPermisson and
     * findDeniedPermissions it ignores the rationale flag.
     */
    public boolean check(String permissionName) {
        return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Shortcut with no denied runnable and runOnPermissionGranted true. On denial only the dialog
     * can act, and only when a title or message is given.
     */
    public void checkPermissionFirst(Runnable function, String title, String message, String... permissions) {
        checkPermissionFirst(function, null, true, title, message,  permissions);
    }
    /**
     * Does nothing when context or permissions is null. Permissions are checked in order, and at
     * the first one not granted the whole array, including entries already held, goes to
     * XXPermissions and the method returns, so grantedRunnable then runs only from the callback. A
     * non-Activity context makes no request and runs neither runnable. When all are held,
     * grantedRunnable runs synchronously on the caller's thread.
     */
    public void checkPermissionFirst(Runnable grantedRunnable, Runnable deniedRunnable, boolean runOnPermissionGranted, String title, String message, String... permissions) {
        if (this.context != null && permissions != null) {
            TGLog.i(TAG, "[checkPermissionFirst] higher than android M");

            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this.context, permission) != PackageManager.PERMISSION_GRANTED) {
                    TGLog.i(TAG, "[checkPermissionFirst] permission NOT granted");

                    if (this.context instanceof Activity) {
                        TGLog.i(TAG, "[checkPermissionFirst] show permission request");
                        XXPermissions.with(this.context)
                                .permission(permissions)
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        TGLog.i(TAG, "[checkPermissionFirst] permission granted after new request");
                                        // Needs both the flag and a full grant, so a partial grant
                                        // (all false) runs nothing here.
                                        if (runOnPermissionGranted && all) {
                                            if (grantedRunnable != null) {
                                                grantedRunnable.run();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        TGLog.i(TAG, "[checkPermissionFirst] permission DENIED after new request");
                                        // With no title and no message the denial stays silent
                                        // apart from deniedRunnable, which also needs
                                        // runOnPermissionGranted. Otherwise a dialog appears and
                                        // deniedRunnable runs from its Cancel button whatever the
                                        // flag is.
                                        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                                            // 仅执行 不弹窗
                                            if (deniedRunnable != null && runOnPermissionGranted) {
                                                deniedRunnable.run();
                                            }
                                        } else {
                                            // Button texts come from resources; the positive one
                                            // opens the settings screen through onSettingClicked.
                                            showSettingAlertDialog(title, message, getContext(PermissionUtil.this).getString(R.string.permission_settings),
                                                    getContext(PermissionUtil.this).getString(R.string.brirolin_cancel), deniedRunnable);
                                        }
                                    }
                                });
                    }
                    else {
                        TGLog.i(TAG, "[checkPermissionFirst] not in a activity !");
                    }

                    // One request covers all permissions, so the loop stops at the first missing
                    // one and never requests twice.
                    return;
                }
            }

            // Reached only when every permission is held, including when the array is empty.
            TGLog.i(TAG, "[checkPermissionFirst] permission already granted");
            if (grantedRunnable != null) {
                grantedRunnable.run();
            }
        }
    }

    /**
     * Same defaults as the two-argument checkPermissionFirst shortcut, plus a state callback.
     */
    public void checkPermissionAndGetState(PermissionGrantedStateCallback stateCallback, Runnable function, String title, String message, String... permissions) {
        checkPermissionAndGetState(stateCallback, function, null, true, title, message, permissions);
    }

    /**
     * Same flow as the array form of checkPermissionFirst, but it also reports the outcome to
     * stateCallback. It reports true when everything was already held or all permissions got
     * granted, and false on onDenied, always before any runnable runs.
     */
    public void checkPermissionAndGetState(PermissionGrantedStateCallback stateCallback, Runnable grantedRunnable, Runnable deniedRunnable, boolean runOnPermissionGranted, String title, String message, String... permissions) {
        if (this.context != null && permissions != null) {
            TGLog.i(TAG, "[checkPermissionFirst] higher than android M");

            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this.context, permission) != PackageManager.PERMISSION_GRANTED) {
                    TGLog.i(TAG, "[checkPermissionFirst] permission NOT granted");

                    if (this.context instanceof Activity) {
                        TGLog.i(TAG, "[checkPermissionFirst] show permission request");
                        XXPermissions.with(this.context)
                                .permission(permissions)
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        // A partial grant is dropped entirely here: no state is
                                        // reported and no runnable runs.
                                        if (!all) return;
                                        TGLog.i(TAG, "[checkPermissionFirst] permission granted after new request");
                                        if (stateCallback != null) {
                                            stateCallback.isGranted(true);
                                        }
                                        if (runOnPermissionGranted) {
                                            if (grantedRunnable != null) {
                                                grantedRunnable.run();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {

                                        // State false is reported before the branch chooses
                                        // between the silent runnable and the dialog.
                                        if (stateCallback != null) {
                                            stateCallback.isGranted(false);
                                        }
                                        TGLog.i(TAG, "[checkPermissionFirst] permission DENIED after new request");
                                        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                                            // 仅执行 不弹窗
                                            if (deniedRunnable != null && runOnPermissionGranted) {
                                                deniedRunnable.run();
                                            }
                                        } else {
                                            showSettingAlertDialog(title, message, getContext(PermissionUtil.this).getString(R.string.permission_settings),
                                                    getContext(PermissionUtil.this).getString(R.string.brirolin_cancel), deniedRunnable);
                                        }
                                    }
                                });
                    }
                    else {
                        TGLog.i(TAG, "[checkPermissionFirst] not in a activity !");
                    }

                    return;
                }
            }
            // Every permission was already held, so true is reported without any request.
            if (stateCallback != null) {
                stateCallback.isGranted(true);
            }
            TGLog.i(TAG, "[checkPermissionFirst] permission already granted");
            if (grantedRunnable != null) {
                grantedRunnable.run();
            }
        }
    }

    /**
     * Receives the granted or denied outcome from checkPermissionAndGetState.
     */
    public interface PermissionGrantedStateCallback {
        void isGranted(boolean isGranted);
    }

    /**
     * Single-permission shortcut with no denied runnable and runOnPermissionGranted true.
     */
    public void checkPermissionFirst(String permission, Runnable grantedRunnable, String title, String message) {
        checkPermissionFirst(permission, grantedRunnable, null, true, title, message);
    }

    /**
     * Does nothing for a null context or a null or empty permission. A held permission runs
     * grantedRunnable at once and returns; otherwise only this one permission is requested.
     */
    public void checkPermissionFirst(String permission, Runnable grantedRunnable, Runnable deniedRunnable, boolean runOnPermissionGranted, String title, String message) {
        if (this.context != null && !TextUtils.isEmpty(permission)) {
            TGLog.i(TAG, "[checkPermissionFirst] higher than android M");

            if (ContextCompat.checkSelfPermission(this.context, permission) == PackageManager.PERMISSION_GRANTED) {
                TGLog.i(TAG, "[checkPermissionFirst] permission already granted");
                if (grantedRunnable != null) {
                    grantedRunnable.run();
                }
                return;
            }

            TGLog.i(TAG, "[checkPermissionFirst] permission NOT granted");

            if (this.context instanceof Activity) {
                TGLog.i(TAG, "[checkPermissionFirst] show permission request");
                XXPermissions.with(this.context)
                        .permission(permission)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                TGLog.i(TAG, "[checkPermissionFirst] permission granted after new request");
                                // Unlike the array version, this callback does not check the all
                                // flag before running grantedRunnable.
                                if (runOnPermissionGranted) {
                                    if (grantedRunnable != null) {
                                        grantedRunnable.run();
                                    }
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                TGLog.i(TAG, "[checkPermissionFirst] permission DENIED after new request");
                                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                                    // 仅执行 不弹窗
                                    if (deniedRunnable != null && runOnPermissionGranted) {
                                        deniedRunnable.run();
                                    }
                                } else {
                                    showSettingAlertDialog(title, message, getContext(PermissionUtil.this).getString(R.string.permission_settings),
                                            getContext(PermissionUtil.this).getString(R.string.brirolin_cancel), deniedRunnable);
                                }
                            }
                        });
            }
            else {
                TGLog.i(TAG, "[checkPermissionFirst] not in a activity !");
            }
        }
    }

    /**
     * isPermissonSucc is true when nothing was missing, and isRequest is true when a system
     * request was just started. checkPermissions reports (true, false) or (false, true), and calls
     * nothing when permissions are missing but isRequest is false.
     */
    public interface PermissionDialogListener {
        void alertDialog(boolean isPermissonSucc,boolean isRequest);
    }

    /**
     * No dialog listener; missing permissions are requested.
     */
    public boolean checkPermissions(Activity mContext, int requestCode, String... permissions) {
        return checkPermissions(mContext, requestCode, null, permissions);
    }

    /**
     * 检查系统权限
     * @param mContext 上下文
     * @param requestCode requestCode
     * @param alertDialogCallBack 当该系统权限没开打一些操作需要弹出Dialog时，所弹Dialog的点击回调
     *                            alertDialog -> 是否弹了Dialog
     * @param permissions 所检查的权限
     */
    public boolean checkPermissions(Activity mContext, int requestCode, final PermissionDialogListener alertDialogCallBack , String... permissions) {
        // Always asks the system for whatever is missing.
        return checkPermissions(mContext, requestCode, alertDialogCallBack, true, permissions);
    }

    /**
     * 检查系统权限
     * @param mContext 上下文
     * @param requestCode requestCode
     * @param alertDialogCallBack 当该系统权限没开打一些操作需要弹出Dialog时，所弹Dialog的点击回调
     *                            alertDialog -> 是否弹了Dialog
     * @param isRequest 是否站在用户角度出问询框
     * @param permissions 所检查的权限
     */
    public boolean checkPermissions(Activity mContext, int requestCode, final PermissionDialogListener alertDialogCallBack ,boolean isRequest , String... permissions ) {
        // Here a permission counts as missing when it is not granted or when its rationale flag is
        // set.
        List<String> deniedList = findDeniedPermissions(mContext,permissions);//系统拒绝的权限集合
        if (deniedList != null && deniedList.size() > 0) {
            if(isRequest) {
                // Asks only for the missing subset. The answer arrives later in the activity's
                // onRequestPermissionsResult under requestCode, after this method has already
                // returned false.
                ActivityCompat.requestPermissions(mContext, deniedList.toArray(new String[deniedList.size()]), requestCode);
                if (alertDialogCallBack != null) {
                    alertDialogCallBack.alertDialog(false,true);
                }
            }
            // Returns false both when a request was started and when isRequest held it back.
            return false;
        } else {
            if (alertDialogCallBack != null) {
                alertDialogCallBack.alertDialog(true,false);
            }
            return true;
        }
    }

    /**
     * Defaults showGpsDialog to true.
     */
    public boolean checkPermissionsImpl(Activity mContext, final PermissionDialogListener alertDialogCallBack, String[] ps) {
        return checkPermissionsImpl(mContext, alertDialogCallBack, ps, true);
    }

    /**
     * With location services off it returns false without checking permissions, and it opens the
     * location-service dialog when showGpsDialog is set. Otherwise showGpsDialog is passed on as
     * isRequest, so false means check without asking.
     */
    public boolean checkPermissionsImpl(Activity mContext,final PermissionDialogListener alertDialogCallBack,String[] ps, boolean showGpsDialog) {
        if (WiFiScanManager.scanner().isLocationEnabled(mContext)) {
            int currentApiVersion = Build.VERSION.SDK_INT;
            // Build.VERSION_CODES.M, the same threshold as checkPermisson. Lower versions
            // are treated as granted.
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                return this.checkPermissions(mContext, PERMISSON_REQUESTCODE, alertDialogCallBack, showGpsDialog, ps);
            } else {
                return true;
            }
        } else {
            if (showGpsDialog) {
                DialogUtil.openGpsService(mContext);
            }
            return false;
        }
    }



    /**
     * 找到被拒绝的权限
     * @param mContext 上下文
     * @param permissions 查询所须权限
     */
    public List<String> findDeniedPermissions(Activity mContext, String[] permissions) {
        ArrayList<String> deniedList = new ArrayList<>();
        // Keeps input order and any duplicates; a null array throws NullPointerException when its
        // length is read.
        for (int index = 0; index< permissions.length; index++) {
            String eachPermission = permissions[index];
            if (ContextCompat.checkSelfPermission(mContext, eachPermission) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(mContext, eachPermission)) {
                deniedList.add(eachPermission);
            }
        }
        return deniedList;
    }

    /**
     * With a non-Activity context it returns an empty list, the same result as when nothing is
     * missing.
     */
    public List<String> findDeniedPermissions(String[] permissions) {
        ArrayList<String> deniedList = new ArrayList<>();
        if(context instanceof Activity) {
            Activity mContext = (Activity) this.context ;
            return findDeniedPermissions(mContext,permissions);
        }
        return deniedList;
    }

    /**
     * Has only the settings button, with no cancel button.
     */
    public void showDialog(final String title, final String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                openPermission();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The negative button is added only for non-empty text, and it just closes the dialog.
     */
    public void showDialog(final String title, final String msg, String positiveConfirm, String negativeConfirm){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                openPermission();
            }
        });
        if (!StringUtils.isEmpty(negativeConfirm)) {
            builder.setNegativeButton(negativeConfirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Cancel passes the runnable to runOnClick, which accepts null; the positive button opens
     * settings and does not run the runnable.
     */
    public void showSettingAlertDialog(final String title, final String message, String confirmTxt, String cancelTxt, final Runnable runnable) {
        new TGAlertDialog(context).builder().setPosButtonColor(R.color.alert_positive_color)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmTxt, v -> onSettingClicked(v))
                .setNegativeButton(cancelTxt, v -> runOnClick(runnable, v)).show();
    }

    public static void runOnClick(Runnable runnable, View v) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public final void onSettingClicked(View v) {
        openPermission();
    }

    /**
     * Chooses the settings screen by Build.BRAND compared in lower case. Three vendor branches
     * match five brand strings, and each helper falls back to the standard app details screen if
     * its own intent throws.
     */
    public void openPermission() {
        String api = Build.VERSION.SDK;
        String BOARD = Build.MODEL;
        String vsersion = Build.VERSION.RELEASE;
        String brand = Build.BRAND;
        if (TextUtils.equals(brand.toLowerCase(),"redmi") || TextUtils.equals(brand.toLowerCase(),"xiaomi")){
            openMiuiPermissionEditor();
        }else if(TextUtils.equals(brand.toLowerCase(),"meizu")){
            openMeizuSecurityCenter();
        }else if((TextUtils.equals(brand.toLowerCase(),"huawei") || TextUtils.equals(brand.toLowerCase(),"honor"))){
            openHuaweiPermissionManager();
        }else {
            // Any other brand goes straight to the standard application details screen for this
            // package.
            context.startActivity(createAppDetailsIntent());
        }
    }
    /**
     * Tries two vendor permission-editor activities in turn, then the app details screen. An
     * exception from that last fallback is passed to the caller.
     */
    public final void openMiuiPermissionEditor() {//小米
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(intent);
            } catch (Exception ee) {
                context.startActivity(createAppDetailsIntent());
            }
        }
    }
    public final void openHuaweiPermissionManager() {//华为
        try {
            Intent intent = new Intent();
            // NEW_TASK lets startActivity work from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(createAppDetailsIntent());
        }
    }

    public final void openMeizuSecurityCenter() {//魅族
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            TGLog.d("TG_","packageName = "+context.getPackageName());
            intent.putExtra("packageName", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(createAppDetailsIntent());
        }
    }

    /**
     * NEW_TASK allows a start from any Context, and the package URI selects this app on the
     * system's application details screen.
     */
    public final Intent createAppDetailsIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package",context.getPackageName(), null);
        intent.setData(uri);
        return intent;
    }

    /**
     * Like checkPermissionsImpl, but it uses caller-supplied texts for the location dialog, which
     * always shows when location is off. Missing permissions are always requested with
     * PERMISSON_REQUESTCODE.
     */
    public boolean checkPermissions(Activity mContext,String gpstitle,String gpsmsg,final PermissionDialogListener alertDialogCallBack,String[] ps) {
        if (WiFiScanManager.scanner().isLocationEnabled(mContext)) {
            int currentApiVersion = Build.VERSION.SDK_INT;
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                return this.checkPermissions(mContext, PERMISSON_REQUESTCODE, alertDialogCallBack, ps);
            } else {
                return true;
            }
        } else {
            DialogUtil.openGpsService(mContext,gpstitle,gpsmsg);
            return false;
        }
    }


    /**
     * Checks needPermissions with no listener, with the location dialog on and with the request
     * on.
     */
    public boolean checkPermissions(Activity mContext) {
        return checkPermissionsImpl(mContext,null,needPermissions);
    }

}
