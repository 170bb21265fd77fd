package com.jalvevex.todomath;

public final class R {
    private R() {}

    public static final class array {
        public static int com_google_firebase_crashlytics_build_ids_arch = 2130903040;
        public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903041;
        public static int com_google_firebase_crashlytics_build_ids_lib = 2130903042;

        private array() {}
    }

    public static final class attr {
        private attr() {}
    }

    public static final class drawable {
        public static int ic_launcher = 2131230938;
        public static int icon_spring = 2130837504;

        private drawable() {}
    }

    public static final class id {
        public static int approveCellular = 2131361858;
        public static int buttonRow = 2131361872;
        public static int cancelButton = 2131361873;
        public static int downloaderDashboard = 2131361915;
        public static int downloaderDashboard1 = 2131361916;
        public static int pauseButton = 2131362045;
        public static int progressAsFraction = 2131362048;
        public static int progressAsPercentage = 2131362049;
        public static int progressAverageSpeed = 2131362050;
        public static int progressBar = 2131362051;
        public static int progressTimeRemaining = 2131362052;
        public static int resumeOverCellular = 2131362057;
        public static int statusText = 2131362107;
        public static int textPausedParagraph1 = 2131362130;
        public static int textPausedParagraph2 = 2131362131;
        public static int wifiSettingsButton = 2131362172;

        private id() {}
    }

    public static final class layout {
        public static int main = 2131558462;

        private layout() {}
    }

    public static final class mipmap {
        public static int icon_fall = 2131689472;
        public static int icon_school = 2131689473;
        public static int icon_spring = 2131689474;
        public static int icon_summer = 2131689475;
        public static int icon_version5 = 2131689476;
        public static int icon_winter = 2131689477;
        public static int version6 = 2131689478;
        public static int version8 = 2131689479;

        private mipmap() {}
    }

    public static final class string {
        public static int All_App_Google_Login_Error = 2131886080;
        public static int app_name = 2131886110;
        public static int com_crashlytics_android_build_id = 2130903040;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886116;
        public static int default_web_client_id = 2131886140;
        public static int facebook_app_id = 2131886196;
        public static int firebase_database_url = 2131886200;
        public static int gcm_defaultSenderId = 2131886201;
        public static int google_api_key = 2131886202;
        public static int google_app_id = 2131886203;
        public static int google_crash_reporting_api_key = 2131886204;
        public static int google_storage_bucket = 2131886205;
        public static int project_id = 2131886227;
        public static int text_button_cancel = 2131886283;
        public static int text_button_cancel_verify = 2131886284;
        public static int text_button_pause = 2131886285;
        public static int text_button_resume = 2131886286;
        public static int text_button_resume_cellular = 2131886287;
        public static int text_button_wifi_settings = 2131886288;
        public static int text_paused_cellular = 2131886289;
        public static int text_paused_cellular_2 = 2131886290;
        public static int text_validation_complete = 2131886291;
        public static int text_validation_failed = 2131886292;
        public static int text_verifying_download = 2131886293;

        private string() {}
    }

    public static final class xml {
        public static int file_paths = 2132082689;

        private xml() {}
    }
}
