package com.ixdevex.icam.core.base.widget.toast;

import androidx.annotation.StringRes;

public interface Toast {

    void showToast(String message);

    void showToast(@StringRes int strRes);

    void showBottomBlackToast(String message);

    void showBottomBlackToast(@StringRes int strRes);

    void showCenterBlackToast(String message);

    void showCenterBlackToast(@StringRes int strRes);
}
