/* Stand-in for the iQiyi ad SDK's image view: loads its URL with Glide and reports 1 when it shows, 0 when it fails. */
package com.mcto.sspsdk.component.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talnobex.ResultCallback2;

public class QYNiceImageView extends ImageView {
    private ResultCallback2<Integer> callback;

    public QYNiceImageView(Context context) {
        super(context);
    }

    public void dexa(ResultCallback2<Integer> callback) {
        this.callback = callback;
    }

    public void dexa(String url) {
        Glide.with(getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                report(0);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                report(1);
                return false;
            }
        }).into(this);
    }

    private void report(int result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
