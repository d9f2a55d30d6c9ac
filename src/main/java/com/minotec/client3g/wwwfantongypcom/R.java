package com.minotec.client3g.wwwfantongypcom;

public final class R {
    public static final class anim {
        public static final int push_bottom_in=0x7f040000;
        public static final int push_bottom_out=0x7f040001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int actionsheet_middle_normal=0x7f020000;
        public static final int actionsheet_middle_pressed=0x7f020001;
        public static final int back=0x7f020002;
        public static final int btn_style_alert_dialog_button=0x7f020003;
        public static final int btn_style_alert_dialog_button_normal=0x7f020004;
        public static final int btn_style_alert_dialog_button_pressed=0x7f020005;
        public static final int btn_style_alert_dialog_cancel=0x7f020006;
        public static final int btn_style_alert_dialog_cancel_normal=0x7f020007;
        public static final int cb_normal=0x7f020008;
        public static final int cb_on=0x7f020009;
        public static final int check_network=0x7f02000a;
        public static final int checkbox=0x7f02000b;
        public static final int checkbox_false=0x7f02000c;
        public static final int checkbox_true=0x7f02000d;
        public static final int client_logo=0x7f02000e;
        public static final int common_top_bg=0x7f02000f;
        public static final int ic_launcher=0x7f020010;
        public static final int ic_preference_single_normal=0x7f020011;
        public static final int ic_preference_single_pressed=0x7f020012;
        public static final int minotec_logo=0x7f020013;
        public static final int member_button_001=0x7f020014;
        public static final int memberlogin_checkbox=0x7f020015;
        public static final int membermain_button=0x7f020016;
        public static final int membermain_button2=0x7f020017;
        public static final int membermain_button2_normal=0x7f020018;
        public static final int membermain_button2_pressed=0x7f020019;
        public static final int membermain_button3=0x7f02001a;
        public static final int membermain_button3_normal=0x7f02001b;
        public static final int membermain_button3_pressed=0x7f02001c;
        public static final int membermain_button_normal=0x7f02001d;
        public static final int membermain_button_pressed=0x7f02001e;
        public static final int mm_submenu=0x7f02001f;
        public static final int mm_submenu_normal=0x7f020020;
        public static final int mm_submenu_pressed=0x7f020021;
        public static final int preference_single_item=0x7f020022;
        public static final int shape_bottom_corner_no_top_line=0x7f020023;
        public static final int shape_no_corner_without_bottom=0x7f020024;
        public static final int shape_top_corner_no_bottom_line=0x7f020025;
        public static final int ssp_queding_btn=0x7f020026;
        public static final int upload_album=0x7f020027;
        public static final int upload_camera=0x7f020028;
        public static final int welcome=0x7f020029;
        public static final int wx_pengyou=0x7f02002a;
        public static final int wx_pengyouquan=0x7f02002b;
        public static final int wx_share_icon=0x7f02002c;
        public static final int yjk_logo=0x7f02002d;
    }
    public static final class id {
        public static final int album_gridview=0x7f070000;
        public static final int btn_cancel=0x7f070034;
        public static final int btn_sure=0x7f070004;
        public static final int check_network=0x7f070006;
        public static final int fullscreen_content=0x7f070007;
        public static final int gl_bottom=0x7f070005;
        public static final int iv_show_big_pic=0x7f07002b;
        public static final int ll_bottom=0x7f070003;
        public static final int memberlogin_account=0x7f07000b;
        public static final int memberlogin_back=0x7f07000a;
        public static final int memberlogin_login=0x7f07000e;
        public static final int memberlogin_password=0x7f07000c;
        public static final int memberlogin_remember_account=0x7f07000d;
        public static final int memberlogin_top=0x7f070009;
        public static final int membermain_account=0x7f070011;
        public static final int membermain_back=0x7f070010;
        public static final int membermain_logout=0x7f070015;
        public static final int membermain_mobile=0x7f070013;
        public static final int membermain_note=0x7f070014;
        public static final int membermain_registertime=0x7f070012;
        public static final int membermain_top=0x7f07000f;
        public static final int memberregister_account=0x7f070018;
        public static final int memberregister_back=0x7f070017;
        public static final int memberregister_mobile=0x7f07001b;
        public static final int memberregister_note=0x7f07001c;
        public static final int memberregister_password=0x7f070019;
        public static final int memberregister_password_confirm=0x7f07001a;
        public static final int memberregister_register=0x7f07001d;
        public static final int memberregister_top=0x7f070016;
        public static final int mywebview=0x7f070008;
        public static final int noWebTryAgain=0x7f070021;
        public static final int notification_back=0x7f07001f;
        public static final int notification_text=0x7f070020;
        public static final int notification_top=0x7f07001e;
        public static final int photo_gridview=0x7f070002;
        public static final int photo_img_view=0x7f070022;
        public static final int photo_select=0x7f070023;
        public static final int photoalbum_item_image=0x7f070024;
        public static final int photoalbum_item_name=0x7f070025;
        public static final int pop_layout=0x7f070031;
        public static final int rl_shuju=0x7f070001;
        public static final int setting_back=0x7f070027;
        public static final int setting_update=0x7f070028;
        public static final int setting_update_textView_1=0x7f070029;
        public static final int setting_update_textView_2=0x7f07002a;
        public static final int settintg_top=0x7f070026;
        public static final int share_btn1=0x7f070032;
        public static final int share_btn2=0x7f070033;
        public static final int update_progress=0x7f07002c;
        public static final int upload_btn_1=0x7f07002e;
        public static final int upload_btn_2=0x7f07002f;
        public static final int upload_btn_3=0x7f070030;
        public static final int upload_layout=0x7f07002d;
        public static final int setting_push=0x7f070035;
        public static final int update_cancel=0x7f070036;
    }
    public static final class layout {
        public static final int activity_photoalbum=0x7f030000;
        public static final int activity_photoalbum_gridview=0x7f030001;
        public static final int check_network=0x7f030002;
        public static final int main=0x7f030003;
        public static final int memberlogin=0x7f030004;
        public static final int membermain=0x7f030005;
        public static final int memberregister=0x7f030006;
        public static final int notification_dialog=0x7f030007;
        public static final int noweb=0x7f030008;
        public static final int photoalbum_gridview_item=0x7f030009;
        public static final int photoalbum_item=0x7f03000a;
        public static final int settings=0x7f03000b;
        public static final int show_big_pic=0x7f03000c;
        public static final int test=0x7f03000d;
        public static final int update_progress=0x7f03000e;
        public static final int upload_img_dialog=0x7f03000f;
        public static final int welcome=0x7f030010;
        public static final int wxshare_dialog=0x7f030011;
    }
    public static final class string {
        public static final int WXShare_APPID=0x7f060010;
        public static final int app_name=0x7f060000;
        public static final int check_update=0x7f060007;
        public static final int client_domain=0x7f060001;
        public static final int client_home=0x7f060002;
        public static final int client_langid=0x7f060003;
        public static final int config_label=0x7f060005;
        public static final int pic_upload_url=0x7f06000f;
        public static final int push_info_enable=0x7f060006;
        public static final int push_info_label=0x7f060004;
        public static final int push_info_symbol=0x7f06000d;
        public static final int push_info_systemCode=0x7f06000e;
        public static final int update_cancel=0x7f06000c;
        public static final int update_info=0x7f060009;
        public static final int update_later=0x7f06000b;
        public static final int update_now=0x7f06000a;
        public static final int update_title=0x7f060008;
        public static final int service_url=0x7f060011;
    }
    public static final class style {
        public static final int AnimBottom=0x7f050003;
        public static final int AppTheme=0x7f050002;
        public static final int MyDialogStyleBottom=0x7f050004;
        public static final int memberloginCheckbox=0x7f050001;
        public static final int myCheckBox=0x7f050000;
    }
}
