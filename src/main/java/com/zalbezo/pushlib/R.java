package com.zalbezo.pushlib;

public final class R {
    public static final class string {
        public static final int app_name = 2131231043;
        public static final int common_google_play_services_unknown_issue = 2131231284;
        public static final int common_google_play_services_unsupported_text = 2131231241;
        public static final int currency_code = 2131231285;
        public static final int default_web_client_id = 2131231286;
        public static final int zalbezo_client_secret = 2131231288;
        public static final int zalbezo_gm_key = 2131231289;
        public static final int zalbezo_id = 2131231290;
        public static final int zalbezo_url = 2131231293;
        public static final int facebook_app_id = 2131231294;
        public static final int firebase_database_url = 2131231295;
        public static final int game_app_id = 2131231297;
        public static final int gcm_defaultSenderId = 2131231298;
        public static final int google_api_key = 2131231299;
        public static final int google_app_id = 2131231300;
        public static final int google_crash_reporting_api_key = 2131231301;
        public static final int google_storage_bucket = 2131231302;
        public static final int project_id = 2131231303;
    }
}
