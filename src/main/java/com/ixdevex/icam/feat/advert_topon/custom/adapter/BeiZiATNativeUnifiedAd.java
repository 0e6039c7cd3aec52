/*
 * Adapts a BeiZi unified native ad and its response to the AnyThink CustomNativeAd contract, so
 * the host SDK can read the title, images, app details and logo, and can drive the ad's lifecycle.
 * The text and image getters forward to nativeResponse and return null while it is absent. prepare
 * moves the host-rendered child views into the container supplied by the response, then registers
 * the click views on a posted runnable. onResume and destroy forward to nativeAd; destroy also
 * drops that reference, while nativeResponse stays set.
 */
package com.ixdevex.icam.feat.advert_topon.custom.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.custom.adapter.util.Base64Util;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.beizi.fusion.NativeUnifiedAd;
import com.beizi.fusion.NativeUnifiedAdResponse;
import com.beizi.fusion.model.UnifiedAdDownloadAppInfo;

import java.util.List;

public class BeiZiATNativeUnifiedAd extends CustomNativeAd {

    /**
     * SDK ad object used only for resume and destroy; destroy sets it to null, which turns any
     * later lifecycle forwarding into a no-op.
     */
    public NativeUnifiedAd nativeAd;
    /**
     * Source of all displayed content and of the view container that prepare wraps around the host
     * views.
     */
    public NativeUnifiedAdResponse nativeResponse;

    public BeiZiATNativeUnifiedAd(NativeUnifiedAd nativeAd, NativeUnifiedAdResponse nativeResponse) {
        this.nativeAd = nativeAd;
        this.nativeResponse = nativeResponse;
    }

