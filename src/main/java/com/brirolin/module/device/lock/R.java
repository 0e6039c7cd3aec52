package com.brirolin.module.device.lock;

public final class R {
    public static final class drawable {
        private drawable() {
        }

        public static int shape_pwd_bg = 2131232939;
        public static int brirolin_lock_shape_b1_r10 = 2131233007;
    }

    public static final class id {
        private id() {
        }

        public static int btn_scan_qrcode_next = 2131297318;
        public static int edt_scan_qrcode_uuid = 2131297914;
        public static int img_close = 2131298353;
        public static int iv_icon_lock_state = 2131298475;
        public static int ll_1 = 2131299378;
        public static int ll_scan_qrcode_layout = 2131299452;
        public static int tv_lockbell_state_info = 2131301709;
        public static int view1 = 2131301945;
        public static int view2 = 2131301946;
        public static int virtualKeyboardView = 2131301981;
    }

    public static final class layout {
        private layout() {
        }

        public static int lock_dell_input_passward_pop = 2131494031;
    }
}
