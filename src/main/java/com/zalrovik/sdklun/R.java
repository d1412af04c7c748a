package com.zalrovik.sdklun;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int facebook_app_id = 2131558471;
        public static final int facebook_client_token = 2131558472;
        public static final int fb_login_protocol_scheme = 2131558476;
    }

    public static final class xml {
        private xml() {
        }

        public static final int backup_rules = 2131755009;
        public static final int data_extraction_rules = 2131755010;
        public static final int network_security_config = 2131755012;
    }
}
