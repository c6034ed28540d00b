/*
 * Converts between the server's string and integer codes and the app's enums for bank cards,
 * accounts, share models, advertising and transaction orders, and builds label lists for picking
 * card and account types. Reading a code and writing an enum back are separate static methods.
 * Unknown codes fall back to a default constant rather than failing; the exceptions are a null
 * enum passed to a switch and an out-of-range integer.
 */
package com.teltalio.systemdefine;

import java.util.ArrayList;
import java.util.List;

public class Define {
    /**
     * Labels are listed with credit first, so the list order differs from the enum order.
     */
    public static List<Object> getBankCardTypes() {
        List<Object> items = new ArrayList<Object>();
        items.add(new Item(BankCardType.CREDIT, "信用卡"));
        items.add(new Item(BankCardType.DEBIT, "储蓄卡"));
        items.add(new Item(BankCardType.UNKNOW, "未知卡"));

        return items;
    }

    public static List<Object> getAccountTypes() {
        List<Object> items = new ArrayList<Object>();
        items.add(new Item(AccountType.PUBLIC, "对公账户"));
        items.add(new Item(AccountType.PRIVATE, "对私账户"));

        return items;
    }

    public enum BankCardType {DEBIT, CREDIT, UNKNOW}
    /**
     * "1" is DEBIT and "2" is CREDIT; null, empty or any other text becomes UNKNOW.
     */
    public static BankCardType getBankCardType(String type) {
        return (type == null || type.length() <= 0) ? BankCardType.UNKNOW : type.equals("1") ? BankCardType.DEBIT : type.equals("2") ? BankCardType.CREDIT : BankCardType.UNKNOW;
    }

    /**
     * Inverse mapping: UNKNOW and null both give "0", so reading "0" back yields UNKNOW.
     */
    public static String getBankCardType(BankCardType type) {
        String cardType = "0";
        if (type == null) {
            return cardType;
        }

        switch (type) {
            case DEBIT:
                cardType = "1";
                break;
            case CREDIT:
                cardType = "2";
                break;
        }

        return cardType;
    }

    public enum AccountType {PUBLIC, PRIVATE, UNKONW}
    /**
     * Same scheme as for cards: "1" is PUBLIC, "2" is PRIVATE and anything else is UNKONW; the
     * reverse below writes UNKONW and null as "0".
     */
    public static AccountType getBankAccountType(String type) {
        return (type == null || type.length() <= 0) ? AccountType.UNKONW : type.equals("1") ? AccountType.PUBLIC : type.equals("2") ? AccountType.PRIVATE : AccountType.UNKONW;
    }

    public static String getBankAccountType(AccountType type) {
        String cardType = "0";
        if (type == null) {
            return cardType;
        }

        switch (type) {
            case PUBLIC:
                cardType = "1";
                break;
            case PRIVATE:
                cardType = "2";
                break;
        }

        return cardType;
    }

    /**
     * Order status codes are plain int constants, which lets them serve as switch case labels.
     */
    public static class OrderStatus {
        public final static int UnDef = -2;
        public final static int UnKonw = -1;
        public final static int Submited = 1;
        public final static int Processing = 2;
        public final static int TPFail = 3;
        public final static int Complete = 4;
        public final static int Canceled = 5;
        public final static int Error = 7;
        public final static int Querying = 8;
        public final static int Closed = 9;

        /**
         * Several codes share a label: UnDef with UnKonw, and Canceled with Error. Codes not
         * listed, such as 0 or 6, keep the default label.
         */
        public static String getOrderStatusName(int OrderStatus) {
            String statusName = "未知状态";
            switch (OrderStatus) {
                case UnDef:
                case UnKonw:
                    statusName = "订单出错";
                    break;
                case Submited:
                    statusName = "待支付";
                    break;
                case Processing:
                    statusName = "处理中";
                    break;
                case TPFail:
                    statusName = "交易失败";
                    break;
                case Querying:
                    statusName = "未支付";
                    break;
                case Closed:
                    statusName = "已关闭";
                    break;
                case Canceled:
                case Error:
                    statusName = "交易取消";
                    break;
                case Complete:
                    statusName = "交易成功";
                    break;
            }

            return statusName;
        }
    }

