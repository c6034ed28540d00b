/*
 * Maps mall order statuses between server integers and the OrderStatus enum and gives their
 * display text. It also derives image paths and URLs for list, detail and large sizes. It holds
 * payment-type and product-status codes, together with the edits each product status allows.
 */
package com.teltalio.systemdefine;

public class MallDefine {
    public enum OrderStatus{//订单状态
        All,
        WaitPay,
        Processing,
        Payed,
        Sended,
        Compelete,
        Canceled,
        Error,
        ApplicationReturn,
        Closed,
        MoneyReturned,
        Delete
    }

    public enum PhotoType{List,Detail,Big}

    public static class Photo{
        /**
         * Appends a size folder to a non-empty base path: List and Detail share one folder and Big
         * gets its own; a null or empty base gives an empty string.
         */
        public static String getPhotoPath(String rep, PhotoType type){
            String ret = "";
            if(rep != null && rep.length() > 0) {
                ret = rep;

                switch(type) {
                    case List:
                        ret += "P_XXX/";
                        break;
                    case Detail:
                        ret += "P_XXX/";
                        break;
                    case Big:
                        ret += "P_O/";
                        break;
                }
            }

            return ret;
        }

        /**
         * Rewrites every P_O segment to P_XXX for List and Detail; Big returns the URL unchanged,
         * and null or empty input gives an empty string.
         */
        public static String getPhoto(String url, PhotoType type){
            String ret = "";
            if(url != null && url.length() > 0) {
                ret = url;

                switch(type) {
                    case List:
                        ret = ret.replace("P_O","P_XXX");
                        break;
                    case Detail:
                        ret = ret.replace("P_O","P_XXX");
                        break;
                }
            }

            return ret;
        }
    }

    /**
     * Positive numbers index values() directly, so "3" gives Payed. Zero, negatives, non-numeric
     * text, null and values past the end are either skipped or caught, and all give Delete.
     */
    public static OrderStatus getOrderStatus(String status){
        OrderStatus orderStatus = OrderStatus.Delete;
        try{
            int s = Integer.parseInt(status);
            if(s > 0){
                orderStatus = OrderStatus.values()[s];
            }
        }catch (Exception e){}

        return orderStatus;
    }

    /**
     * Writes the ordinal except for Delete, which becomes -1; All writes 0, which the reader above
     * turns into Delete.
     */
    public static int getOrderStatus(OrderStatus orderStatus){
        int ret = orderStatus.ordinal();
        switch (orderStatus){
            case Delete:
                ret = -1;
                break;
        }

        return ret;
    }

    /**
     * All and Delete both fall through to the default deleted text.
     */
    public static String getOrderStatusText(OrderStatus orderStatus){
        String status = "已删除";
        switch (orderStatus){
            case WaitPay:
                status = "待付款";
                break;
            case Processing:
                status = "处理中";
                break;
            case Payed:
                status = "已付款";
                break;
            case Sended:
                status = "已发货";
                break;
            case Compelete:
                status = "已完成";
                break;
            case Canceled:
                status = "已取消";
                break;
            case Error:
                status = "交易异常";
                break;
            case ApplicationReturn:
                status = "申请退货";
                break;
            case Closed:
                status = "交易关闭";
                break;
            case MoneyReturned:
                status = "已回款";
                break;
        }

        return status;
    }


    public static class PayType{
        public static int AccountBalance = 0;//账户余额
        public static int WeiXingServerNumber = 1;//微信服务号支付
        public static int SoloCredit = 2;//单笔授信
        public static int Coupons = 3;//代金券
        public static int FastPayment = 4;//快捷支付
        public static int WeiXingApp = 5;//微信app支付
        public static int AliPayApp = 8;//支付宝客户端
        public static int AliScan = 6;//支付宝扫码
        public static int BindCard = 10;//绑定支付
        public static int MianXiQia = 11;//免息卡
    }

    public enum ProductModifyType{//商品管理操作
        None,//无任何操作
        AllInfo,//可修改全部内容
        Price//只可修改价格等少量信息
    }

    public static class ProductStatus{//商店商品编辑状态
        public static int Deleted = -1;//已删除
        public static int Forbide = 0;//屏蔽
        public static int WaitingRelease = 1;//待发布
        public static int Released = 2;//已发布
        public static int CaoGao = 3;//草稿
        public static int DaiShenHe = 4;//待审核
        public static int BoHui = 5;//驳回

        /**
         * Released allows Price edits, and CaoGao, WaitingRelease and BoHui allow AllInfo. Every
         * other status, including Deleted, Forbide, DaiShenHe and unknown values, gives None.
         */
        public static ProductModifyType getProductModifyType(int status){//获取商品状态允许的操作
            ProductModifyType type = ProductModifyType.None;
            if(status == ProductStatus.Released){
                type = ProductModifyType.Price;
            }else if(status == ProductStatus.CaoGao || status == ProductStatus.WaitingRelease || status == ProductStatus.BoHui){
                type = ProductModifyType.AllInfo;
            }

            return type;
        }

    }
}
