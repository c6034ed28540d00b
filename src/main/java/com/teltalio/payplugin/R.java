package com.teltalio.payplugin;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296272;
        public static final int activity_vertical_margin = 2131296329;
    }

    public static final class drawable {
        public static final int ad_customer_1 = 2130837591;
        public static final int ad_customer_2 = 2130837592;
        public static final int bg_inputpwd_line = 2130837715;
        public static final int ic_launcher = 2130838008;
        public static final int plugin_ads_image = 2130838275;
        public static final int plugin_ads_indicator_bg = 2130838276;
        public static final int plugin_ads_indicator_bg_grey = 2130838277;
        public static final int plugin_bg_ads = 2130838278;
        public static final int plugin_bg_devices = 2130838279;
        public static final int plugin_bg_input = 2130838280;
        public static final int plugin_bg_input_border = 2130838281;
        public static final int plugin_btn_input_money_del = 2130838282;
        public static final int plugin_btn_ok = 2130838283;
        public static final int plugin_dash_line = 2130838284;
        public static final int plugin_expression1 = 2130838285;
        public static final int plugin_expression2 = 2130838286;
        public static final int plugin_head_logo = 2130838287;
        public static final int plugin_headr_back = 2130838288;
        public static final int plugin_input_money_border = 2130838289;
        public static final int plugin_show_input_passwd_border = 2130838290;
        public static final int plugin_swipe_device_state_1 = 2130838291;
        public static final int plugin_swipe_device_state_2 = 2130838292;
        public static final int plugin_text_field_border = 2130838293;
    }

    public static final class id {
        public static final int cancel = 2131558773;
        public static final int plugin_ads_viewpage = 2131558421;
        public static final int title = 2131558484;
        public static final int ok = 2131558774;
        public static final int header = 2131558751;
        public static final int content = 2131558768;
        public static final int querycardsucess_flag = 2131559664;
        public static final int querycardsucess_notice = 2131559667;
        public static final int logo = 2131559337;
        public static final int pay_show = 2131559625;
        public static final int pay_del = 2131559624;
        public static final int pay_input = 2131559623;
        public static final int pay_money = 2131559309;
        public static final int keyboard = 2131559626;
        public static final int inputpasswd_passwd = 2131559627;
        public static final int inputpasswd_content = 2131559628;
        public static final int tvPhoneNum = 2131559629;
        public static final int confirm = 2131559631;
        public static final int firstuse_hint_1 = 2131559630;
        public static final int tvOne = 2131559638;
        public static final int tvTwo = 2131559639;
        public static final int tvThree = 2131559640;
        public static final int tvFour = 2131559641;
        public static final int tvFive = 2131559642;
        public static final int tvSix = 2131559643;
        public static final int error_reason = 2131559644;
        public static final int redo = 2131559645;
        public static final int certificate = 2131559646;
        public static final int pay_result_customerID = 2131559647;
        public static final int pay_result_customerName = 2131559648;
        public static final int pay_result_custoneNumber = 2131559649;
        public static final int pay_result_terminalNumber = 2131559650;
        public static final int pay_result_cardNumber = 2131559651;
        public static final int pay_result_dealType = 2131559652;
        public static final int pay_result_flowId = 2131559653;
        public static final int pay_result_singleInstitution = 2131559654;
        public static final int pay_result_issueCardInstitution = 2131559655;
        public static final int pay_result_createTime = 2131559656;
        public static final int pay_result_money = 2131559657;
        public static final int pay_result_batchNumber = 2131559658;
        public static final int pay_result_grantNumber = 2131559659;
        public static final int pay_result_referenceNumber = 2131559660;
        public static final int search_result_error_reason = 2131559662;
        public static final int search_result_flag_text = 2131559661;
        public static final int querycardsucess_cardbalance = 2131559666;
        public static final int querycardsucess_cardnumber = 2131559665;
        public static final int completion = 2131559663;
        public static final int drawView = 2131559668;
        public static final int layout_1 = 2131559671;
        public static final int reDraw = 2131559670;
        public static final int swipcard_username = 2131559672;
        public static final int swipecard_transaction_layout = 2131559673;
        public static final int swipcard_transaction = 2131559674;
        public static final int swipe_carno_layout = 2131559675;
        public static final int swipcard_carnumber = 2131559676;
        public static final int swipecard_device_layout = 2131559677;
        public static final int swipcard_card_num = 2131559678;
        public static final int swipcard_state_msg = 2131559679;
        public static final int swipcard_notice = 2131559680;
        public static final int title_view = 2131559635;
        public static final int header_back = 2131559636;
        public static final int show_layout = 2131559637;
        public static final int result = 2131559633;
        public static final int action_settings = 2131560034;
        public static final int actions = 2131559669;
        public static final int button1 = 2131559634;
        public static final int activity_swipcard_parent = 2131559632;
        public static final int advertising_app = 2131558844;
        public static final int advertising_dots = 2131558845;
    }

    public static final class layout {
        public static final int plugin_accountrecharge = 2130968927;
        public static final int plugin_account_recharge_inputmoney = 2130968924;
        public static final int plugin_account_recharge_inputpasswd = 2130968925;
        public static final int plugin_account_recharge_inputphone = 2130968926;
        public static final int plugin_activity_main = 2130968928;
        public static final int plugin_advertising = 2130968929;
        public static final int plugin_header = 2130968930;
        public static final int plugin_inputpaypasswd = 2130968931;
        public static final int plugin_pay_error = 2130968932;
        public static final int plugin_pay_sucess = 2130968933;
        public static final int plugin_querycardbalace_error = 2130968934;
        public static final int plugin_querycardbalance_sucess = 2130968935;
        public static final int plugin_sign = 2130968936;
        public static final int plugin_swipcard = 2130968937;
        public static final int activity_qpos_dialog = 2130968644;
    }

    public static final class menu {
        public static final int main = 2131689473;
    }

    public static final class string {
        public static final int app_name = 2131165235;
        public static final int action_settings = 2131165270;
        public static final int hello_world = 2131165304;
        public static final int version = 2131165448;
        public static final int payplugin_compelete = 2131165366;
        public static final int btn_compelete = 2131165278;
        public static final int pay_hint = 2131165350;
        public static final int error_trans = 2131165302;
        public static final int error_reason = 2131165298;
        public static final int trans_again = 2131165435;
        public static final int pay_result_cardNumber = 2131165352;
        public static final int pay_result_customerName = 2131165355;
        public static final int pay_result_customerID = 2131165354;
        public static final int pay_result_terminalNumber = 2131165365;
        public static final int pay_result_custoneNumber = 2131165356;
        public static final int micropay_result_customerID = 2131165331;
        public static final int micropay_result_orderID = 2131165333;
        public static final int micropay_result_money = 2131165332;
        public static final int micropay_result_time = 2131165335;
        public static final int micropay_result_status = 2131165334;
        public static final int pay_result_dealType = 2131165357;
        public static final int pay_result_flowId = 2131165358;
        public static final int pay_result_createTime = 2131165353;
        public static final int pay_result_money = 2131165361;
        public static final int pay_result_batchNumber = 2131165351;
        public static final int pay_result_grantNumber = 2131165359;
        public static final int pay_result_referenceNumber = 2131165362;
        public static final int pay_result_sign_tip = 2131165363;
        public static final int btn_confirm = 2131165279;
        public static final int swipcard_msg_1 = 2131165405;
        public static final int swipcard_device_option_ic = 2131165401;
        public static final int swipcard_device_option_mc = 2131165402;
        public static final int swipcard_device_option_restart = 2131165403;
        public static final int swipcard_msg_2 = 2131165406;
        public static final int swipcard_msg_3 = 2131165407;
        public static final int swipcard_msg_4 = 2131165408;
        public static final int pay_result_singleInstitution = 2131165364;
        public static final int pay_result_issueCardInstitution = 2131165360;
        public static final int inputphone_notice = 2131165307;
        public static final int swipcard_dealmoney = 2131165399;
        public static final int swipcard_dealname = 2131165400;
        public static final int swipcard_carnumber = 2131165397;
        public static final int swipcard_customername = 2131165398;
        public static final int querycardsucess_flag = 2131165384;
        public static final int querycardsucess_cardnumber = 2131165383;
        public static final int querycardsucess_cardbalance = 2131165382;
        public static final int querycarderror_flag = 2131165380;
        public static final int querycarderror_reason = 2131165381;
        public static final int querycard_notice = 2131165379;
        public static final int swipe_notice = 2131165409;
        public static final int swipcard_device_sn = 2131165404;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230865;
        public static final int AppTheme = 2131230866;
        public static final int dialog = 2131231088;
    }
}
