package com.ixdevex.icam.feat.launch;

/**
 * @description launch组件资源文件索引表
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int launch_bg = 0x7f08069a;
    }
    public static final class id {

        private id() {

        }
        public static int ll_splash = 0x7f090c85;
        public static int noAdText = 0x7f090e8d;
        public static int sb_vertical_8 = 0x7f091229;
        public static int splash_ad_container = 0x7f091313;
        public static int splash_ad_logo = 0x7f091318;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_launch = 0x7f0c00aa;
        public static int activity_splash = 0x7f0c00fe;
        public static int fragment_vertical = 0x7f0c0295;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 0x7f110017;
        public static int LauncherTheme = 0x7f11012c;
        public static int SplashTheme = 0x7f1101a3;
        public static int actionBarTitle = 0x7f110367;
    }

    public static final class color {
        private color() {
        }

        public static int colorAccent = 0x7f0600e7;
        public static int colorGreen50 = 0x7f0600ea;
        public static int colorPrimary = 0x7f0600eb;
        public static int colorPrimaryDark = 0x7f0600ec;
        public static int colorProgress = 0x7f0600ed;
        public static int colorProgressDefault = 0x7f0600ee;
        public static int colorRed = 0x7f0600ef;
        public static int title_color = 0x7f0603ae;
        public static int white = 0x7f06042a;
    }
}
