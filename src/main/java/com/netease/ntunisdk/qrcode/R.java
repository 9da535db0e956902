package com.netease.ntunisdk.qrcode;

public final class R {
    private R() {
    }
    public static final class bool {
        private bool() {
        }
        public static final int unisdk__config_landscape = 0x7f040003;
        public static final int unisdk_common_isTablet = 0x7f040004;
    }
    public static final class color {
        private color() {
        }
        public static final int ntunisdk_corner_color = 0x7f05015b;
        public static final int ntunisdk_head_bg = 0x7f05015c;
        public static final int ntunisdk_head_text = 0x7f05015d;
        public static final int ntunisdk_laser_color = 0x7f05015e;
        public static final int ntunisdk_result_point_color = 0x7f05015f;
        public static final int ntunisdk_result_view = 0x7f050160;
        public static final int ntunisdk_scanner_alert_background_color = 0x7f050161;
        public static final int ntunisdk_scanner_alert_btn_font_color = 0x7f050162;
        public static final int ntunisdk_scanner_alert_divider = 0x7f050163;
        public static final int ntunisdk_scanner_alert_font_color = 0x7f050164;
        public static final int ntunisdk_viewfinder_frame = 0x7f050165;
        public static final int ntunisdk_viewfinder_mask = 0x7f050166;
        public static final int unisdk__anti_addiction_font_13 = 0x7f050058;
        public static final int unisdk__anti_addiction_font_15 = 0x7f050059;
        public static final int unisdk__font_h15 = 0x7f05005a;
        public static final int unisdk__font_h15_pressed = 0x7f05005b;
        public static final int unisdk__font_h16 = 0x7f05005c;
        public static final int unisdk__transparent = 0x7f05005d;
        public static final int unisdk_alert_dialog__selector_font_h15 = 0x7f05005e;
        public static final int unisdk_protocol_color_dark_green = 0x7f0500a4;
        public static final int unisdk_protocol_color_dark_red = 0x7f0500a5;
        public static final int unisdk_protocol_color_light_green = 0x7f0500a6;
        public static final int unisdk_protocol_color_light_red = 0x7f0500a7;
        public static final int unisdk_protocol_color_white = 0x7f0500a8;
    }
    public static final class dimen {
        private dimen() {
        }
        public static final int ntunisdk_camera_text_size = 0x7f060239;
        public static final int ntunisdk_cature_view__btns_layout_h = 0x7f06023a;
        public static final int ntunisdk_cature_view__btns_layout_w = 0x7f06023b;
        public static final int ntunisdk_head_text_size = 0x7f06023c;
        public static final int ntunisdk_scanner_alert_divider = 0x7f06023d;
        public static final int ntunisdk_scanner_alert_font_size = 0x7f06023e;
        public static final int ntunisdk_scanner_alert_height = 0x7f06023f;
        public static final int ntunisdk_scanner_alert_width = 0x7f060240;
        public static final int ntunisdk_scanner_button_height_53 = 0x7f060241;
        public static final int ntunisdk_scanner_padding_20 = 0x7f060242;
        public static final int ntunisdk_scanner_padding_45 = 0x7f060243;
        public static final int ntunisdk_scanner_radius_3 = 0x7f060244;
        public static final int ntunisdk_scanner_title_bar_min_height = 0x7f060245;
        public static final int unisdk__anti_addiction_dialog_width = 0x7f060073;
        public static final int unisdk__anti_addiction_font_13 = 0x7f060074;
        public static final int unisdk__anti_addiction_font_15 = 0x7f060075;
        public static final int unisdk__btn_02_height = 0x7f060076;
        public static final int unisdk__btn_02_width = 0x7f060077;
        public static final int unisdk__dialog_content_max_height = 0x7f060078;
        public static final int unisdk__font_h15 = 0x7f060079;
        public static final int unisdk__font_h16 = 0x7f06007a;
        public static final int unisdk__shadow_btn_02_landscape_height = 0x7f06007b;
        public static final int unisdk__space_10 = 0x7f06007c;
        public static final int unisdk__space_15 = 0x7f06007d;
        public static final int unisdk__space_20 = 0x7f06007e;
        public static final int unisdk__space_5 = 0x7f06007f;
        public static final int unisdk__space_53 = 0x7f060080;
        public static final int unisdk__space_6 = 0x7f060081;
        public static final int unisdk__space_9 = 0x7f060082;
        public static final int unisdk__window_inner_02_height = 0x7f060083;
        public static final int unisdk__window_inner_02_width = 0x7f060084;
        public static final int unisdk_protocol_view_bottom_height = 0x7f06013d;
        public static final int unisdk_protocol_view_btn_width = 0x7f06013e;
        public static final int unisdk_protocol_view_top_height = 0x7f06013f;
    }
    public static final class drawable {
        private drawable() {
        }
        public static final int ntunisdk_back = 0x7f070364;
        public static final int ntunisdk_open_album = 0x7f070365;
        public static final int ntunisdk_open_album_selected = 0x7f070366;
        public static final int ntunisdk_open_album_selector = 0x7f070361;
        public static final int ntunisdk_open_flash = 0x7f070367;
        public static final int ntunisdk_open_flash_selected = 0x7f070368;
        public static final int ntunisdk_open_flash_selector = 0x7f070362;
        public static final int ntunisdk_scanner_dialog_background = 0x7f070363;
        public static final int unisdk_alert_dialog__img_bg = 0x7f07006e;
        public static final int unisdk_alert_dialog__negative_btn = 0x7f07006f;
        public static final int unisdk_alert_dialog__negative_btn_normal = 0x7f070070;
        public static final int unisdk_alert_dialog__negative_btn_pressed = 0x7f070071;
        public static final int unisdk_alert_dialog__positive_btn = 0x7f070072;
        public static final int unisdk_alert_dialog__positive_btn_normal = 0x7f070073;
        public static final int unisdk_alert_dialog__positive_btn_pressed = 0x7f070074;
        public static final int unisdk_protocol_green_btn_selector = 0x7f0700b0;
        public static final int unisdk_protocol_left = 0x7f0700b2;
        public static final int unisdk_protocol_left_white = 0x7f0700b3;
        public static final int unisdk_protocol_line = 0x7f0700b4;
        public static final int unisdk_protocol_logo = 0x7f0700b5;
        public static final int unisdk_protocol_logo_envoy = 0x7f0700b6;
        public static final int unisdk_protocol_logo_long = 0x7f0700b7;
        public static final int unisdk_protocol_red_btn_selector = 0x7f0700b1;
        public static final int unisdk_protocol_right = 0x7f0700b8;
        public static final int unisdk_protocol_right_white = 0x7f0700b9;
        public static final int unisdk_webview_close = 0x7f070075;
    }
    public static final class id {
        private id() {
        }
        public static final int btns_layout = 0x7f0803bc;
        public static final int ntunisdk_auto_focus = 0x7f0803bd;
        public static final int ntunisdk_decode = 0x7f0803be;
        public static final int ntunisdk_decode_failed = 0x7f0803bf;
        public static final int ntunisdk_decode_succeeded = 0x7f0803c0;
        public static final int ntunisdk_encode_failed = 0x7f0803c1;
        public static final int ntunisdk_encode_succeeded = 0x7f0803c2;
        public static final int ntunisdk_head_rlt = 0x7f0803c3;
        public static final int ntunisdk_launch_product_query = 0x7f0803c4;
        public static final int ntunisdk_quit = 0x7f0803c5;
        public static final int ntunisdk_restart_preview = 0x7f0803c6;
        public static final int ntunisdk_return_scan_result = 0x7f0803c7;
        public static final int ntunisdk_scanner_alert_btn_negative = 0x7f0803c8;
        public static final int ntunisdk_scanner_alert_btn_positive = 0x7f0803c9;
        public static final int ntunisdk_scanner_alert_message = 0x7f0803ca;
        public static final int ntunisdk_scanner_alert_sep = 0x7f0803cb;
        public static final int ntunisdk_scanner_toolbar_back = 0x7f0803cc;
        public static final int ntunisdk_scanner_toolbar_title = 0x7f0803cd;
        public static final int ntunisdk_scanner_view = 0x7f0803ce;
        public static final int ntunisdk_search_book_contents_failed = 0x7f0803cf;
        public static final int ntunisdk_search_book_contents_succeeded = 0x7f0803d0;
        public static final int ntunisdk_viewfinder_content = 0x7f0803d1;
        public static final int open_album_btn = 0x7f0803d2;
        public static final int open_flash_btn = 0x7f0803d3;
        public static final int progressBar1 = 0x7f080064;
        public static final int protocol_agree_tv = 0x7f080129;
        public static final int protocol_center_layout = 0x7f08012a;
        public static final int root_view = 0x7f08030a;
        public static final int unisdk__alert_btn_divider = 0x7f080096;
        public static final int unisdk__alert_dialog_footer = 0x7f080097;
        public static final int unisdk__alert_dialog_selector = 0x7f080098;
        public static final int unisdk__alert_message = 0x7f080099;
        public static final int unisdk__alert_negative = 0x7f08009a;
        public static final int unisdk__alert_positive = 0x7f08009b;
        public static final int unisdk__alert_title = 0x7f08009c;
        public static final int unisdk_protocol_accept_btn = 0x7f08012b;
        public static final int unisdk_protocol_accept_ll = 0x7f08012c;
        public static final int unisdk_protocol_botttom_layout = 0x7f08012d;
        public static final int unisdk_protocol_confirm_btn = 0x7f08012e;
        public static final int unisdk_protocol_confirm_ll = 0x7f08012f;
        public static final int unisdk_protocol_left_btn = 0x7f080130;
        public static final int unisdk_protocol_logo_iv = 0x7f080131;
        public static final int unisdk_protocol_page_tv = 0x7f080132;
        public static final int unisdk_protocol_reject_btn = 0x7f080133;
        public static final int unisdk_protocol_reject_ll = 0x7f080134;
        public static final int unisdk_protocol_right_btn = 0x7f080135;
        public static final int unisdk_protocol_title_tv = 0x7f080136;
        public static final int unisdk_protocol_top_layout = 0x7f080137;
        public static final int unisdk_protocol_tv = 0x7f080138;
    }
    public static final class layout {
        private layout() {
        }
        public static final int ntunisdk_scanner_dialog = 0x7f0a010e;
        public static final int ntunisdk_scanner_land = 0x7f0a010f;
        public static final int ntunisdk_scanner_port = 0x7f0a0110;
        public static final int unisdk_alert_dialog_view = 0x7f0a002e;
        public static final int unisdk_protocol_view = 0x7f0a006b;
        public static final int unisdk_webview_progressdialog = 0x7f0a0030;
    }
    public static final class raw {
        private raw() {
        }
        public static final int ntunisdk_beep = 0x7f0c0003;
    }
    public static final class string {
        private string() {
        }
        public static final int ntunisdk_scan_camera_permission_cancel = 0x7f0d0297;
        public static final int ntunisdk_scan_camera_permission_sure = 0x7f0d0298;
        public static final int ntunisdk_scan_camera_tips = 0x7f0d0299;
        public static final int ntunisdk_scan_fail = 0x7f0d029a;
        public static final int ntunisdk_scan_head_tv = 0x7f0d029b;
        public static final int ntunisdk_scan_need_camera_permission = 0x7f0d029c;
        public static final int ntunisdk_scan_permission_retry = 0x7f0d029d;
        public static final int ntunisdk_scan_permission_setting = 0x7f0d029e;
        public static final int ntunisdk_scan_refuse_external_storage = 0x7f0d029f;
        public static final int ntunisdk_scan_request_external_storage = 0x7f0d02a0;
        public static final int ntunisdk_scan_storage_tips = 0x7f0d02a1;
        public static final int ntunisdk_scan_tips = 0x7f0d02a2;
        public static final int permission_rationale_tip = 0x7f0d02a3;
        public static final int unisdk_alert_dialog_info = 0x7f0d0072;
        public static final int unisdk_alert_dialog_positive = 0x7f0d0073;
        public static final int unisdk_alert_dialog_tips = 0x7f0d0074;
        public static final int unisdk_protocol_accept = 0x7f0d013d;
        public static final int unisdk_protocol_confirm = 0x7f0d013e;
        public static final int unisdk_protocol_reject = 0x7f0d013f;
        public static final int unisdk_protocol_reject_confirm_back = 0x7f0d0140;
        public static final int unisdk_protocol_reject_confirm_msg = 0x7f0d0141;
        public static final int unisdk_protocol_reject_confirm_ok = 0x7f0d0142;
        public static final int unisdk_protocol_title = 0x7f0d0143;
    }
    public static final class style {
        private style() {
        }
        public static final int NeteaseUniSDK = 0x7f0e017f;
        public static final int NeteaseUniSDK_AlertDialog = 0x7f0e018c;
        public static final int NeteaseUniSDK_AntiAddiction = 0x7f0e0180;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme = 0x7f0e0181;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H13 = 0x7f0e0182;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H15 = 0x7f0e0183;
        public static final int NeteaseUniSDK_FontTheme = 0x7f0e0184;
        public static final int NeteaseUniSDK_FontTheme_H15 = 0x7f0e0185;
        public static final int NeteaseUniSDK_FontTheme_H16 = 0x7f0e0186;
        public static final int NeteaseUniSDK_Shadow = 0x7f0e0187;
        public static final int NeteaseUniSDK_Shadow_02 = 0x7f0e0188;
        public static final int NeteaseUniSDK_Window = 0x7f0e0189;
        public static final int NeteaseUniSDK_Window_02 = 0x7f0e018a;
        public static final int NeteaseUniSDK_Window_02_Dialog = 0x7f0e018b;
        public static final int unisdk_protocol_dialog = 0x7f0e018d;
        public static final int unisdk_webview_dialog = 0x7f0e0171;
    }
    public static final class xml {
        private xml() {
        }
        public static final int qr_provider_paths = 0x7f0f0005;
    }
}