    public static class ProductCode {
        public final static String RechargeCode = "1";
        public final static String DepositCode = "2";
        public final static String GameRecharge = "3";
        public final static String PhoneRechargeCode = "4";
        public final static String PosRechargeCode = "5";
        public final static String QRcodePayCodeOther = "90";
        public final static String QRcodePayCode = "89";
        public final static String BankCarTransferAccount = "6";
        public final static String CreditCardPayment = "7";
        public final static String BankCardQuery = "8";
        public final static String ShiMingSuperPos = "80";
        public final static String PublicServiceRecharge = "11";
        public final static String JoinMemberConsume = "19";
        public final static String ShiMingZhiPosRechargeCode = "10";
        public final static String JoinCustomerMemberConsume = "13";
        public final static String FlightTicketCode = "14";
        public final static String TrainTicketCode = "15";
        public final static String FastPaymentRecharge = "17";
        public final static String FastPaymentConsume = "18";
        public final static String MicropayCode = "22";
        public final static String RealNameCode = "25";
        public final static String QQPay = "26";
        public final static String TransferCode = "62";
        public final static String DepositTheOneCode = "72";
        public final static String AccountTransfer = "2147483647";

        public final static String SHOP = "a";
        public final static String USER = "b";
        public final static String VISITOR = "c";
    }

    public enum ACTION_TYPE {INPUT, SWIPE, SEND, BankCardPWD}

    public enum MSG_TYPE {Normal, Password, CardNumber, PhoneNumber, Ids, Money, Number}

    /**
     * Only "0" and "1" are recognised; null and any other text give Promertion.
     */
    public static ShareModelType getShareModelType(String type) {
        return "0".equals(type) ? ShareModelType.Customer : "1".equals(type) ? ShareModelType.Activity : ShareModelType.Promertion;
    }

    /**
     * Promertion and the default both give "2"; a null type throws NullPointerException at the
     * switch.
     */
    public static String getShareModelType(ShareModelType type) {
        String ret = "2";
        switch (type) {
            case Customer:
                ret = "0";
                break;
            case Activity:
                ret = "1";
                break;
            case Promertion:
                ret = "2";
                break;
        }

        return ret;
    }

    public enum ShareModelType {Customer, Activity, Promertion}
    public enum ShareModelSource {System, Custoemr}

    /**
     * Product and P2P have no case and fall to "3"; a null type throws at the switch.
     */
    public static String getAdvertisingType(AdvertisingType type) {
        String ret = "3";

        switch (type) {
            case Customer:
                ret = "1";
                break;
            case Shop:
                ret = "2";
                break;
            case Union:
                ret = "4";
                break;
        }

        return ret;
    }

    /**
     * "3", like any unrecognised text, reads as P2P, so Product written out comes back as P2P.
     */
    public static AdvertisingType getAdvertisingType(String type) {
        return "1".equals(type) ? AdvertisingType.Customer : "2".equals(type) ? AdvertisingType.Shop : "4".equals(type) ? AdvertisingType.Union : AdvertisingType.P2P;
    }

    public enum AdvertisingType {Product, Customer, Shop, P2P, Union}

    /**
     * Codes are the ordinals, so the constant order is the wire format: inserting or reordering
     * constants changes what every stored integer means.
     */
    public enum TRANS_ORDER_TYPE {
        Default,
        ReturnMoneyOrder,//交易消费
        FinancelReversal,//冲正
        BuyCoupon,//购买优惠券
        P2PAccountRecharge,//会员账户充值
        P2PAccountOut,//会员账户转出
        SoloCredit,//单笔授信直接还款
        MoneyCredit,//额度授信直接还款
        YuEBaoIn,//余额宝转入
        YuEBaoOut,//余额宝转出
        YuEBaoProfit,//余额宝宝利息转入
        RedOrderMoneyBack//超级红包回款
    }

    /**
     * The integer indexes values() directly, so anything below 0 or above 11 throws
     * ArrayIndexOutOfBoundsException; for example, 4 gives P2PAccountRecharge.
     */
    public static TRANS_ORDER_TYPE getTRANS_ORDER_TYPE(int type){
        return TRANS_ORDER_TYPE.values()[type];
    }

    public static int getTRANS_ORDER_TYPE(TRANS_ORDER_TYPE type){
        return type.ordinal();
    }
}
