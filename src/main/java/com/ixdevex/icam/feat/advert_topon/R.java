package com.ixdevex.icam.feat.advert_topon;

public final class R {
    public static final class color {
        private color() {}

        public static int banner_add_type_title_color = 0x7f06005c;
        public static int banner_decoration_color = 0x7f06005d;
        public static int colorAccent = 0x7f0600e7;
        public static int colorPrimary = 0x7f0600eb;
        public static int colorPrimaryDark = 0x7f0600ec;
        public static int transparent = 0x7f0603b5;
    }

    public static final class dimen {
        private dimen() {}

        public static int ad_logo_size = 0x7f070054;
    }

    public static final class drawable {
        private drawable() {}

        public static int ad_logo = 0x7f08005e;
        public static int ad_point_normal = 0x7f08005f;
        public static int ic_ad_brirolin_close = 0x7f080346;
        public static int native_action_btn_background = 0x7f080705;
        public static int native_action_btn_background_yellow = 0x7f080706;
        public static int native_ad_background = 0x7f080707;
        public static int native_ad_btn_background = 0x7f080708;
        public static int native_ad_btn_small_background = 0x7f080709;
        public static int native_ad_logo_background = 0x7f08070a;
        public static int native_ad_small_background = 0x7f08070b;
        public static int tg_ad_close = 0x7f080921;
    }

    public static final class id {
        private id() {}

        public static int llAdBottom = 0x7f090c2a;
        public static int ll_ad_top = 0x7f090c3c;
        public static int native_ad_close = 0x7f090e41;
        public static int native_ad_content_image_area = 0x7f090e42;
        public static int native_ad_desc = 0x7f090e43;
        public static int native_ad_domain = 0x7f090e44;
        public static int native_ad_from = 0x7f090e45;
        public static int native_ad_image = 0x7f090e46;
        public static int native_ad_install_btn = 0x7f090e47;
        public static int native_ad_logo = 0x7f090e48;
        public static int native_ad_logo_container = 0x7f090e49;
        public static int native_ad_title = 0x7f090e56;
        public static int native_ad_warning = 0x7f090e62;
        public static int noAdText = 0x7f090e8d;
        public static int rl_ad_bottom = 0x7f09113f;
        public static int rl_ad_logo_container = 0x7f091140;
    }

    public static final class layout {
        private layout() {}

        public static int layout_banner_native_self = 0x7f0c03b7;
        public static int layout_topon_native_self = 0x7f0c047c;
        public static int native_ad_unified = 0x7f0c04ea;
    }

    public static final class string {
        private string() {}

        public static int advert_flag = 0x7f10005d;
    }

    public static final class xml {
        private xml() {}

        public static int anythink_bk_gdt_file_path = 0x7f130001;
        public static int anythink_bk_meishu_file_path = 0x7f130002;
        public static int anythink_bk_tt_file_path = 0x7f130003;
        public static int hr_file_path = 0x7f130009;
        public static int ifly_file_path = 0x7f13000a;
        public static int network_security_config = 0x7f13000e;
        public static int ptg_file_path = 0x7f130012;
    }
}
