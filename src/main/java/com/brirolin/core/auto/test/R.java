package com.brirolin.core.auto.test;

/**
 * Auto Test 模块的 R 类
 */
public final class R {

    // 布局资源包装类
    public static final class layout {
        private layout() {}

        public static int activity_auto_test = 2131492929;
        public static int activity_push_test = 2131493079;
    }

    // ID 资源包装类
    public static final class id {
        private id() {}

        public static int header_container = 2131298129;
        public static int status_bar_padding = 2131301197;
        public static int title_text = 2131301428;
        public static int status_text = 2131301200;
        public static int device_id_text = 2131297757;
        public static int copy_button = 2131297633;
        public static int system_info_text = 2131301246;
        public static int retest_button = 2131300629;
        public static int close_button = 2131297532;

        public static int test1_container = 2131301285;
        public static int test1_icon = 2131301287;
        public static int test1_status = 2131301288;
        public static int test1_details = 2131301286;

        public static int test2_container = 2131301289;
        public static int test2_icon = 2131301291;
        public static int test2_status = 2131301292;
        public static int test2_details = 2131301290;

        public static int test3_container = 2131301293;
        public static int test3_icon = 2131301295;
        public static int test3_status = 2131301296;
        public static int test3_details = 2131301294;

        public static int test4_container = 2131301297;
        public static int test4_icon = 2131301299;
        public static int test4_status = 2131301300;
        public static int test4_details = 2131301298;

        public static int console_container = 2131297607;
        public static int console_text = 2131297616;
        public static int video_container = 2131301938;
        public static int video_player_container = 2131301942;
    }
}
