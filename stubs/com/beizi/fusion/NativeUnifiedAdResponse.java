/* Stand-in for the BeiZi ad SDK: the material of a loaded self-rendered native ad. */
package com.beizi.fusion;

import android.view.View;
import android.view.ViewGroup;

import com.beizi.fusion.model.UnifiedAdDownloadAppInfo;

import java.util.List;

public interface NativeUnifiedAdResponse {
    ViewGroup getViewContainer();

    void registerViewForInteraction(List<View> clickViews);

    String getTitle();

    String getDescription();

    String getIconUrl();

    String getImageUrl();

    String getActionText();

    UnifiedAdDownloadAppInfo getDownloadAppInfo();
}
