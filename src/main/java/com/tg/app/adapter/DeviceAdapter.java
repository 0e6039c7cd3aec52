package com.tg.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.app.R;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.zaldefen.view.HibernateCountdownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import io.objectbox.Box;

/**
 * The base of the device list's adapter: the devices and the list page's listeners, a card's
 * view type, the doorbells' recent events, what a card opens (a device's alerts, its menu) or
 * explains (4G, floating-window permission), and the wake countdown of passive bells.
 */
public abstract class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final String MESSAGES = "com.tg.message.msg.MessageActivity";
    static final String BUSINESS = "com.tg.app.activity.device.DeviceBusinessActivity";

    public interface OnItemClickListener {
        void onItemClick(int position, int type);

        void onUpdate();
    }

    public interface OnNoItemClickListener {
        void onViewClick();
    }

    public interface OnDoorbellLoadListener {
        void onLoadMore(DeviceItem deviceItem);
    }

    protected final Context mContext;
    protected final List<DeviceItem> mList;
    /** Corner radius of the previews, in dp. */
    protected int radius;
    protected OnItemClickListener onItemClickListener;
    protected View.OnClickListener onClickListener;
    protected OnNoItemClickListener onNoItemClickListener;
    protected OnDoorbellLoadListener onDoorbellLoadListener;
    protected HashMap<String, MessageDataBean> mDoorbellMaps;
    public boolean isAdCloseClick;
    /** The list shows the devices reached over the local network, not the cloud's. */
    protected boolean isLocal;
    private final Handler countdown = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private boolean counting;

    public DeviceAdapter(Context context, List<DeviceItem> list) {
        mContext = context;
        mList = list;
        radius = (int) Math.ceil(context.getResources().getDimension(roundRadiusResId()) / context.getResources().getDisplayMetrics().density);
    }

    /** The dimension of the previews' corner radius. */
    public abstract int roundRadiusResId();

    public void setDoorbellMaps(HashMap<String, MessageDataBean> doorbellMaps) {
        mDoorbellMaps = doorbellMaps;
    }

    public void setOnItemClickListener(OnItemClickListener itemListener, View.OnClickListener clickListener, OnNoItemClickListener noItemListener) {
        onItemClickListener = itemListener;
        onClickListener = clickListener;
        onNoItemClickListener = noItemListener;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setOnDoorbellLoadListener(OnDoorbellLoadListener listener) {
        onDoorbellLoadListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * An item that says what it is (ad 9, add 2, theater 16) keeps its type; a doorbell is 7, a
     * lock bell 4, the last device card 6 (it keeps a margin below) and any other device 1.
     */
    @Override
    public int getItemViewType(int position) {
        DeviceItem item = mList.get(position);
        if (item.itemType != 0) {
            return item.itemType;
        }
        if (DeviceHelper.isDoorBell(item)) {
            return 7;
        }
        if (DeviceHelper.isLockBell(item)) {
            return 4;
        }
        boolean last = position == mList.size() - 1 || mList.get(position + 1).itemType == 2;
        return last ? 6 : 1;
    }

    @Override
    public long getItemId(int position) {
        DeviceItem item = mList.get(position);
        return (item.uuid == null ? "item" + item.itemType + "_" + item.id : item.uuid).hashCode();
    }

    /** The picture turned as the device shows it. */
    public Bitmap getRotationBitmap(Bitmap bitmap, DeviceItem deviceItem) {
        int rotation = DeviceHelper.getRotation(deviceItem);
        if (bitmap == null || rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void start(Intent intent) {
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    private void keepEventDevices() {
        TGApplicationBase.getInstance().putOrReplaceGlobalObjectT("ext_event_devices", new ArrayList<>(mList));
    }

    /** The device's alert messages. */
    public void openAlert(DeviceItem deviceItem) {
        keepEventDevices();
        start(new Intent().setClassName(mContext, MESSAGES).putExtra("ext_message_device", deviceItem)
                .putExtra("ext_message_device_enable", false));
    }

    /** The device's menu; listMode tells it the list, not a home card, opened it. */
    public void openMore(DeviceItem deviceItem, boolean listMode) {
        keepEventDevices();
        start(new Intent().setClassName(mContext, BUSINESS).putExtra("ext_device_info", deviceItem)
                .putExtra("args_list_mode", listMode));
    }

    /**
     * Shows a doorbell's recent events in its card with selected marked; an event opens the
     * device's alerts, and the end of the list asks for more.
     */
    public void setOnDoorBellItemClickListener(RecyclerView list, MessageDataBean data, DeviceItem deviceItem, int selected) {
        DoorBellAdapter adapter = new DoorBellAdapter(data.getItems());
        adapter.setSelected(selected);
        adapter.setItemClickListener(position -> openAlert(deviceItem));
        list.setAdapter(adapter);
        list.clearOnScrollListeners();
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dx > 0 && !view.canScrollHorizontally(1) && onDoorbellLoadListener != null) {
                    onDoorbellLoadListener.onLoadMore(deviceItem);
                }
            }
        });
    }

    /**
     * The seconds a passive bell stays awake ("mm:ss"), counted down each second, or the
     * hibernating mark; a full bind (bindViews) starts the count.
     */
    public void setPassiveDeviceCountDown(DeviceItem deviceItem, HibernateCountdownView countdownView, View previewLayout, boolean bindViews, int position) {
        if (countdownView == null) {
            return;
        }
        if (deviceItem.callTime > 0) {
            countdownView.setText(String.format(Locale.US, "%02d:%02d", deviceItem.callTime / 60, deviceItem.callTime % 60));
            if (bindViews && !counting) {
                counting = true;
                countdown.postDelayed(tick, 1000);
            }
        } else {
            countdownView.setText(mContext.getString(R.string.device_hibernate));
        }
    }

    private void tick() {
        boolean any = false;
        for (int i = 0; i < mList.size(); i++) {
            DeviceItem item = mList.get(i);
            if (item.callTime > 0) {
                item.callTime--;
                notifyItemChanged(i, Boolean.FALSE);
                any = true;
            }
        }
        counting = any;
        if (any) {
            countdown.postDelayed(tick, 1000);
        }
    }

    public void cancelTimer() {
        countdown.removeCallbacks(tick);
        counting = false;
    }

    /** A finished upgrade gives the card's device its new version and clears its upgrade flags. */
    public void updateItem(DeviceItem item, Box<FirmwareUpgrade> firmwareUpgradeBox, FirmwareUpgrade firmwareUpgrade) {
        if (firmwareUpgrade != null && firmwareUpgrade.status == 10) {
            item.is_upgrade = 0;
            item.upgradeStatus = 0;
            if (!TextUtils.isEmpty(firmwareUpgrade.realVersion_no)) {
                item.current_version = firmwareUpgrade.realVersion_no;
            }
        }
    }

    /** The SIM of a 4G device needs a data plan; the plan's page is offered. */
    public void show4GActivatedTips(DeviceItem deviceItem, Context context) {
        new AlertDialog.Builder(context).setMessage(R.string.buy_4g_service_message)
                .setPositiveButton(R.string.buy_4g_service_buy, (dialog, which) -> {
                    if (deviceItem.sim_server_data != null) {
                        ActivityHelper.openCloudServicePage(context, deviceItem, deviceItem.sim_server_data.getUrl());
                    }
                })
                .setNegativeButton(R.string.buy_4g_service_later, null).show();
    }

    public void show4GDeviceLifeLongTimeTips(DeviceItem deviceItem, Context context) {
        new AlertDialog.Builder(context).setMessage(R.string.device_lifetime_traffic_tip)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** Answering a call of the device needs the app to show over other apps; its setting is offered. */
    public void showFloatingPermissionTips(DeviceItem deviceItem, Context context) {
        new AlertDialog.Builder(context).setMessage(R.string.device_floating_permission_tip)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()))))
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
