package com.tg.app.activity.device.add;

/**
 * The add-device host that the device list, the doorbell, Wi-Fi and 4G choosers start with an
 * "ext_add_device_type": ScanQrcodeActivity's fragment host, whose toolbar its fragments can hide.
 */
public class AddFragmentTabActivity extends ScanQrcodeActivity {

    public void setToolBarVisibility(int visibility) {
        if (getBackButton() != null) {
            getBackButton().setVisibility(visibility);
        }
        if (getRightButton() != null) {
            getRightButton().setVisibility(visibility);
        }
        if (toolbarRightText != null) {
            toolbarRightText.setVisibility(visibility);
        }
    }
}
