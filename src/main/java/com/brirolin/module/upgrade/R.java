package com.brirolin.module.upgrade;

public final class R {
    public static final class drawable {
        private drawable() {
        }

        public static int btn_dialog_bg1 = 2131231324;
        public static int brirolin_app_upgrade_bottom_bg = 2131232993;
    }

    public static final class id {
        private id() {
        }

        public static int btn_ok = 2131297305;
        public static int rl_upgrade = 2131300849;
        public static int text_cancel = 2131301332;
        public static int txt_msg = 2131301876;
        public static int txt_msg_title = 2131301877;
        public static int version_text = 2131301923;
    }

    public static final class layout {
        private layout() {
        }

        public static int custom_upgrade_dialog_layout = 2131493361;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int upgrade_bkg = 2131559068;
    }

    public static final class style {
        private style() {
        }

        public static int upgrade_dialogstyle = 2131821505;
    }
}
