package com.ixvotec.sharebase;

public final class R
{

    public static final class string
    {
        public static final int app_name=0x7f0b001d;
        public static final int auth_fail=0x7f0b0020;
        public static final int cancel_auth=0x7f0b0022;

        public static final int checked_not_login=0x7f0b0025;
        public static final int data_error=0x7f0b005b;
        public static final int denied_permission=0x7f0b005f;
        public static final int network_error=0x7f0b00c8;
        public static final int parse_json_error=0x7f0b00cf;

        public static final int please_login=0x7f0b00d2;

        private string() {}
    }
}
