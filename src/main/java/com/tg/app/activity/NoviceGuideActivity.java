/*
 * Shows a fixed list of four setup guides in a vertical RecyclerView: ap, qrcode, lan and 4g, in
 * that order. Each guide has a localized title and an image picked by whether the app language is
 * Chinese. All setup happens in initView, which onCreate calls after the layout is set.
 */
package com.tg.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbase.custom.base.NoviceGuideBean;
import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.adapter.NoviceGuideAdapter;
import com.tg.appcommon.android.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class NoviceGuideActivity extends BaseActivity {
    /**
     * Insertion order is display order; each entry's tag ("ap", "qrcode", "lan" or "4g")
     * identifies it.
     */
    public List<NoviceGuideBean> guideList;
    public NoviceGuideAdapter adapter;
    @Override
    public void initView() {
        RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView name = (TextView) toolbar.findViewById(R.id.device_name);
        name.setText(getString(com.appbase.custom.R.string.novice_guide));

        guideList = new ArrayList<>();

        // The _cn image is used when LanguageUtils.isZh is true, otherwise the _en one. The title
        // comes from string resources and so follows the locale without a check.
        NoviceGuideBean bean = new NoviceGuideBean();
        if (LanguageUtils.isZh(this)) {
            bean.imgResId = R.mipmap.novice_guide_ap_cn;
        } else {
            bean.imgResId = R.mipmap.novice_guide_ap_en;
        }
        bean.title = getString(com.appbase.custom.R.string.novice_guide_ap);
        bean.tag = "ap";
        guideList.add(bean);

        bean = new NoviceGuideBean();
        if (LanguageUtils.isZh(this)) {
            bean.imgResId = R.mipmap.novice_guide_qrcode_cn;
        } else {
            bean.imgResId = R.mipmap.novice_guide_qrcode_en;
        }
        bean.title = getString(com.appbase.custom.R.string.novice_guide_qrcode);
        bean.tag = "qrcode";
        guideList.add(bean);

        bean = new NoviceGuideBean();
        if (LanguageUtils.isZh(this)) {
            bean.imgResId = R.mipmap.novice_guide_lan_cn;
        } else {
            bean.imgResId = R.mipmap.novice_guide_lan_en;
        }
        bean.title = getString(com.appbase.custom.R.string.novice_guide_lan);
        bean.tag = "lan";
        guideList.add(bean);

        bean = new NoviceGuideBean();
        if (LanguageUtils.isZh(this)) {
            bean.imgResId = R.mipmap.novice_guide_4g_cn;
        } else {
            bean.imgResId = R.mipmap.novice_guide_4g_en;
        }
        bean.title = getString(com.appbase.custom.R.string.novice_guide_4g);
        bean.tag = "4g";
        guideList.add(bean);

        RecyclerView rv = (RecyclerView) findViewById(R.id.recycle);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The cast relies on the RecyclerView's default animator being a DefaultItemAnimator.
        // Turning off change animations drops the cross-fade when an item is rebound after a
        // change notification.
        DefaultItemAnimator itemAnimator=(DefaultItemAnimator) rv.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        adapter = new NoviceGuideAdapter(this, guideList);
        // Must be set before setAdapter, because RecyclerView.Adapter rejects this change once it
        // has registered observers.
        adapter.setHasStableIds(true);
        rv.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novice_guide);

        initView();
    }
}
