package com.tallalix.zxing;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f02005f;
        public static final int left=0x7f02007c;
        public static final int qr_code_bg=0x7f0200f4;
        public static final int scan_line=0x7f0200fa;
        public static final int shadow=0x7f0200fe;
    }
    public static final class id {
        public static final int capture_container=0x7f060033;
        public static final int capture_crop_view=0x7f060035;
        public static final int capture_mask_bottom=0x7f060037;
        public static final int capture_mask_left=0x7f060038;
        public static final int capture_mask_right=0x7f060039;
        public static final int capture_mask_top=0x7f060034;
        public static final int capture_preview=0x7f060032;
        public static final int capture_scan_line=0x7f060036;
        public static final int capture_title=0x7f06003a;
        public static final int decode=0x7f060000;
        public static final int decode_failed=0x7f060001;
        public static final int decode_succeeded=0x7f060002;
        public static final int im_right=0x7f060145;
        public static final int quit=0x7f060003;
        public static final int restart_preview=0x7f060004;
        public static final int result_image=0x7f06011d;
        public static final int result_text=0x7f06011e;
        public static final int return_scan_result=0x7f060005;
        public static final int tv_title=0x7f060024;
    }
    public static final class layout {
        public static final int activity_capture=0x7f030006;
        public static final int activity_result=0x7f030027;
        public static final int title=0x7f03008e;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
