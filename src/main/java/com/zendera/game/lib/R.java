package com.zendera.game.lib;

public final class R {
    public static final class color {
        public static final int color_load_text = 2130968576;
    }

    public static final class drawable {
        public static final int app_start = 2130837504;
        public static final int back_img = 2130837505;
        public static final int img_loading = 2130837507;
        public static final int img_loading_bg = 2130837508;
        public static final int loading = 2130837509;
        public static final int webview_shape_titlebar = 2130837510;
    }

    public static final class id {
        public static final int prob_ll_bg = 2131165184;
        public static final int prob_loading = 2131165185;
        public static final int prob_txv_msg = 2131165186;
        public static final int webview_btn_back = 2131165188;
        public static final int webview_btn_ext = 2131165189;
        public static final int webview_progress = 2131165191;
        public static final int webview_title = 2131165187;
        public static final int gameWebView = 2131165190;
    }

    public static final class layout {
        public static final int dialog_loading = 2130903040;
        public static final int webview = 2130903041;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int code_000 = 2131034115;
        public static final int code_110 = 2131034116;
        public static final int code_333 = 2131034117;
        public static final int code_777 = 2131034118;
        public static final int code_7771 = 2131034119;
        public static final int code_999 = 2131034120;
        public static final int code_9991 = 2131034121;
        public static final int code_444 = 2131034122;
        public static final int code_112 = 2131034123;
        public static final int tips_exit = 2131034114;
        public static final int tips_wx_install = 2131034113;
    }

    public static final class style {
        public static final int Theme_AppStartLoad = 2131099648;
        public static final int Theme_AppStartLoadTranslucent = 2131099649;
        public static final int mask_dialog = 2131099650;
        public static final int dialog_text_color = 2131099651;
    }
}