    /**
     * Does nothing unless the prepare info, the response and its container are all present; a view
     * that is not a FrameLayout is also left untouched, and its clicks are not registered.
     */
    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        if (null == nativePrepareInfo) {
            return;
        }
        if (null == nativeResponse) {//此处为了安全限制一下~
            return;
        }
        ViewGroup container = nativeResponse.getViewContainer();
        if (container == null) {
            return;
        }
        if (view instanceof FrameLayout) {
            insertRootView((FrameLayout) view, container);
            final List<View> clickViewList = nativePrepareInfo.getClickViewList();
            if (clickViewList != null && clickViewList.size() > 0) {
                // Registration runs later on the view's message queue, so nativeResponse is
                // checked again inside the runnable rather than captured here.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != nativeResponse) {
                            nativeResponse.registerViewForInteraction(clickViewList);
                        }
                    }
                });
            }
        }
    }

    //把容器中得view找出来 然后在给粘贴在我们的容器里面~
    public final boolean insertRootView(FrameLayout rootView, ViewGroup adContainer) {
        // Reparents every child of rootView into adContainer and then places adContainer inside
        // rootView. With children A, B and C, the loop takes index 0 three times, moving A, then
        // B, then C, so the original order is kept. Returns false on null arguments, on an empty
        // root, or when any view call throws. Children moved before such an exception stay in
        // adContainer.
        if (rootView == null || adContainer == null) {
            return false;
        }
        try {
            int childCount;
            int i = 0;
            // The count is read once, before removals begin to shrink it.
            if ((childCount = rootView.getChildCount()) <= 0) {
                return false;
            }
            View child;
            ViewGroup.LayoutParams childLayoutParams;

            while (i < childCount) {
                // removing a child shifts the rest down, so always take the first one
                child = rootView.getChildAt(0);
                childLayoutParams = child.getLayoutParams();
                rootView.removeView(child);
                // Each child keeps its own layout params inside the new parent.
                adContainer.addView(child, childLayoutParams);
                i++;
            }
            // The container is stretched to fill the root, so the moved views keep occupying the
            // same area.
            rootView.addView(adContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void clear(View view) {
        // No SDK-side unbinding happens here; only the base class cleanup runs.
        super.clear(view);
    }

    @Override
    public void onResume() {
        // Forwarded only while nativeAd has not been destroyed.
        if (nativeAd != null) {
            nativeAd.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pausing is not forwarded to the BeiZi ad, unlike resuming.
        super.onPause();
    }

    @Override
    public void destroy() {
        // The base class cleanup runs first, then the SDK ad is destroyed once; a second call
        // finds nativeAd null and skips it.
        super.destroy();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public String getAdFrom() {
        // Fixed network label, independent of the response.
        return "BeiZi";
    }

    @Override
    public String getTitle() {
        // Like the other content getters, yields null rather than throwing when no response is
        // held.
        return nativeResponse == null ? null : nativeResponse.getTitle();
    }

    @Override
    public String getDescriptionText() {
        return nativeResponse == null ? null : nativeResponse.getDescription();
    }

    @Override
    public String getIconImageUrl() {
        return nativeResponse == null ? null : nativeResponse.getIconUrl();
    }

    @Override
    public String getMainImageUrl() {
        return nativeResponse == null ? null : nativeResponse.getImageUrl();
    }

    @Override
    public ATAdAppInfo getAdAppInfo() {
        if (nativeResponse == null) {
            return null;
        }
        // A response with no download info produces no ATAdAppInfo at all, so callers get null
        // instead of an empty object.
        final UnifiedAdDownloadAppInfo appInfo = nativeResponse.getDownloadAppInfo();
        if (appInfo == null) {
            return null;
        }
        // The anonymous object captures appInfo at call time. Package name and download count
        // always return null, and the size always returns 0, because these are not read from the
        // download info.
        return new ATAdAppInfo() {
            @Override
            public String getAppPackageName() {
                return null;
            }

            @Override
            public String getAppName() {
                return appInfo == null ? null : appInfo.getAppName();
            }

            @Override
            public String getFunctionUrl() {
                // The function URL slot is filled with the app introduction from the download
                // info.
                return appInfo == null ? null : appInfo.getAppIntro();
            }

            @Override
            public String getAppVersion() {
                return appInfo == null ? null : appInfo.getAppVersion();
            }

            @Override
            public String getPublisher() {
                return appInfo == null ? null : appInfo.getAppDeveloper();
            }

            @Override
            public String getAppPermissonUrl() {
                return appInfo == null ? null : appInfo.getAppPermission();
            }

            @Override
            public String getAppPrivacyUrl() {
                return appInfo == null ? null : appInfo.getAppPrivacy();
            }

            @Override
            public String getDownloadCount() {
                return null;
            }

            @Override
            public long getAppSize() {
                return 0;
            }
        };
    }

    @Override
    public Bitmap getAdLogo() {
        // Returns whatever Base64Util builds from the embedded literal; nothing is cached, so each
        // call converts it again.
        return Base64Util.base64ToBitmap("iVBORw0KGgoAAAANSUhEUgAAACoAAAAqCAYAAAGyxPnNAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAACCVJREFUeNpiYEACX79+0YSxGUHEq1cv/yMrEBMTZ2QBMS5evMiADsASly9fAXP+A/UxAs24f//+OqYbN24wKSurMIiIiDIwMzMxgNhv3rwVhWs9ffr0gc2bt8DtAgggOHr58gVckBHdNWBLv3z5ynD37h24ADc3NwPLkydPwC4BSfLwcDMICwszML1//wFsM0gARAsICCLM2bhxE9xsgABiRLYAm6VcXNysPDw8f8CKQU5kZIToef36NcOzZ8/gCpmZmRl0dHQQrn3x4uWf379/g4Pq1q2bDHfu3IVLsrGxM/Dx8SMUv3z58t/37z8Yfvz4wQDUCHQ4D4ozgKHGICUljermCxcu1D98+KgB3c1AX/9wdnbmBLEBAggDffz4/vDbt29+oovDTf306dPkHz++5yBLAj33W1hYhA2s8PPnz27fv3/byYAHsLKyPUWJRPRUpKury8DExMQAM9HqxInjR/GZaGpqcpfxzJkzYBN//frFsGfPHhQFNjY2wDDlg4QnyOgDBw5Ag4MHrOHPn7/A6OQEBRtY3M7OjoHp8eMn4BSCiBk2sCIYAMk9ffqMgQUU7/+BSR2mGJYQlZSUGWBpAiUckZMZMvD392PESHrIGtTUVBU0NTUfwsQBAogRX7B8/Phx88+fP3wwopOR6T8nJ6cI0PPvsOlDMfTz5095379/n8hAImBhYf4sJCTCBzcU6Jr1QNcE4NIACsk3b14juZKRQVtbG5x5cFoCVPMLWeDDhw8MDx8+xKkBFEtXrlxBiVJgeKJ6/+nTp2zPnz8HZ4O/f/+AUj2aS58yPHr0GCkHMDGYmJjA0ywkkbMCExcvmC0gIHCO8fLlyz9+/vzJjuzSS5cugdm/f/9hAAYNZkQAvQcqyECAl5eXwdDQEFUeVKLevn3nL9BgsLcZGRnIAiCXiouLM8jIyOxi3LVr1y9gecOKrujr16/A8uc5vnzNICcnx4A3SV25cjXy7t27yxjIBIKCgm/t7GxF8Cb+c+fOLQZm3hhc8uzs7P9UVJT5VFRUvqLLAQQgvep1EgajaCuoNWpITAjQSrAhcdGQ2NnEQRejL+DiAzg5+wLOTu66GHeZiAn+LCbIoMCAiaiRRIWiQnSggOd+TbHYForcwFBCT27vd89Pe35AiFkSSRJ8COaFm3scO63ValNgV6nVavLWLoW4z+dbcw368fHu0TTtu9FoDPfqSBDG9qGIW11BVbX8CcDJfkcE8G2A73WAqqr6qGn1MDdgwXXXoVwntjnAKIyAy2QyjO9GUeyQJLFL18KxLWiz2eSy2SwDdapQSEQs8tsKjgU0l8sx13FbkUiERMQ83wNeF5HKHTqLEjX/W9FolALdEmZ6xufz+VsI9Zy+m1UoU71jDKnUNbxSa/8WDochGlIHIBmtx+Nljy6KoqftzOYiTaXgQsrVrTNZlplImwvXmvfvn9PpNKhZZcJLszWfvIlRiJIv7BuLxTpmSg/IQ5nilUpllU67VCrZnCbHga5sFCMjw5bOjCI3oGihKArvLZfVcdgJHtX+xEm0zbHC3rcogr6B4roV8X8TRLH4zDpzW5I0TQtvzst1y0yNVEnWAuo6ggUCQUsqNZZ/KBgMXDktNQUkWhVzEU31fD5ha4grK8ujbZVKJs9fQQL/AMu/OT8/d2irp4nE6RfehcbcgsnyzC7Waqen8sO2hfv7Qg176phtwKwjRVnY6MtO9FevG6lQeHjCjvK/ByleIiQvdrvvR4BirB+0iTgK3yWXpHf1mhDvYgQDsdiQoR3FRcTFRTqKqNhBECqKOrmJ0MVNCp0T6WAQQZdW0VURHNoswSIYCRpaS6/JFkN6ZxK/99OES7nk/sSmDwodQn5f3vve9773+GFEGZ2XaLV+P9N145xV53WKh4b5iIJfR3F/eH3LFVAM2DEAywDYFWTE7+VB+LoWgL+AtNwURan+34BCBBd0fe8BgIncAYTP52+EQsEnsjzx0BVQlPMqGn4J8q9whxDIdBV/9+FLcz1AyeKAXp/glk/zHt0uzTTSUuhGd5YJgsCmgarGmLB7CeI9JPUDlvfzPKaH3mo1XX0TTRVN07jdXQ3/t51xDEmIxWIArg7clKyCNnceVlZ3YhgxxZj7N0//YYIyHo/H2U3GHqhP59HJvmbTeN9o7J01l56G/vb2T45OJKMIURwD8OPde0KnhbBUvIVdv9hFVi6XL8OYLWFhOEaj2Y3joyzTrQemmavX6/+Mr8hFo1GWNcqe0yCTgnWflrwKdPcedrTnDHKpVFrFA7P9QRjMU5hLTiTf2dE4Oq2ZzaFNNzOTSBumuXL0IwiYIPRnH+jxms/n8+1+U6WXo1W6NDKXZBg6ayiPgs+2WSrx5ORJRxylH8bj8acAccNCTwHsO5OcQRaPMoqBYFPOEMvoIPUjKUsmk/s42vFXSoY3OZG5YvFbplj8GuQOOSgBqVRKn5o6dTudTmdZVlH63Obm1rX9H6ZmouaAPxsJuPHxI6z5rBw/GirHr6ysOuIodTMBt7r3eAmiA/FTkiRnuosV+CUyesl+z5Z6vpQ4TA1GFzFnAh9gGSMf73ZUJxInXplPRhcw97OVSjXhnlNtBhzDoytXgYDAyknN4cVDKMrRrXA4Mo+94c1Am1coFO6g1I8hRxOj4ChsXk1VlUczM9OLno3z2tq6HxlahBG5ZXUF9DgyDZiULNzRXXS2LX88+TpIWbRW+7UM9zQLt88746jQxn76TpblOUhP9UBXkX6xsfElBRnLYBs4A54G/8qNpINj65FIeB7APg/7xh+EMLWAv37IkQAAAABJRU5ErkJggg==");
    }

    @Override
    public String getCallToActionText() {
        // The button text comes from the response's action text.
        return nativeResponse == null ? null : nativeResponse.getActionText();
    }

    /**
     * Static accessor for code holding the adapter; passing null throws a NullPointerException on
     * the field access.
     */
    public static NativeUnifiedAdResponse getNativeResponse(BeiZiATNativeUnifiedAd nativeUnify) {
        return nativeUnify.nativeResponse;
    }
}
