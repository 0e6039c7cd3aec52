/*
 * A page for a device named by the wifi_uuid extra, making three server requests keyed by that
 * uuid. On creation it loads a share image URL, whose download path is then worked out on the
 * thread pool, and it queries the owner and shows the answer in ownerTextView. The add button
 * opens the reset-device page. The share button sends a share request and, on success, opens
 * ShareFinishActivity. Outside Simplified Chinese, that share button is relabelled as a mail
 * request and given a mail icon.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.data.http.entity.EmptyBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ReAddFaildActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The default share image, used when the server gives none.
     */
    public static final String SHARE_IMAGE_URL = "https://media.example/cloud_server/app/images/device_share/2021/04/23/客厅-share_device_to_an_account.png";
    /**
     * The uuid from the intent; it is sent as the uuid parameter of every request here and handed
     * to the reset page.
     */
    private String wifiUuid;
    private String shareImageUrl;
    private String imagePath;
    private TextView ownerTextView;

    private void onBackToolbarClick(View v) {
        ActivityHelper.gotoDeviceListPage(this);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android accepts window features only before the
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DimenUtil.px2dp(this, getResources().getDisplayMetrics().heightPixels);
        setContentView(R.layout.activity_faild_readd_device);
        initView();

        // Read after initView but before any request, since all three requests put it in their
        // parameters.
        if (getIntent() != null){
            wifiUuid = getIntent().getStringExtra("wifi_uuid");
        }
        loadShareImage();
        hideActionBar();
        loadOwnerInfo();
        // Assigned after loadShareImage starts, yet still in time. The request runs on the io
        // scheduler and its callbacks reach the main thread only after onCreate returns. So an
        // error falls back to this value, and a success replaces it.
        shareImageUrl = SHARE_IMAGE_URL;

    }

    @Override
    public void initView() {

        ownerTextView = findViewById(R.id.app_name);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackToolbarClick);
        findViewById(R.id.add).setOnClickListener(this::onAddClick);
        findViewById(R.id.add_wechat).setOnClickListener(this::onAddWechatClick);
        modifyToolBar(null,false);

        final String language = LanguageUtils.getLanguage(TGApplicationBase.getApplicationContext());
        // Any language not starting with zh-cn swaps the share button's text and icon; an empty
        // language keeps the layout defaults.
        if (!TextUtils.isEmpty(language) && !language.startsWith("zh-cn")) {
            final Button button = findViewById(R.id.add_wechat);
            button.setText(com.appbase.custom.R.string.txt_mail_request);
            final Drawable drawable = getResources().getDrawable(R.mipmap.icon_mail);
            // The other three sides are null, so only a left icon is drawn, at its own size.
            button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }
    private void onAddWechatClick(View view) {
        requestShareApp();

    }

    private void onAddClick(View view) {
        ActivityHelper.jump2ResetDeviceActivity(this,wifiUuid,null);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_toolbar) {
            this.finish();
        } else if (id == R.id.rl_about_layout) {
            // Only the Google channel opens the store listing. The resolveActivity check skips the
            // launch when no app handles the market URI, where startActivity would throw.
            if (GoogleUtils.isGoogleChannel()) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent googleIntent = new Intent(Intent.ACTION_VIEW, uri);
                if (googleIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(googleIntent);
                }
            }
        } else if (id == R.id.agreementtv) {
            ActivityHelper.getAgreementForWebView(this,1);
        } else if (id == R.id.policytv) {
            ActivityHelper.getAgreementForWebView(this,0);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void triggerShareImageDownload(){
        // Runs saveShareImage on TGThreadPool instead of the main thread, which delivers the
        // callbacks.
        TGThreadPool.execute(this::saveShareImage);
    }

    private void requestShareApp(){
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("uuid", wifiUuid);

        TGHttp.getInstance().getShareApp(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    public void onOtherError(String error) {
                        TGLog.d("error = " + error);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onResponseError(int errorCode,String errorInfo) {
                        TGLog.d("errorInfo = " + errorInfo);
                        TGToast.showToast(errorInfo);
                    }

                    @Override
                    public void onSuccess(EmptyBean readyRecord) {
                        TGLog.d("EmptyBean = " + readyRecord);

                        // On success ShareFinishActivity opens on top, and this activity stays
                        // beneath it.
                        Intent intent = new Intent(ReAddFaildActivity.this,ShareFinishActivity.class);
                        startActivity(intent);

                    }
                });
    }

    private void loadShareImage(){

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("uuid", wifiUuid);

        TGHttp.getInstance().getShareImg(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<String>() {
                    @Override
                    public void onResponseError(int errorCode,String errorInfo) {
                        triggerShareImageDownload();
                    }

                    @Override
                    public void onSuccess(String s) {
                        shareImageUrl = s;
                        triggerShareImageDownload();
                    }
                });
    }
    private void saveShareImage() {
        // Runs on a pool thread and stores the path worked out for the current shareImageUrl.
        imagePath = ImageUtils.getDownloadPath(shareImageUrl);
        TGLog.d("path ===" + imagePath);
    }

    private void loadOwnerInfo(){

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("uuid", wifiUuid);

        TGHttp.getInstance().getQueryOwner(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<String>() {
                    @Override
                    public void onResponseError(int errorCode,String errorInfo) {
                        // Errors show the server's message through the base activity's toast.
                        showToast(errorInfo);
                    }

                    @Override
                    public void onSuccess(String s) {
                        TGLog.d("content = " + s);
                        // A null answer leaves the text unchanged; otherwise the owner string
                        // fills the placeholder of the owner-info format.
                        if (s != null){
                            final String txt = String.format(ReAddFaildActivity.this.getString(com.appbase.custom.R.string.txt_device_owner_info_1),s);
                            ownerTextView.setText(txt);
                        }
                    }
                });
    }
}
