package com.pelvador.box;

/**
 * Auto-generated R class.
 */
public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int purple_200 = 0x7f030011;
        public static int purple_500 = 0x7f030012;
        public static int purple_700 = 0x7f030013;
        public static int teal_200   = 0x7f030015;
        public static int teal_700   = 0x7f030016;
        public static int black      = 0x7f030002;
        public static int white      = 0x7f030019;
        public static int ic_banner_background = 0x7f03000c;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_channel_background   = 0x7f050058;
        public static int ic_launcher_background  = 0x7f050059;
        public static int ic_launcher_foreground  = 0x7f05005a;
        public static int qbox_logo_1780666052029 = 0x7f050068;
        public static int tv_banner               = 0x7f050069;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_banner              = 0x7f0a0000;
        public static int ic_banner_foreground   = 0x7f0a0001;
        public static int ic_channel             = 0x7f0a0002;
        public static int ic_channel_foreground  = 0x7f0a0003;
        public static int ic_launcher            = 0x7f0a0004;
        public static int ic_launcher_foreground = 0x7f0a0005;
        public static int ic_launcher_round      = 0x7f0a0006;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0c0001;
    }

    public static final class style {
        private style() {}
        public static int Theme_MyApplication = 0x7f0d002f;
    }
}
