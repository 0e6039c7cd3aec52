package com.tg.app.activity.device.add;

import androidx.fragment.app.Fragment;

import com.tg.app.R;

/**
 * The add-device host that the device list, the doorbell, Wi-Fi and 4G choosers start with an
 * "ext_add_device_type": ScanQrcodeActivity's fragment host, whose toolbar its fragments can hide.
 * It opens on the type's guide; its next step shows the Wi-Fi form of the QR code add (1), the
 * hotspot search (2, 4) or the LAN search (3), and the scanner for the other types.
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

    @Override
    protected void startAdding() {
        Fragment guide;
        if (originType == DEVICE_ADD_4G_CAR || originType == DEVICE_ADD_4G_CAR_SEARCH) {
            Add4gCarGuideFragment carGuide = Add4gCarGuideFragment.newInstance(originType,
                    getIntent().getStringExtra(Add4gCarDeviceActivity.FROM_UI));
            carGuide.setOnAddDeviceListener(this);
            guide = carGuide;
        } else if (originType > 0) {
            AddGuideFragment addGuide = AddGuideFragment.newInstance(originType);
            addGuide.setListener(this);
            guide = addGuide;
        } else {
            super.startAdding();
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fl_lan_add_container, guide, "AddGuideFragment").commit();
    }

    @Override
    public void onClickBtnForDevice() {
        Fragment next;
        if (originType == 1) {
            QRCodeAddFragment wifiForm = new QRCodeAddFragment();
            wifiForm.setListener(this);
            next = wifiForm;
        } else if (originType == 2 || originType == 4) {
            ApSearchFragment apSearch = new ApSearchFragment();
            apSearch.setListener(this);
            next = apSearch;
        } else if (originType == 3) {
            LanSearchFragment lanSearch = new LanSearchFragment();
            lanSearch.setListener(this);
            next = lanSearch;
        } else {
            super.onClickBtnForDevice();
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, next).commitAllowingStateLoss();
    }
}
