/*
 * Turns a JSON response into a serializable record of settle time, minimum value and deposit-able
 * amount, plus two nested blocks read from inside the response's "Data" object. onParseFree is the
 * entry point: it reads the three top-level strings, then hands the "RateInfo" object to
 * RateInfo.onPrase and the "Channels" object to Bank_Cards.onPrase. Each nested parser returns
 * null when its block is absent, so callers must check getRateInfo and getBank_cards before use.
 * All values stay as strings from optString, so a missing key gives an empty string, and no number
 * is parsed here.
 */
package com.teltalio.union.enity;

import java.io.Serializable;

import org.json.JSONObject;

public class Free implements Serializable {

    /**
     * Raw text from "SettleTime", kept unparsed, so any formatting or conversion is up to the
     * caller.
     */
    private String SettleTime;
    /**
     * MinFree and DepositAbleMoney hold text even when they carry amounts; comparing them
     * numerically needs an explicit parse, and the empty string given for a missing key will fail
     * such a parse.
     */
    private String MinFree;

    private String DepositAbleMoney;
    /**
     * Null when the "Data" object has no "RateInfo" object.
     */
    private RateInfo rateInfo;
    /**
     * Holds a single card, the entry under key "7" of the "Channels" object, not a list of every
     * channel; null when "Channels" is missing.
     */
    private Bank_Cards bank_cards;

    public void setBank_cards(Bank_Cards bank_cards) {
        this.bank_cards = bank_cards;
    }

    /**
     * Null when the response had no "Channels" object; a non-null value may still hold only null
     * fields when "Channels" lacks key "7".
     */
    public Bank_Cards getBank_cards() {
        return bank_cards;
    }

    /**
     * Returns null only when the whole response is null. A non-null response with no "Data" object
     * is read as an empty "Data" object, giving empty strings and null nested blocks.
     */
    public static Free onParseFree(JSONObject object){
        Free free = null;
        if(object==null){

        }else{
            JSONObject Data = object.optJSONObject("Data");
            if(Data == null){
                // Substituting an empty object lets every opt call below run without null checks
                // instead of throwing NullPointerException.
                Data = new JSONObject();
            }
            free = new Free();
            free.SettleTime = Data.optString("SettleTime");
            free.MinFree = Data.optString("MinFree");
            free.DepositAbleMoney = Data.optString("DepositAbleMoney");
            // optJSONObject gives null when "RateInfo" is missing or not an object, and
            // RateInfo.onPrase passes that through as null.
            free.rateInfo = RateInfo.onPrase(Data.optJSONObject("RateInfo"));
            // The key read here is "Channels"; choosing the card entry by key "7" happens inside
            // Bank_Cards.onPrase.
            free.bank_cards = Bank_Cards.onPrase(Data.optJSONObject("Channels"));
        }
           return  free;
    }

    public String getDepositAbleMoney() {
        return DepositAbleMoney;
    }

    public void setDepositAbleMoney(String depositAbleMoney) {
        this.DepositAbleMoney = depositAbleMoney;
    }

    public RateInfo getRateInfo() {
        return rateInfo;
    }

    public void setRateInfo(RateInfo rateInfo) {
        this.rateInfo = rateInfo;
    }

    public String getSettleTime() {
        return SettleTime;
    }

    public void setSettleTime(String settleTime) {
        SettleTime = settleTime;
    }

    public String getMinFree() {
        return MinFree;
    }

    public void setMinFree(String minFree) {
        this.MinFree = minFree;
    }


    /**
     * One bank-card record with twenty-four string fields, each filled from the JSON key of the
     * same spelling; instances come from onPrase or from the setters, and nothing is validated or
     * converted.
     */
    public static class Bank_Cards implements Serializable{

        private String ID;
        private String Status;
        private String Entrytime;
        private String UserID;
        private String ShareScopeUserID;
        private String AccountID;
        private String BankType;
        private String BankName;
        private String BankUser;
        private String BankUserCard;
        private String BankNumber;
        private String GetMoneyLimit;
        private String BankStatus;
        private String IsCashBank;
        private String startTime;
        private String endTime;
        private String accountProtype;
        private String SubBranchName;
        private String Province;
        private String City;
        private String UserMobileNumber;
        private String BankNumerFen;
        private String BankAllName;
        private String TogetherLineNumber;

