package com.lz.lzadutis;

public final class R {
    private R() {}

    public static final class color {
        public static final int transparent = 0x7f05005a;

        private color() {}
    }

    public static final class drawable {
        public static final int bg_kp_click_tips = 0x7f07006a;
        public static final int bg_kp_djs = 0x7f07006b;
        public static final int bg_kp_logo = 0x7f07006c;
        public static final int lz_appdownloader_action_bg = 0x7f070091;
        public static final int lz_appdownloader_download_progress_bar_horizontal_new = 0x7f070092;
        public static final int progress_ad_loading = 0x7f0700a6;
        public static final int shape_ad_loading = 0x7f0700af;
        public static final int ttdownloader_icon_download = 0x7f0700ca;

        private drawable() {}
    }

    public static final class id {
        public static final int fl_ad_kp = 0x7f08003c;
        public static final int fl_click_tip = 0x7f080040;
        public static final int fl_container = 0x7f080041;
        public static final int iv_hand = 0x7f080083;
        public static final int iv_kp = 0x7f080091;
        public static final int iv_qq = 0x7f08009d;
        public static final int ll_djs = 0x7f0800d1;
        public static final int pb_load = 0x7f08012a;
        public static final int tt_appdownloader_action = 0x7f080163;
        public static final int tt_appdownloader_desc = 0x7f080164;
        public static final int tt_appdownloader_download_progress_new = 0x7f080166;
        public static final int tt_appdownloader_download_size = 0x7f080167;
        public static final int tt_appdownloader_download_status = 0x7f080168;
        public static final int tt_appdownloader_download_success = 0x7f080169;
        public static final int tt_appdownloader_download_success_size = 0x7f08016a;
        public static final int tt_appdownloader_download_success_status = 0x7f08016b;
        public static final int tt_appdownloader_download_text = 0x7f08016c;
        public static final int tt_appdownloader_icon = 0x7f08016d;
        public static final int tt_appdownloader_root = 0x7f08016e;
        public static final int tv_click_tip = 0x7f080180;
        public static final int tv_djs = 0x7f080187;
        public static final int tv_load_dialog = 0x7f080193;
        public static final int web_float = 0x7f080202;

        private id() {}
    }

    public static final class layout {
        public static final int activity_reward_video = 0x7f0a0026;
        public static final int dialog_ad_loading = 0x7f0a002e;
        public static final int view_kp = 0x7f0a0052;
        public static final int view_lzad_download_notify = 0x7f0a0054;

        private layout() {}
    }

    public static final class mipmap {
        public static final int hand_click_kp = 0x7f0b0010;
        public static final int qq_kp_click = 0x7f0b0041;

        private mipmap() {}
    }

    public static final class string {
        public static final int default_filedownloader_notification_content = 0x7f0d0022;
        public static final int default_filedownloader_notification_title = 0x7f0d0023;

        private string() {}
    }

    public static final class style {
        public static final int adLoadingDialog = 0x7f0e0181;
        public static final int lz_appdownloader_style_progress_bar_new = 0x7f0e0186;

        private style() {}
    }
}
