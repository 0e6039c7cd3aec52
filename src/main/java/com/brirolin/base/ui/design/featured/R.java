package com.brirolin.base.ui.design.featured;

public final class R {

    public static final class color {

        private color() {
        }

        public static int basic_brand_color_0 = 2131099742;
        public static int basic_brand_color_negative_2 = 2131099743;
        public static int basic_brand_color_negative_4 = 2131099744;
        public static int basic_brand_color_negative_6 = 2131099745;
        public static int basic_brand_color_negative_8 = 2131099746;
        public static int basic_brand_color_negative_9 = 2131099747;
        public static int basic_brand_color_positive_2 = 2131099748;
        public static int basic_brand_color_positive_4 = 2131099749;
        public static int basic_brand_color_positive_6 = 2131099750;
        public static int basic_brand_color_positive_8 = 2131099751;
        public static int basic_brand_color_positive_9 = 2131099752;

        public static int basic_error_color_0 = 2131099753;
        public static int basic_error_color_negative_2 = 2131099754;
        public static int basic_error_color_negative_4 = 2131099755;
        public static int basic_error_color_negative_6 = 2131099756;
        public static int basic_error_color_negative_8 = 2131099757;
        public static int basic_error_color_negative_9 = 2131099758;
        public static int basic_error_color_positive_2 = 2131099759;
        public static int basic_error_color_positive_4 = 2131099760;
        public static int basic_error_color_positive_6 = 2131099761;
        public static int basic_error_color_positive_8 = 2131099762;
        public static int basic_error_color_positive_9 = 2131099763;

        public static int basic_link_color_0 = 2131099764;
        public static int basic_link_color_negative_2 = 2131099765;
        public static int basic_link_color_negative_4 = 2131099766;
        public static int basic_link_color_negative_6 = 2131099767;
        public static int basic_link_color_negative_8 = 2131099768;
        public static int basic_link_color_negative_9 = 2131099769;
        public static int basic_link_color_positive_2 = 2131099770;
        public static int basic_link_color_positive_4 = 2131099771;
        public static int basic_link_color_positive_6 = 2131099772;
        public static int basic_link_color_positive_8 = 2131099773;
        public static int basic_link_color_positive_9 = 2131099774;

        public static int basic_neutral_color_0 = 2131099775;
        public static int basic_neutral_color_1 = 2131099776;
        public static int basic_neutral_color_10 = 2131099777;
        public static int basic_neutral_color_2 = 2131099778;
        public static int basic_neutral_color_3 = 2131099779;
        public static int basic_neutral_color_4 = 2131099780;
        public static int basic_neutral_color_5 = 2131099781;
        public static int basic_neutral_color_6 = 2131099782;
        public static int basic_neutral_color_7 = 2131099783;
        public static int basic_neutral_color_8 = 2131099784;
        public static int basic_neutral_color_9 = 2131099785;
        public static int basic_neutral_color_9_5 = 2131099786;

        public static int basic_neutral_variant_color_0 = 2131099787;
        public static int basic_neutral_variant_color_02 = 2131099788;
        public static int basic_neutral_variant_color_03 = 2131099789;
        public static int basic_neutral_variant_color_04 = 2131099790;
        public static int basic_neutral_variant_color_negative_2 = 2131099791;
        public static int basic_neutral_variant_color_negative_4 = 2131099792;
        public static int basic_neutral_variant_color_negative_6 = 2131099793;
        public static int basic_neutral_variant_color_negative_8 = 2131099794;
        public static int basic_neutral_variant_color_negative_9 = 2131099795;
        public static int basic_neutral_variant_color_positive_2 = 2131099796;
        public static int basic_neutral_variant_color_positive_4 = 2131099797;
        public static int basic_neutral_variant_color_positive_6 = 2131099798;
        public static int basic_neutral_variant_color_positive_8 = 2131099799;
        public static int basic_neutral_variant_color_positive_9 = 2131099800;

        public static int basic_success_color_0 = 2131099801;
        public static int basic_success_color_negative_2 = 2131099802;
        public static int basic_success_color_negative_4 = 2131099803;
        public static int basic_success_color_negative_6 = 2131099804;
        public static int basic_success_color_negative_8 = 2131099805;
        public static int basic_success_color_negative_9 = 2131099806;
        public static int basic_success_color_positive_2 = 2131099807;
        public static int basic_success_color_positive_4 = 2131099808;
        public static int basic_success_color_positive_6 = 2131099809;
        public static int basic_success_color_positive_8 = 2131099810;
        public static int basic_success_color_positive_9 = 2131099811;
    }

    public static final class dimen {

        private dimen() {
        }

        public static int text_xxs = 2131166486;

        public static int text_xs = 2131166484;

        public static int text_s = 2131166482;

        public static int text_m = 2131166481;

        public static int text_l = 2131166480;

        public static int text_xl = 2131166483;

        public static int text_xxl = 2131166485;

        public static int text_xxxl = 2131166487;

        public static int basic_round_button = 2131165532;

        public static int basic_round_dialog = 2131165533;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int basic_dialogs_round_background = 2131231094;
        public static int basic_icon_arrow_back_l = 2131231095;
        public static int basic_icon_arrow_back_l_light = 2131231096;
        public static int basic_icon_arrow_back_m = 2131231097;
        public static int basic_icon_arrow_back_m_light = 2131231098;
        public static int basic_icon_arrow_next_l = 2131231099;
        public static int basic_icon_arrow_next_m = 2131231100;
        public static int basic_icon_arrow_next_s = 2131231101;
        public static int basic_icon_back_black = 2131231102;
        public static int basic_icon_back_white = 2131231103;
        public static int basic_icon_more_black = 2131231104;
        public static int basic_loading_animation = 2131231105;
        public static int basic_password_visibility_checked = 2131231107;
        public static int basic_password_visibility_checkbox = 2131231106;
        public static int basic_password_visibility_unchecked = 2131231108;
        public static int basic_radio_button_selector_brand = 2131231113;
        public static int basic_radio_button_selector_white = 2131231114;
        public static int basic_radio_btn_no = 2131231109;
        public static int basic_radio_btn_no_white = 2131231110;
        public static int basic_radio_btn_yes = 2131231111;
        public static int basic_radio_btn_yes_white = 2131231112;
        public static int basic_right_arrow_black = 2131231115;
        public static int basic_right_arrow_dark_gray = 2131231116;
        public static int basic_right_arrow_white = 2131231117;
        public static int basic_white_background = 2131231118;
        public static int basic_white_bottom_round_background = 2131231119;
        public static int basic_white_round_background = 2131231120;
        public static int basic_white_top_round_background = 2131231121;

        public static int basic_check_button_selected = 2131231093;
    }

    public static final class layout {

        private layout() {
        }

        public static int basic_dialogs_bottom_loading = 2131493308;
        public static int basic_dialogs_loading = 2131493309;
        public static int basic_menu_icon_text_arrow = 2131493310;
        public static int basic_navigation_page_top = 2131493311;
    }

    public static final class id {

        private id() {
        }

        public static int img_ap = 2131298346;

        public static int menu_arrow = 2131299581;
        public static int menu_desc = 2131299582;
        public static int menu_icon = 2131299583;
        public static int menu_name = 2131299584;
        public static int navigation_left = 2131299954;
        public static int navigation_right = 2131299955;
        public static int navigation_title = 2131299956;
        public static int progress = 2131300178;
        public static int text = 2131301306;
    }

    public static final class style {

        private style() {
        }

        public static int basicDialogsLoading = 2131821435;
    }
}
