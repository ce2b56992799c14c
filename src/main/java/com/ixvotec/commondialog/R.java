package com.ixvotec.commondialog;

public final class R {

    public static final class attr {
        public static final int circleCrop = 2130837597;
        public static final int imageAspectRatio = 2130837710;
        public static final int imageAspectRatioAdjust = 2130837711;
        public static final int buttonSize = 2130837582;
        public static final int colorScheme = 2130837613;
        public static final int scopeUris = 2130837833;

        private attr() {
        }
    }

    public static final class color {
        public static final int gdpr_dialog_click_text = 2130968681;
        public static final int black = 2130968618;
        public static final int common_google_signin_btn_text_dark = 2130968655;
        public static final int common_google_signin_btn_text_dark_default = 2130968656;
        public static final int common_google_signin_btn_text_dark_disabled = 2130968657;
        public static final int common_google_signin_btn_text_dark_focused = 2130968658;
        public static final int common_google_signin_btn_text_dark_pressed = 2130968659;
        public static final int common_google_signin_btn_text_light = 2130968660;
        public static final int common_google_signin_btn_text_light_default = 2130968661;
        public static final int common_google_signin_btn_text_light_disabled = 2130968662;
        public static final int common_google_signin_btn_text_light_focused = 2130968663;
        public static final int common_google_signin_btn_text_light_pressed = 2130968664;
        public static final int common_google_signin_btn_tint = 2130968665;
        public static final int font_blue = 2130968678;
        public static final int light_gray = 2130968684;
        public static final int light_white = 2130968685;
        public static final int white = 2130968811;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ixvotec_gdpr_dialog_scrollbar = 2131099801;
        public static final int ixvotec__gdpr_pic_game = 2131099790;
        public static final int ixvotec_bg_gdpr_dialog = 2131099791;
        public static final int ixvotec_bg_gdpr_dialog_circle_normal = 2131099792;
        public static final int ixvotec_bg_gdpr_dialog_circle_selected = 2131099793;
        public static final int ixvotec_boost_tag_ic_closed = 2131099794;
        public static final int common_full_open_on_phone = 2131099842;
        public static final int ixvotec_common_dialog_enable_dialog_left_btn_bkg = 2131099795;
        public static final int ixvotec_common_dialog_enable_dialog_right_btn_bkg = 2131099796;
        public static final int ixvotec_common_dialog_left_btn_bkg = 2131099797;
        public static final int ixvotec_common_dialog_right_btn_bkg = 2131099798;
        public static final int common_google_signin_btn_icon_dark = 2131099843;
        public static final int common_google_signin_btn_icon_dark_focused = 2131099844;
        public static final int common_google_signin_btn_icon_dark_normal = 2131099845;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131099846;
        public static final int common_google_signin_btn_icon_disabled = 2131099847;
        public static final int common_google_signin_btn_icon_light = 2131099848;
        public static final int common_google_signin_btn_icon_light_focused = 2131099849;
        public static final int common_google_signin_btn_icon_light_normal = 2131099850;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131099851;
        public static final int common_google_signin_btn_text_dark = 2131099852;
        public static final int common_google_signin_btn_text_dark_focused = 2131099853;
        public static final int common_google_signin_btn_text_dark_normal = 2131099854;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131099855;
        public static final int common_google_signin_btn_text_disabled = 2131099856;
        public static final int common_google_signin_btn_text_light = 2131099857;
        public static final int common_google_signin_btn_text_light_focused = 2131099858;
        public static final int common_google_signin_btn_text_light_normal = 2131099859;
        public static final int common_google_signin_btn_text_light_normal_background = 2131099860;
        public static final int googleg_disabled_color_18 = 2131099912;
        public static final int googleg_standard_color_18 = 2131099913;
        public static final int ixvotec_dialog_left_button_bkg_pressed = 2131099799;
        public static final int ixvotec_dialog_right_button_bkg_pressed = 2131099800;

        private drawable() {
        }
    }

    public static final class id {
        public static final int pager_content = 2131165546;
        public static final int pager_image = 2131165547;
        public static final int pager_scrollview = 2131165548;
        public static final int pager_title = 2131165549;
        public static final int auto = 2131165263;
        public static final int dark = 2131165324;
        public static final int icon_only = 2131165382;
        public static final int light = 2131165419;
        public static final int standard = 2131165598;
        public static final int wide = 2131165843;
        public static final int adjust_height = 2131165257;
        public static final int adjust_width = 2131165258;
        public static final int none = 2131165533;
        public static final int bottom_desc = 2131165271;
        public static final int content = 2131165319;
        public static final int main_content = 2131165430;
        public static final int close_btn = 2131165305;
        public static final int exit_btn = 2131165340;
        public static final int next_btn = 2131165530;
        public static final int main_pager = 2131165431;
        public static final int dot_layout = 2131165334;
        public static final int root = 2131165565;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230724;

        private integer() {
        }
    }

    public static final class layout {
        public static final int ixvotec_dialog_gdpr_cancel_main_layout = 2131361839;
        public static final int ixvotec_dialog_gdpr_policy_main_layout = 2131361840;
        public static final int ixvotec_pager_gdpr_dialog_layout = 2131361841;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_notification_ticker = 2131427404;
        public static final int common_google_play_services_unknown_issue = 2131427405;
        public static final int common_google_play_services_unsupported_text = 2131427406;
        public static final int common_google_play_services_update_button = 2131427407;
        public static final int common_google_play_services_update_text = 2131427408;
        public static final int common_google_play_services_update_title = 2131427409;
        public static final int common_google_play_services_updating_text = 2131427410;
        public static final int common_google_play_services_wear_update_text = 2131427411;
        public static final int common_open_on_phone = 2131427412;
        public static final int common_signin_button_text = 2131427413;
        public static final int common_signin_button_text_long = 2131427414;
        public static final int common_google_play_services_enable_button = 2131427397;
        public static final int common_google_play_services_enable_text = 2131427398;
        public static final int common_google_play_services_enable_title = 2131427399;
        public static final int common_google_play_services_install_button = 2131427400;
        public static final int common_google_play_services_install_text = 2131427401;
        public static final int common_google_play_services_install_title = 2131427402;
        public static final int gdpr_cancel_dialog_button = 2131427479;
        public static final int gdpr_cancel_dialog_button_exit = 2131427480;
        public static final int gdpr_cancel_dialog_desc = 2131427481;
        public static final int gdpr_custom_content = 2131427482;
        public static final int gdpr_custom_title = 2131427483;
        public static final int gdpr_policy_content = 2131427484;
        public static final int gdpr_policy_dialog_button = 2131427485;
        public static final int gdpr_policy_dialog_out_desc = 2131427486;
        public static final int gdpr_policy_title = 2131427487;

        private string() {
        }
    }

    public static final class style {
        public static final int dialog = 2131493271;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        private styleable() {
        }
    }
}
