package com.common.base;

public final class R {
    private R() {}

    public static final class anim {
        public static final int menu_enter=0x7f010029;
        public static final int menu_left2right=0x7f01002a;
        public static final int menu_out=0x7f01002b;
        public static final int menu_right2left=0x7f01002c;

        private anim() {}
    }

    public static final class attr {
        public static final int border_color=0x7f030069;
        public static final int border_width=0x7f03006a;

        private attr() {}
    }

    public static final class color {
        public static final int activity_bg=0x7f05001f;
        public static final int activity_graybg=0x7f050020;
        public static final int activity_hui=0x7f050021;
        public static final int activity_orangebg=0x7f050022;
        public static final int bg=0x7f05002a;
        public static final int bg_gray=0x7f05002b;
        public static final int black=0x7f05002c;
        public static final int black2=0x7f05002d;
        public static final int black_black_text_color=0x7f05002e;
        public static final int black_overlay=0x7f05002f;
        public static final int black_text_color=0x7f050030;
        public static final int blue=0x7f050031;
        public static final int blue_text_color=0x7f050032;
        public static final int buttom_buttom=0x7f050039;
        public static final int buttom_centre=0x7f05003a;
        public static final int buttom_top=0x7f05003b;
        public static final int click_color=0x7f050042;
        public static final int coffee=0x7f050043;
        public static final int fengse=0x7f050076;
        public static final int gray=0x7f050079;
        public static final int gray_bg_color=0x7f05007a;
        public static final int gray_line_color=0x7f05007b;
        public static final int gray_text_color=0x7f05007c;
        public static final int green=0x7f05007d;
        public static final int green_text_color=0x7f05007e;
        public static final int light_blue=0x7f050081;
        public static final int light_gray=0x7f050082;
        public static final int light_orange=0x7f050083;
        public static final int lightblue=0x7f050084;
        public static final int lightorange=0x7f050085;
        public static final int listview_hui=0x7f050086;
        public static final int nomalGray=0x7f05028f;
        public static final int orange=0x7f050292;
        public static final int orange_red=0x7f050293;
        public static final int order_list_item_bg=0x7f050294;
        public static final int pink_bg_color=0x7f050295;
        public static final int pink_light_bg_color=0x7f050296;
        public static final int press_click_color=0x7f050297;
        public static final int press_normal_color=0x7f050298;
        public static final int red=0x7f0502a1;
        public static final int red_text_color=0x7f0502a2;
        public static final int textview_hui=0x7f0502af;
        public static final int textview_lan=0x7f0502b0;
        public static final int textview_qianhui=0x7f0502b1;
        public static final int title_hong=0x7f0502b3;
        public static final int title_orange=0x7f0502b4;
        public static final int title_touming=0x7f0502b5;
        public static final int title_toumingquan=0x7f0502b6;
        public static final int top_color=0x7f0502ba;
        public static final int transparent=0x7f0502bc;
        public static final int transparentdarkgray=0x7f0502bd;
        public static final int transparentgray=0x7f0502be;
        /** 字体颜色
         */
        public static final int txt_black=0x7f0502bf;
        public static final int txt_blue=0x7f0502c0;
        public static final int txt_gray=0x7f0502c1;
        public static final int txt_orange=0x7f0502c2;
        public static final int view_danlan=0x7f0502c3;
        public static final int view_hui=0x7f0502c4;
        public static final int weiwei_blue=0x7f0502c5;
        public static final int white=0x7f0502c6;
        public static final int whiteGray=0x7f0502c7;
        public static final int white_text_color=0x7f0502c8;
        public static final int yellow=0x7f0502c9;

        private color() {}
    }

    public static final class dimen {
        public static final int txt_body_big=0x7f0602c5;
        public static final int txt_body_general=0x7f0602c6;
        public static final int window_title_height=0x7f0602c7;

        private dimen() {}
    }

    public static final class drawable {
        public static final int ic_common_title_back=0x7f0700aa;
        public static final int ic_img_add_img=0x7f0700ab;
        public static final int ic_launcher=0x7f0700ad;
        public static final int ic_pan_white=0x7f0700b6;
        public static final int ic_pulltorefresh_up_arrow=0x7f0700b8;
        public static final int ic_search=0x7f0700b9;

        private drawable() {}
    }

    public static final class id {
        public static final int iv_title_left=0x7f080182;
        public static final int iv_title_right2=0x7f080183;
        public static final int iv_title_right3=0x7f080184;
        public static final int tb_search=0x7f0802f2;
        public static final int tr_search=0x7f08034d;
        public static final int tv_search_text=0x7f080361;
        public static final int tv_title_layout=0x7f080364;
        public static final int tv_title_right4=0x7f080365;

        private id() {}
    }

    public static final class layout {
        public static final int title_layout=0x7f0b00bb;

        private layout() {}
    }

    public static final class string {
        public static final int Hint_Common_Search=0x7f100000;
        public static final int Label_Common_Cancel=0x7f100001;
        public static final int Label_Common_Photo_Album=0x7f100002;
        public static final int Label_Common_Take_Photo=0x7f100003;
        public static final int app_name=0x7f100043;

        private string() {}
    }

    public static final class style {
        public static final int Dialog=0x7f110126;
        public static final int common_title_bar_view=0x7f110455;
        public static final int menu_animation_down_up=0x7f110456;
        public static final int menu_animation_left2right=0x7f110457;
        public static final int text_16_666666=0x7f110459;

        private style() {}
    }

    public static final class styleable {
        public static final int CircleImageView_border_color=0;
        public static final int CircleImageView_border_width=1;
        public static final int[] CircleImageView={
                0x7f030069, 0x7f03006a
        };

        private styleable() {}
    }
}
