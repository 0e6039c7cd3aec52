package com.brirolin.module.share;

public final class R {

    public static final class layout {
        private layout(){}
        public static int brirolin_dialog_receive_share_code = 2131494328;
    }

    public static final class id {
        private id(){}
        public static int btn_neg = 2131297302;
        public static int btn_pos = 2131297312;
        public static int lLayout_bg = 2131299223;
        public static int txt_msg = 2131301876;
        public static int txt_title = 2131301882;
    }
}
