package com.misatix.lenglian;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int award_receive_titlebg=0x7f040011;
        public static final int black=0x7f04000c;
        public static final int blue=0x7f04000a;
        public static final int bottom_bar_color=0x7f040003;
        public static final int common_gray=0x7f040007;
        public static final int common_green=0x7f040005;
        public static final int consumer_tab_normal=0x7f040013;
        public static final int consumer_tab_pressed=0x7f040012;
        public static final int crm_titlebar_bg=0x7f040006;
        public static final int gift_type_text_color_normal=0x7f04000f;
        public static final int gift_type_text_color_pressed=0x7f040010;
        public static final int info_list_item_off=0x7f040014;
        public static final int info_list_item_on=0x7f040015;
        public static final int light_gray=0x7f040008;
        public static final int material_blue_500=0x7f040000;
        public static final int material_blue_700=0x7f040001;
        public static final int material_green_A200=0x7f040002;
        public static final int red=0x7f04000e;
        public static final int text_select_blue=0x7f040004;
        public static final int title_bgcolor=0x7f040009;
        public static final int transparent=0x7f04000b;
        public static final int white=0x7f04000d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int agent_itemtext_size=0x7f05000a;
        public static final int agent_pic_height=0x7f050009;
        public static final int agent_pic_width=0x7f050008;
        public static final int bottom_bar_height=0x7f050004;
        public static final int input_item_height=0x7f050005;
        public static final int product_pic_height=0x7f050006;
        public static final int product_pic_width=0x7f050007;
        public static final int title_bar_height=0x7f050003;
        public static final int to_order_height=0x7f050002;
    }
    public static final class drawable {
        public static final int address_icon=0x7f020000;
        public static final int btn_delete=0x7f020001;
        public static final int custom_progress_bar=0x7f020002;
        public static final int goods_btn_addbg=0x7f020003;
        public static final int goods_btn_order=0x7f020004;
        public static final int goods_btn_red=0x7f020005;
        public static final int h_line=0x7f020006;
        public static final int ic_home_myself=0x7f020007;
        public static final int ic_home_myself_sel=0x7f020008;
        public static final int ic_home_order=0x7f020009;
        public static final int ic_home_order_sel=0x7f02000a;
        public static final int ic_home_product=0x7f02000b;
        public static final int ic_home_product_sel=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int launchimg=0x7f02000e;
        public static final int line_gray=0x7f02000f;
        public static final int loading_0=0x7f020010;
        public static final int loading_1=0x7f020011;
        public static final int loading_2=0x7f020012;
        public static final int loading_3=0x7f020013;
        public static final int loading_4=0x7f020014;
        public static final int loading_5=0x7f020015;
        public static final int loading_6=0x7f020016;
        public static final int loading_7=0x7f020017;
        public static final int logo=0x7f020018;
        public static final int logob=0x7f020019;
        public static final int mine_btn_sure=0x7f02001a;
        public static final int nav_btn_loginout=0x7f02001b;
        public static final int normalpdbg=0x7f02001c;
        public static final int order_btn_delete=0x7f02001d;
        public static final int order_btn_zhifu_select=0x7f02001e;
        public static final int order_btn_zhifu_unselect=0x7f02001f;
        public static final int order_detail_btn_tel=0x7f020020;
        public static final int protype_text_color=0x7f020021;
        public static final int pull_to_refresh_arrow=0x7f020022;
        public static final int rectangle=0x7f020023;
        public static final int tab_home_myself=0x7f020024;
        public static final int tab_home_order=0x7f020025;
        public static final int tab_home_page=0x7f020026;
        public static final int text_color=0x7f020027;
        public static final int title_bg=0x7f020028;
    }
    public static final class id {
        public static final int accLayou=0x7f090015;
        public static final int accLayout=0x7f09001f;
        public static final int account=0x7f090017;
        public static final int accountLabel=0x7f090016;
        public static final int accsplit=0x7f090005;
        public static final int accsplit2=0x7f090034;
        public static final int accsplit3=0x7f090035;
        public static final int addBtn=0x7f09004b;
        public static final int addLabel=0x7f09002a;
        public static final int addLayout=0x7f090029;
        public static final int address=0x7f09002b;
        public static final int agentTitle=0x7f090001;
        public static final int alipay=0x7f090039;
        public static final int arrow=0x7f090014;
        public static final int back=0x7f09001d;
        public static final int call=0x7f09003e;
        public static final int callPerson=0x7f09003f;
        public static final int cancelIcon=0x7f090047;
        public static final int cancelLabel=0x7f090046;
        public static final int cleanAdd=0x7f09002c;
        public static final int cleanPhone=0x7f090027;
        public static final int cleanPwd=0x7f090022;
        public static final int closePhone=0x7f090033;
        public static final int closeTip=0x7f09004c;
        public static final int confirmBtn=0x7f09002e;
        public static final int contact=0x7f090009;
        public static final int countLabel=0x7f09004a;
        public static final int countLayout=0x7f090050;
        public static final int createTime=0x7f090042;
        public static final int distance=0x7f09000b;
        public static final int exit=0x7f090002;
        public static final int idLayout=0x7f090040;
        public static final int imageview=0x7f090051;
        public static final int itemLayout=0x7f090043;
        public static final int lastUpdate=0x7f090013;
        public static final int layout=0x7f090010;
        public static final int layout_root=0x7f09002f;
        public static final int list=0x7f09003b;
        public static final int loadFull=0x7f09000c;
        public static final int loading=0x7f09000e;
        public static final int locIcon=0x7f09000a;
        public static final int loginBtn=0x7f09001c;
        public static final int menuTitle=0x7f090052;
        public static final int mobile=0x7f090032;
        public static final int more=0x7f09000f;
        public static final int moreLayout=0x7f09003a;
        public static final int name=0x7f090020;
        public static final int noData=0x7f09000d;
        public static final int offline=0x7f090038;
        public static final int orderId=0x7f090041;
        public static final int payLabel=0x7f090037;
        public static final int payLayout=0x7f090036;
        public static final int pb=0x7f090030;
        public static final int pdtitle=0x7f090031;
        public static final int phone=0x7f090026;
        public static final int phoneLabel=0x7f090025;
        public static final int phoneLayout=0x7f090024;
        public static final int pic=0x7f090007;
        public static final int planOrder=0x7f09003c;
        public static final int plist=0x7f090006;
        public static final int price=0x7f090048;
        public static final int ptype=0x7f09004e;
        public static final int pwd=0x7f09001a;
        public static final int pwdLabel=0x7f090019;
        public static final int pwdLayou=0x7f090018;
        public static final int pwdLayout=0x7f090021;
        public static final int pwdsplit=0x7f09001b;
        public static final int realtabcontent=0x7f09001e;
        public static final int refreshing=0x7f090011;
        public static final int saleoff=0x7f090003;
        public static final int size=0x7f09004f;
        public static final int soff=0x7f090004;
        public static final int split2=0x7f090023;
        public static final int split3=0x7f090028;
        public static final int split4=0x7f09002d;
        public static final int splitline=0x7f09004d;
        public static final int subBtn=0x7f090049;
        public static final int sumLayout=0x7f090044;
        public static final int tip=0x7f090012;
        public static final int title=0x7f090008;
        public static final int titlebar=0x7f090000;
        public static final int toorder=0x7f09003d;
        public static final int totalPrice=0x7f090045;
    }
    public static final class layout {
        public static final int agent_list=0x7f030000;
        public static final int agent_list_item=0x7f030001;
        public static final int listview_footer=0x7f030002;
        public static final int listview_header=0x7f030003;
        public static final int loading=0x7f030004;
        public static final int login=0x7f030005;
        public static final int main_tab_layout=0x7f030006;
        public static final int myinfo=0x7f030007;
        public static final int normalprogressdialog=0x7f030008;
        public static final int order=0x7f030009;
        public static final int order_list=0x7f03000a;
        public static final int order_list_item=0x7f03000b;
        public static final int plan_order_item=0x7f03000c;
        public static final int product_list=0x7f03000d;
        public static final int product_list_item=0x7f03000e;
        public static final int product_type_item=0x7f03000f;
        public static final int tab_item_view=0x7f030010;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060008;
        public static final int app_name=0x7f060006;
        public static final int lastUpdateTime=0x7f060002;
        public static final int load_full=0x7f060003;
        public static final int more=0x7f060005;
        public static final int no_data=0x7f060004;
        public static final int pull_to_refresh=0x7f060000;
        public static final int release_to_refresh=0x7f060001;
        public static final int title_back=0x7f060007;
    }
    public static final class style {
        public static final int MyLoadingTheme=0x7f070000;
        public static final int NormalProgressDialog=0x7f070002;
        public static final int customProgressBar=0x7f070001;
    }
}
