package com.ad;

public final class R {
    public static final class anim {
        public static final int ad_enteralpha=0x7f040000;
        public static final int ad_exitalpha=0x7f040001;
        public static final int ad_slide_bottom_in=0x7f040002;
        public static final int ad_slide_bottom_out=0x7f040003;
        public static final int ad_slide_in_from_left=0x7f040004;
        public static final int ad_slide_in_from_right=0x7f040005;
        public static final int ad_slide_left_in=0x7f040006;
        public static final int ad_slide_left_out=0x7f040007;
        public static final int ad_slide_out_from_left=0x7f040008;
        public static final int ad_slide_out_from_right=0x7f040009;
        public static final int ad_slide_right_in=0x7f04000a;
        public static final int ad_slide_right_out=0x7f04000b;
        public static final int ad_slide_top_in=0x7f04000c;
        public static final int ad_slide_top_out=0x7f04000d;
    }
    public static final class color {
        public static final int white=0x7f050000;
    }
    public static final class drawable {
        public static final int ic_close2=0x7f020021;
        public static final int ic_close3=0x7f020022;
        public static final int ic_launcher=0x7f020023;
    }
    public static final class id {
        public static final int ad_close=0x7f090005;
        public static final int btn_close=0x7f090008;
        public static final int main_adpopup=0x7f090006;
        public static final int relative_webview=0x7f090004;
        public static final int webView=0x7f090007;
    }
    public static final class layout {
        public static final int ad_fullscreen=0x7f030003;
        public static final int ad_popup=0x7f030004;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
        public static final int popwin_anim_style_bottom=0x7f060001;
        public static final int popwin_anim_style_center=0x7f060003;
        public static final int popwin_anim_style_left=0x7f060004;
        public static final int popwin_anim_style_right=0x7f060005;
        public static final int popwin_anim_style_top=0x7f060002;
    }
}
