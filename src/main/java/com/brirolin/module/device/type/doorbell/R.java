package com.brirolin.module.device.type.doorbell;

public final class R {
    public static final class drawable {
        private drawable() {
        }

        public static int brirolin_module_doorbell_add_guide = 2131233010;
    }

    public static final class id {
        private id() {
        }

        public static int back_toolbar = 2131296912;
        public static int btn_before_add_next = 2131297194;
        public static int cb_listener = 2131297448;
        public static int sl_rectangle = 2131301102;
        public static int tv_device_ap_add_help = 2131301617;
        public static int tv_device_ap_add_title = 2131301619;
        public static int tv_device_wifi_add_title = 2131301647;
        public static int tv_preparation_before_add_description = 2131301769;
    }

    public static final class layout {
        private layout() {
        }

        public static int brirolin_view_door_bell_guide = 2131494329;
    }
}
