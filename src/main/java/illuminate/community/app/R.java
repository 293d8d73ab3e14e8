package illuminate.community.app;

public final class R {

    private R() {}

    public static final class color {

        private color() {}

        public static int black = 2131034145;
        public static int purple_200 = 2131034884;
        public static int purple_500 = 2131034885;
        public static int purple_700 = 2131034886;
        public static int teal_200 = 2131034899;
        public static int teal_700 = 2131034900;
        public static int white = 2131034905;
    }

    public static final class drawable {

        private drawable() {}

        public static int agriculture_rural_development = 2131165304;
        public static int digital_services_technology = 2131165339;
        public static int education = 2131165340;
        public static int electricity_energy = 2131165341;
        public static int employment_economy = 2131165342;
        public static int environment = 2131165343;
        public static int governance_administration = 2131165346;
        public static int gpayqr = 2131165347;
        public static int healthcare = 2131165348;
        public static int housing_urban_development = 2131165349;
        public static int ic_launcher_background = 2131165360;
        public static int ic_launcher_foreground = 2131165361;
        public static int ic_menu_camera = 2131165365;
        public static int ic_menu_gallery = 2131165366;
        public static int ic_menu_slideshow = 2131165367;
        public static int issue_infrastructure = 2131165376;
        public static int leader_search = 2131165377;
        public static int leadershubicon = 2131165378;
        public static int other = 2131165451;
        public static int sandeep_kumar = 2131165452;
        public static int search = 2131165453;
        public static int side_nav_bar = 2131165454;
        public static int signup = 2131165455;
        public static int signup_bg = 2131165456;
    }

    public static final class mipmap {

        private mipmap() {}

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
        public static int leader_icon_without_border = 2131558402;
        public static int leaderhub_app_icon = 2131558403;
    }

    public static final class string {

        private string() {}

        public static int action_settings = 2131755035;
        public static int app_name = 2131755041;
        public static int default_web_client_id = 2131755083;
        public static int gcm_defaultSenderId = 2131755094;
        public static int google_api_key = 2131755095;
        public static int google_app_id = 2131755096;
        public static int google_crash_reporting_api_key = 2131755097;
        public static int google_storage_bucket = 2131755098;
        public static int leaderhub_web_client_id = 2131755104;
        public static int leaderhub_web_client_id_for_android = 2131755105;
        public static int menu_gallery = 2131755210;
        public static int menu_home = 2131755211;
        public static int menu_slideshow = 2131755212;
        public static int nav_header_desc = 2131755277;
        public static int nav_header_subtitle = 2131755278;
        public static int nav_header_title = 2131755279;
        public static int navigation_drawer_close = 2131755280;
        public static int navigation_drawer_open = 2131755281;
        public static int project_id = 2131755289;
    }

    public static final class style {

        private style() {}

        public static int IssueDetailMaterialTheme = 2131820838;
        public static int Theme_LeadersHub = 2131821101;
    }

    public static final class xml {

        private xml() {}

        public static int aadhaar_file_paths = 2131951616;
        public static int backup_rules = 2131951617;
        public static int data_extraction_rules = 2131951618;
        public static int file_paths = 2131951619;
    }
}
