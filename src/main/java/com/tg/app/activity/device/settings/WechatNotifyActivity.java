/*
 * Shows a title, text and image fetched from the server for a device, and lets the user save that
 * image to the album. onCreate reads the settings and device extras, binds the views, then calls
 * queryWechatInfo with the device uuid. The response fills the views, starts loadImage and stores
 * the URL in imgUrl. The submit button goes through a storage permission check to
 * saveImageToAlbum, which downloads imgUrl on a pool thread. The query subscription is kept so
 * onDestroy can dispose of it.
 */
package com.tg.app.activity.device.settings;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.joooonho.SelectableRoundedImageView;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.WechatInfoBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class WechatNotifyActivity extends BaseActivity {
    public static final String TAG = "AddPicBirdActivity";
    public SelectableRoundedImageView imageView;
    public TextView titleView, contentView;
    /**
     * Stays null until a response with a body arrives. It is then overwritten even when empty, and
     * saveImageToAlbum reads it.
     */
    public String imgUrl;
    public LinearLayout linearLayout;

    public DeviceSettingsInfo settingsInfo;
    public DeviceItem deviceItem;

    public Button submitButton;
    /**
     * Held so onDestroy can dispose of an in-flight query and stop its callbacks from writing into
     * the views.
     */
    public Disposable queryDisposable;

    public static final int REQUEST_CODE = 1208;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // deviceItem is dereferenced without a check below, so callers must pass the
        // ext_device_info extra.
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        setContentView(com.tg.app.R.layout.activity_wechat_pic);
        hideActionBar();
        initView();
        // Runs after initView because the success callback writes into the bound views.
        queryWechatInfo(deviceItem.uuid);
    }

    @Override
    public void initView() {
        findViewById(com.tg.app.R.id.back_toolbar).setOnClickListener(this::onBackClicked);
        imageView = findViewById(com.tg.app.R.id.iv_image);
        titleView = findViewById(com.tg.app.R.id.tv_device_title);
        contentView = findViewById(com.tg.app.R.id.tv_device_content);
        submitButton = findViewById(com.tg.app.R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadImage();
            }
        });
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (queryDisposable != null) {
            queryDisposable.dispose();
        }
    }

    /**
     * Builds the request parameters from the uuid and a fixed third_platform value. The call runs
     * on the IO scheduler and results arrive on the main thread, so the callbacks can update views
     * directly.
     */
    public final void queryWechatInfo(String uuid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("third_platform", "wechat");
        TGHttp.getInstance().getDeviceWechat(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<WechatInfoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                queryDisposable = d;
            }

            @Override
            public void onSuccess(WechatInfoBean bean) {
                // Each field overwrites its view only when it is non-empty, so the layout's text
                // stays for missing fields. imgUrl is assigned either way.
                if (bean != null) {
                    if (!StringUtils.isEmpty(bean.title)) {
                        titleView.setText(bean.title);
                    }
                    if (!StringUtils.isEmpty(bean.content)) {
                        contentView.setText(bean.content);
                    }
                    if (!StringUtils.isEmpty(bean.img_url)) {
                        loadImage(imageView, bean.img_url, null);
                    }
                    imgUrl = bean.img_url;
                }
            }

            @Override
            public void onResponseError(int errorCode, String errorInfo) {
                String msg = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                TGLog.i(TAG, "[query][onResponseError] " + msg);
            }

            @Override
            public void onOtherError(String error) {
                TGLog.i(TAG, "[query][onOtherError] " + error);
            }
        });

    }

    /**
     * Loads url into target through a custom target so that a reused view never shows a result
     * meant for another URL. Paths starting with '/' are treated as local files and skip both
     * memory and disk caching, while other URLs cache the decoded resource on disk. For example,
     * "/a.jpg" gets skipMemoryCache(true) with DiskCacheStrategy.NONE, and a URL starting with
     * "http" gets skipMemoryCache(false) with RESOURCE.
     */
    public void loadImage(ImageView target, String url, ImageUtils.ImageLoadListener listener) {
        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.RESOURCE;
        boolean isLocalFile = false;
        if (url.startsWith("/")) {
            isLocalFile = true;
            cacheStrategy = DiskCacheStrategy.NONE;
        }
        RequestOptions options = new RequestOptions().skipMemoryCache(isLocalFile).diskCacheStrategy(cacheStrategy).dontAnimate().placeholder(com.module.appcommon.R.mipmap.video_play_back_default_bg);
        if (target != null) {
            // Tagging the view with the URL lets onResourceReady check that the result still
            // belongs to the latest request for this view.
            target.setTag(com.module.appcommon.R.id.image_load_tag, url);
        }

        SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (null != target) {
                    if (target.getTag(com.module.appcommon.R.id.image_load_tag) != null && target.getTag(com.module.appcommon.R.id.image_load_tag) instanceof String) {
                        String tag = (String) (target.getTag(com.module.appcommon.R.id.image_load_tag));
                        // If a later load has retagged the view, the result is dropped. The
                        // listener gets a bitmap only when the drawable is a BitmapDrawable.
                        if (null != tag && tag.equals(url)) {
                            target.setImageDrawable(resource);
                            if (null != listener && resource instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                listener.onLoaded(bitmap);
                            }
                        }
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // On failure the listener receives null and the view is left unchanged.
                if (null != listener) {
                    listener.onLoaded(null);
                }
            }
        };
        // thumbnail(0.5f) also requests a half-size version that can appear before the full image.
        // Glide.with(this) binds the request to this activity's lifecycle.
        Glide.with(this).load(url).thumbnail(0.5f).apply(options).into(simpleTarget);
    }

    public void downloadImage() {
        String message = ResourcesUtil.getString(com.appbase.custom.R.string.no_storage_permission_to_finish);
        String setting = ResourcesUtil.getString(com.appbase.custom.R.string.enable_permission_storage);
        // Passes the permission name, saveImageToAlbum as the callback and the two strings to the
        // helper, which decides whether and when the callback runs.
        new PermissionUtil(this).checkPermissionFirst("android.permission.READ_MEDIA_IMAGES", this::saveImageToAlbum, message, setting);
    }

    public final void saveImageToAlbum() {
        TGThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The download runs off the main thread, and its boolean result picks either the
                // saved toast or the failed toast.
                boolean success = ImageUtils.downloadImage(imgUrl);
                showToast(success ? com.appbase.custom.R.string.video_is_saved_to_album : com.appbase.custom.R.string.video_is_download_failed);
            }
        });
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
