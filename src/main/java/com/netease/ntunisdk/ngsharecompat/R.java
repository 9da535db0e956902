package com.netease.ntunisdk.ngsharecompat;

public final class R {

    public static final class xml {
        public static final int sharecompat_file_paths = 2131689479;
    }

    public static final class style {
        public static final int NeteaseUniSDK = 2131624319;
        public static final int NeteaseUniSDK_AlertDialog = 2131624332;
        public static final int NeteaseUniSDK_AntiAddiction = 2131624320;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme = 2131624321;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H13 = 2131624322;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H15 = 2131624323;
        public static final int NeteaseUniSDK_FontTheme = 2131624324;
        public static final int NeteaseUniSDK_FontTheme_H15 = 2131624325;
        public static final int NeteaseUniSDK_FontTheme_H16 = 2131624326;
        public static final int NeteaseUniSDK_Shadow = 2131624327;
        public static final int NeteaseUniSDK_Shadow_02 = 2131624328;
        public static final int NeteaseUniSDK_Window = 2131624329;
        public static final int NeteaseUniSDK_Window_02 = 2131624330;
        public static final int NeteaseUniSDK_Window_02_Dialog = 2131624331;
        public static final int unisdk_webview_dialog = 2131624305;
    }

    public static final class string {
        public static final int unisdk_alert_dialog_info = 2131558514;
        public static final int unisdk_alert_dialog_positive = 2131558515;
        public static final int unisdk_alert_dialog_tips = 2131558516;
        public static final int unishare_compat_float_again_to_back = 2131559101;
        public static final int unishare_compat_float_agree = 2131559102;
        public static final int unishare_compat_float_message = 2131559103;
        public static final int unishare_compat_float_reject = 2131559104;
        public static final int unishare_compat_noapp_btn_download = 2131559105;
        public static final int unishare_compat_noapp_message = 2131559106;
        public static final int unishare_compat_noapp_title = 2131559107;
    }

    public static final class layout {
        public static final int unisdk_alert_dialog_view = 2131361838;
        public static final int unisdk_webview_progressdialog = 2131361840;
    }

    public static final class id {
        public static final int progressBar1 = 2131230820;
        public static final int unisdk__alert_btn_divider = 2131230870;
        public static final int unisdk__alert_dialog_footer = 2131230871;
        public static final int unisdk__alert_dialog_selector = 2131230872;
        public static final int unisdk__alert_message = 2131230873;
        public static final int unisdk__alert_negative = 2131230874;
        public static final int unisdk__alert_positive = 2131230875;
        public static final int unisdk__alert_title = 2131230876;
    }

    public static final class drawable {
        public static final int unisdk_alert_dialog__img_bg = 2131165294;
        public static final int unisdk_alert_dialog__negative_btn = 2131165295;
        public static final int unisdk_alert_dialog__negative_btn_normal = 2131165296;
        public static final int unisdk_alert_dialog__negative_btn_pressed = 2131165297;
        public static final int unisdk_alert_dialog__positive_btn = 2131165298;
        public static final int unisdk_alert_dialog__positive_btn_normal = 2131165299;
        public static final int unisdk_alert_dialog__positive_btn_pressed = 2131165300;
        public static final int unisdk_webview_close = 2131165301;
        public static final int unishare_compat_floating_circle = 2131166089;
    }

    public static final class dimen {
        public static final int unisdk__anti_addiction_dialog_width = 2131099763;
        public static final int unisdk__anti_addiction_font_13 = 2131099764;
        public static final int unisdk__anti_addiction_font_15 = 2131099765;
        public static final int unisdk__btn_02_height = 2131099766;
        public static final int unisdk__btn_02_width = 2131099767;
        public static final int unisdk__dialog_content_max_height = 2131099768;
        public static final int unisdk__font_h15 = 2131099769;
        public static final int unisdk__font_h16 = 2131099770;
        public static final int unisdk__shadow_btn_02_landscape_height = 2131099771;
        public static final int unisdk__space_10 = 2131099772;
        public static final int unisdk__space_15 = 2131099773;
        public static final int unisdk__space_20 = 2131099774;
        public static final int unisdk__space_5 = 2131099775;
        public static final int unisdk__space_53 = 2131099776;
        public static final int unisdk__space_6 = 2131099777;
        public static final int unisdk__space_9 = 2131099778;
        public static final int unisdk__window_inner_02_height = 2131099779;
        public static final int unisdk__window_inner_02_width = 2131099780;
    }

    public static final class color {
        public static final int unisdk__anti_addiction_font_13 = 2131034200;
        public static final int unisdk__anti_addiction_font_15 = 2131034201;
        public static final int unisdk__font_h15 = 2131034202;
        public static final int unisdk__font_h15_pressed = 2131034203;
        public static final int unisdk__font_h16 = 2131034204;
        public static final int unisdk__transparent = 2131034205;
        public static final int unisdk_alert_dialog__selector_font_h15 = 2131034206;
    }

    public static final class bool {
        public static final int unisdk__config_landscape = 2130968579;
        public static final int unisdk_common_isTablet = 2130968580;
    }
}
