/*
 * Parses a response string into profit notification records. Each record has optional Member, Flow
 * and Order parts, plus the Total count from the enclosing data object.
 * getPromotionProfitNotifyList walks data.List, builds each record through the constructor and
 * stamps Total on it. Flow.getMoney adds a minus sign for flow type 3, so callers get signed
 * amounts. The inner classes are non-static, so each instance holds a reference to its outer
 * record.
 */
package com.teltalio.union.enity;

import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//分润通知列表
public class PromotionProfitNotify implements Serializable {


    /**
     * Member : {"MobilePhone":"string"}
     * Flow : {"OrderID":"string","FlowName":"string","Money":0,"MoneyType":"string","EntryTime":"string","FlowID":"string","FlowType":"string","Type":"string"}
     * Order : {"Money":200.00}
     */

    private Member member;
    private Flow Flow;
    private Order order;
    private int Total;

    /**
     * json must not be null. Total stays 0 here until the list parser assigns it.
     */
    public PromotionProfitNotify(JSONObject json) {
        if(json.optJSONObject("Member") != null) {
            // A key present with a null or non-object value is skipped, leaving that part null.
            this.member = new Member(json.optJSONObject("Member"));
        }
        if(json.optJSONObject("Flow") != null) {
            this.Flow = new Flow(json.optJSONObject("Flow"));
        }
        if(json.optJSONObject("Order") != null) {
            this.order = new Order(json.optJSONObject("Order"));
        }
    }

    public static List<PromotionProfitNotify> getPromotionProfitNotifyList(String res) {
        // Starts non-null, so empty text, a missing data object or a parse error all return an
        // empty list.
        List<PromotionProfitNotify> list = new ArrayList<>();
        if (!StringUtil.isEmpty(res)) {
            try {
                JSONObject jsonObject = new JSONObject(res).optJSONObject("data");
                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.optJSONArray("List");
                    // Read once and shared by every record in this response. For example, Total 12
                    // with two entries puts 12 into both records.
                    int Total = jsonObject.optInt("Total");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getJSONObject throws on an element that is not an object, and the
                            // empty catch then stops the loop while keeping the records built
                            // before it.
                            JSONObject json = jsonArray.getJSONObject(i);
                            PromotionProfitNotify profit = new PromotionProfitNotify(json);
                            profit.Total = Total;
                            list.add(profit);
                        }
                    }
                }
            } catch (JSONException e) {

            }
        }
        return list;
    }


    public Member getMember() {
        return member;
    }

    public void setMember(Member Member) {
        this.member = Member;
    }

    public Flow getFlow() {
        return Flow;
    }

    public void setFlow(Flow Flow) {
        this.Flow = Flow;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order Order) {
        this.order = Order;
    }

    /**
     * Only MobilePhone is read. The outer constructor builds this only from a non-null object.
     */
    public class Member implements Serializable {
        /**
         * MobilePhone : string
         */

        private String MobilePhone;

        /**
         * A missing key leaves MobilePhone as an empty string.
         */
        public Member(JSONObject json) {
            this.MobilePhone = json.optString("MobilePhone");
        }

        public String getMobilePhone() {
            return MobilePhone;
        }

        public void setMobilePhone(String MobilePhone) {
            this.MobilePhone = MobilePhone;
        }
    }

    public class Flow implements Serializable {
        /**
         * OrderID : string
         * FlowName : string
         * Money : 0
         * MoneyType : string
         * EntryTime : string
         * FlowID : string
         * FlowType : string
         * Type : string
         */

        private String OrderID;
        private String FlowName;
        /**
         * Money is kept as text, so getMoney can prefix a sign. A numeric JSON value such as 0 is
         * read back as its text form.
         */
        private String Money;
        private String MoneyType;
        private String EntryTime;
        private String FlowID;
        private String FlowType;
        private String Type;

        /**
         * Every key is read with optString, so a missing key leaves its field empty rather than
         * null.
         */
        public Flow(JSONObject json) {
            this.OrderID = json.optString("OrderID");
            this.FlowName = json.optString("FlowName");
            this.Money = json.optString("Money");
            this.MoneyType = json.optString("MoneyType");
            this.EntryTime = json.optString("EntryTime");
            this.FlowID = json.optString("FlowID");
            this.FlowType = json.optString("FlowType");
            this.Type = json.optString("Type");
        }

        public String getOrderID() {
            return OrderID;
        }

        public void setOrderID(String OrderID) {
            this.OrderID = OrderID;
        }

        public String getFlowName() {
            return FlowName;
        }

        public void setFlowName(String FlowName) {
            this.FlowName = FlowName;
        }

        public String getMoney() {
            // Flow type "1" returns the amount unchanged, and type "3" prefixes a minus, so
            // "50.00" becomes "-50.00". Any other type, including an empty one, also returns the
            // amount unchanged.
            if("1".equals(getFlowType())) {     //流水类型 1收入，3支出
                return Money;
            } else if("3".equals(getFlowType())) {
                return "-"+Money;
            }
            return Money;
        }

        public void setMoney(String Money) {
            this.Money = Money;
        }

        public String getMoneyType() {
            return MoneyType;
        }

        public void setMoneyType(String MoneyType) {
            this.MoneyType = MoneyType;
        }

        public String getEntryTime() {
            return EntryTime;
        }

        public void setEntryTime(String EntryTime) {
            this.EntryTime = EntryTime;
        }

        public String getFlowID() {
            return FlowID;
        }

        public void setFlowID(String FlowID) {
            this.FlowID = FlowID;
        }

        public String getFlowType() {
            return FlowType;
        }

        public void setFlowType(String FlowType) {
            this.FlowType = FlowType;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }
    }

    public class Order implements Serializable {
        /**
         * Money : 200.00
         */

        private String Money;

        /**
         * optString turns a numeric Money value into its text form, so callers always receive a
         * string.
         */
        public Order(JSONObject json) {
            this.Money = json.optString("Money");
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String Money) {
            this.Money = Money;
        }
    }

    /**
     * Set from data.Total by the list parser, so every record from one response carries the same
     * count.
     */
    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }
}
