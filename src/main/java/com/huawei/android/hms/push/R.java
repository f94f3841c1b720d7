package com.huawei.android.hms.push;

public final class R {
    public static final class color {
        public static final int upsdk_black = 2131034333;
        public static final int upsdk_blue_text_007dff = 2131034334;
        public static final int upsdk_category_button_select_pressed = 2131034335;
        public static final int upsdk_white = 2131034336;

        private color() {
        }
    }

    public static final class dimen {
        public static final int upsdk_dialog_content_size = 2131099842;
        public static final int upsdk_dialog_subtitle_size = 2131099843;

        private dimen() {
        }
    }

    private R() {
    }

    public static final class drawable {
        public static final int upsdk_btn_emphasis_normal_layer = 2131165643;
        public static final int upsdk_cancel_normal = 2131165644;
        public static final int upsdk_cancel_pressed = 2131165645;
        public static final int upsdk_third_download_bg = 2131165646;
        public static final int upsdk_update_all_button = 2131165647;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action = 2131230732;
        public static final int appsize_textview = 2131230761;
        public static final int big_pic = 2131230770;
        public static final int cancel_imageview = 2131230815;
        public static final int content_layout = 2131230845;
        public static final int content_textview = 2131230847;
        public static final int divider = 2131230862;
        public static final int download_info_progress = 2131230863;
        public static final int hms_message_text = 2131230930;
        public static final int hms_progress_bar = 2131230931;
        public static final int hms_progress_text = 2131230932;
        public static final int icon = 2131230937;
        public static final int line1 = 2131231011;
        public static final int line3 = 2131231012;
        public static final int linear_buttons = 2131231015;
        public static final int linear_icons = 2131231016;
        public static final int name = 2131231160;
        public static final int name_layout = 2131231161;
        public static final int name_textview = 2131231162;
        public static final int right_btn = 2131231220;
        public static final int size = 2131231277;
        public static final int size_layout = 2131231278;
        public static final int small_btn = 2131231279;
        public static final int smallicon = 2131231280;
        public static final int status_bar_latest_event_content = 2131231299;
        public static final int text = 2131231309;
        public static final int third_app_dl_progress_text = 2131231314;
        public static final int third_app_dl_progressbar = 2131231315;
        public static final int third_app_warn_text = 2131231316;
        public static final int title = 2131231320;
        public static final int version = 2131231511;
        public static final int version_layout = 2131231512;
        public static final int version_textview = 2131231513;

        private id() {
        }
    }

    public static final class layout {
        public static final int hms_download_progress = 2131361962;
        public static final int hwpush_buttons_layout = 2131361970;
        public static final int hwpush_icons_layout = 2131361971;
        public static final int hwpush_layout2 = 2131361972;
        public static final int hwpush_layout4 = 2131361973;
        public static final int hwpush_layout7 = 2131361974;
        public static final int hwpush_layout8 = 2131361975;
        public static final int upsdk_app_dl_progress_dialog = 2131362068;
        public static final int upsdk_ota_update_view = 2131362069;

        private layout() {
        }
    }

    public static final class string {
        public static final int connect_server_fail_prompt_toast = 2131558590;
        public static final int getting_message_fail_prompt_toast = 2131558647;
        public static final int hms_abort = 2131558663;
        public static final int hms_abort_message = 2131558664;
        public static final int hms_bindfaildlg_message = 2131558665;
        public static final int hms_bindfaildlg_title = 2131558666;
        public static final int hms_cancel = 2131558667;
        public static final int hms_check_failure = 2131558668;
        public static final int hms_check_no_update = 2131558669;
        public static final int hms_checking = 2131558670;
        public static final int hms_confirm = 2131558671;
        public static final int hms_download_failure = 2131558672;
        public static final int hms_download_no_space = 2131558673;
        public static final int hms_download_retry = 2131558674;
        public static final int hms_downloading = 2131558675;
        public static final int hms_downloading_loading = 2131558676;
        public static final int hms_downloading_new = 2131558677;
        public static final int hms_gamebox_name = 2131558678;
        public static final int hms_install = 2131558679;
        public static final int hms_install_message = 2131558680;
        public static final int hms_push_channel = 2131558681;
        public static final int hms_retry = 2131558682;
        public static final int hms_update = 2131558683;
        public static final int hms_update_message = 2131558684;
        public static final int hms_update_message_new = 2131558685;
        public static final int hms_update_title = 2131558686;
        public static final int no_available_network_prompt_toast = 2131558753;
        public static final int third_app_dl_cancel_download_prompt_ex = 2131559014;
        public static final int third_app_dl_install_failed = 2131559015;
        public static final int third_app_dl_sure_cancel_download = 2131559016;
        public static final int upsdk_app_dl_installing = 2131559032;
        public static final int upsdk_app_download_info_new = 2131559033;
        public static final int upsdk_app_size = 2131559034;
        public static final int upsdk_app_version = 2131559035;
        public static final int upsdk_cancel = 2131559036;
        public static final int upsdk_checking_update_prompt = 2131559037;
        public static final int upsdk_choice_update = 2131559038;
        public static final int upsdk_detail = 2131559039;
        public static final int upsdk_install = 2131559040;
        public static final int upsdk_ota_app_name = 2131559041;
        public static final int upsdk_ota_cancel = 2131559042;
        public static final int upsdk_ota_force_cancel_new = 2131559043;
        public static final int upsdk_ota_notify_updatebtn = 2131559044;
        public static final int upsdk_ota_title = 2131559045;
        public static final int upsdk_update_check_no_new_version = 2131559046;
        public static final int upsdk_updating = 2131559047;

        private string() {
        }
    }

    public static final class style {
        public static final int upsdkDlDialog = 2131624361;

        private style() {
        }
    }
}