        /**
         * Prints every field in declaration order; fields never set print as null, which is how a
         * card parsed from a "Channels" block without key "7" appears.
         */
        @Override
        public String toString() {
            return "Bank_Cards{" +
                    "ID='" + ID + '\'' +
                    ", Status='" + Status + '\'' +
                    ", Entrytime='" + Entrytime + '\'' +
                    ", UserID='" + UserID + '\'' +
                    ", ShareScopeUserID='" + ShareScopeUserID + '\'' +
                    ", AccountID='" + AccountID + '\'' +
                    ", BankType='" + BankType + '\'' +
                    ", BankName='" + BankName + '\'' +
                    ", BankUser='" + BankUser + '\'' +
                    ", BankUserCard='" + BankUserCard + '\'' +
                    ", BankNumber='" + BankNumber + '\'' +
                    ", GetMoneyLimit='" + GetMoneyLimit + '\'' +
                    ", BankStatus='" + BankStatus + '\'' +
                    ", IsCashBank='" + IsCashBank + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", accountProtype='" + accountProtype + '\'' +
                    ", SubBranchName='" + SubBranchName + '\'' +
                    ", Province='" + Province + '\'' +
                    ", City='" + City + '\'' +
                    ", UserMobileNumber='" + UserMobileNumber + '\'' +
                    ", BankNumerFen='" + BankNumerFen + '\'' +
                    ", BankAllName='" + BankAllName + '\'' +
                    ", TogetherLineNumber='" + TogetherLineNumber + '\'' +
                    '}';
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public void setEntrytime(String entrytime) {
            Entrytime = entrytime;
        }

        public void setUserID(String userID) {
            UserID = userID;
        }

        public void setShareScopeUserID(String shareScopeUserID) {
            ShareScopeUserID = shareScopeUserID;
        }

        public void setAccountID(String accountID) {
            AccountID = accountID;
        }

        public void setBankType(String bankType) {
            BankType = bankType;
        }

        public void setBankName(String bankName) {
            BankName = bankName;
        }

        public void setBankUser(String bankUser) {
            BankUser = bankUser;
        }

        public void setBankUserCard(String bankUserCard) {
            BankUserCard = bankUserCard;
        }

        public void setBankNumber(String bankNumber) {
            BankNumber = bankNumber;
        }

        public void setGetMoneyLimit(String getMoneyLimit) {
            GetMoneyLimit = getMoneyLimit;
        }

        public void setBankStatus(String bankStatus) {
            BankStatus = bankStatus;
        }

        public void setIsCashBank(String isCashBank) {
            IsCashBank = isCashBank;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setAccountProtype(String accountProtype) {
            this.accountProtype = accountProtype;
        }

        public void setSubBranchName(String subBranchName) {
            SubBranchName = subBranchName;
        }

        public void setProvince(String province) {
            Province = province;
        }

        public void setCity(String city) {
            City = city;
        }

        public void setUserMobileNumber(String userMobileNumber) {
            UserMobileNumber = userMobileNumber;
        }

        public void setBankNumerFen(String bankNumerFen) {
            BankNumerFen = bankNumerFen;
        }

        public void setBankAllName(String bankAllName) {
            BankAllName = bankAllName;
        }

        public void setTogetherLineNumber(String togetherLineNumber) {
            TogetherLineNumber = togetherLineNumber;
        }

        public String getID() {
            return ID;
        }

        public String getStatus() {
            return Status;
        }

        public String getEntrytime() {
            return Entrytime;
        }

        public String getUserID() {
            return UserID;
        }

        public String getShareScopeUserID() {
            return ShareScopeUserID;
        }

        public String getAccountID() {
            return AccountID;
        }

        public String getBankType() {
            return BankType;
        }

        public String getBankName() {
            return BankName;
        }

        public String getBankUser() {
            return BankUser;
        }

        public String getBankUserCard() {
            return BankUserCard;
        }

        public String getBankNumber() {
            return BankNumber;
        }

        public String getGetMoneyLimit() {
            return GetMoneyLimit;
        }

        public String getBankStatus() {
            return BankStatus;
        }

        public String getIsCashBank() {
            return IsCashBank;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getAccountProtype() {
            return accountProtype;
        }

        public String getSubBranchName() {
            return SubBranchName;
        }

        public String getProvince() {
            return Province;
        }

        public String getCity() {
            return City;
        }

        public String getUserMobileNumber() {
            return UserMobileNumber;
        }

        public String getBankNumerFen() {
            return BankNumerFen;
        }

        public String getBankAllName() {
            return BankAllName;
        }

        public String getTogetherLineNumber() {
            return TogetherLineNumber;
        }

        // reads the card stored under the "7" channel key
        public static Bank_Cards onPrase(JSONObject object){
            // A missing "Channels" block is reported as null, unlike the missing-card case below.
            if(object == null){
                return null;
            }else{
                JSONObject data = object.optJSONObject("7");
                // The card object is created before data is checked, so a "Channels" block without
                // key "7" still yields a non-null Bank_Cards whose fields are all null rather than
                // empty strings. Example: {"3":{...}} as the Channels block returns an object
                // whose getBankName() is null, while {"7":{}} returns one whose getBankName() is
                // "".
                Bank_Cards bank_card = new Bank_Cards();
                if(data!=null){
                    // Each key string must match the incoming spelling exactly, including the
                    // lower-case startTime, endTime and accountProtype and the key BankNumerFen;
                    // optString gives an empty string for any key that is absent.
                    bank_card.ID = data.optString("ID");
                    bank_card.Status = data.optString("Status");
                    bank_card.Entrytime = data.optString("Entrytime");
                    bank_card.UserID = data.optString("UserID");
                    bank_card.ShareScopeUserID = data.optString("ShareScopeUserID");
                    bank_card.AccountID = data.optString("AccountID");
                    bank_card.BankType = data.optString("BankType");
                    bank_card.BankName = data.optString("BankName");
                    bank_card.BankUser = data.optString("BankUser");
                    bank_card.BankUserCard = data.optString("BankUserCard");
                    bank_card.BankNumber = data.optString("BankNumber");
                    bank_card.GetMoneyLimit = data.optString("GetMoneyLimit");
                    bank_card.BankStatus = data.optString("BankStatus");
                    bank_card.IsCashBank = data.optString("IsCashBank");
                    bank_card.startTime = data.optString("startTime");
                    bank_card.endTime = data.optString("endTime");
                    bank_card.accountProtype = data.optString("accountProtype");
                    bank_card.SubBranchName = data.optString("SubBranchName");
                    bank_card.Province = data.optString("Province");
                    bank_card.City = data.optString("City");
                    bank_card.UserMobileNumber = data.optString("UserMobileNumber");
                    bank_card.BankNumerFen = data.optString("BankNumerFen");
                    bank_card.BankAllName = data.optString("BankAllName");
                    bank_card.TogetherLineNumber = data.optString("TogetherLineNumber");
                }
                return bank_card;
            }
        }

    }

    /**
     * Seven string fields copied from same-named keys of the "RateInfo" object; their meaning is
     * not interpreted in this class.
     */
    public static class RateInfo implements Serializable {
        private String RT;
        private String R;
        private String C;
        private String F;
        private String I;
        private String SCP;
        private String CCP;

        /**
         * Returns null for a missing block; otherwise every field is set, with an empty string for
         * each absent key, so a present but empty block gives a RateInfo whose getters all return
         * "".
         */
        public static RateInfo onPrase(JSONObject object){
            if(object == null){
                return null;
            }else{
                RateInfo rateInfo = new RateInfo();
                rateInfo.RT = object.optString("RT");
                rateInfo.R = object.optString("R");
                rateInfo.C = object.optString("C");
                rateInfo.F = object.optString("F");
                rateInfo.I = object.optString("I");
                rateInfo.SCP = object.optString("SCP");
                rateInfo.CCP = object.optString("CCP");
                return rateInfo;
            }
        }

        public String getRT() {
            return RT;
        }

        public void setRT(String RT) {
            this.RT = RT;
        }

        public String getR() {
            return R;
        }

        public void setR(String r) {
            R = r;
        }

        public String getC() {
            return C;
        }

        public void setC(String c) {
            C = c;
        }

        public String getF() {
            return F;
        }

        public void setF(String f) {
            F = f;
        }

        public String getI() {
            return I;
        }

        public void setI(String i) {
            I = i;
        }

        public String getSCP() {
            return SCP;
        }

        public void setSCP(String SCP) {
            this.SCP = SCP;
        }

        public String getCCP() {
            return CCP;
        }

        public void setCCP(String CCP) {
            this.CCP = CCP;
        }
    }
}
