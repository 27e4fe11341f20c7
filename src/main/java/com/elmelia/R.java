package com.elmelia;

public final class R {
    private R() {
    }

    public static final class bool {
        public static int is_free_version = 2131034124;
        public static int is_pro_version = 2131034125;

        private bool() {
        }
    }

    public static final class raw {
        public static int keep = 2131820570;

        private raw() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2132082690;

        private xml() {
        }
    }
}
