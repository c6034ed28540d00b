/*
 * Parses magnetic card track data. decodeDecriptData splits a decrypted string into three hex
 * segments, reads each as ASCII and passes it through decodeTrack. decodeCardInfo then takes the
 * plain track 1 and 2 text and extracts the card number, the holder, four characters stored as
 * cardEntryTime, and the service code. getPainFromCardNumber and isICCard work on the card number
 * and the service code that result.
 */
package com.teltalio.util;

import java.io.UnsupportedEncodingException;

public class TrackUtil {

    /**
     * 从解密的数据中解出相关的的信息
     * @param decriptdata
     * @return
     */
    public static String[] decodeDecriptData(String decriptdata){
        String[] result = null;
        if(decriptdata != null)
        {
            // The first occurrences of "A2" and "A3" separate the segments, and the two leading
            // characters are skipped. The method returns null unless A2 is at index 2 or later and
            // A3 at index 4 or later.
            int index2 = decriptdata.indexOf("A2");
            int index3 = decriptdata.indexOf("A3");
            if(index2 >=2 && index3 >=4)
            {
                String t1 = decriptdata.substring(2,index2);
                if(t1 != null)
                {
                    byte[] temp = DataUtil.ConverHexStringToByteArray(t1);
                    try {

                        // If ASCII decoding is unsupported, the segment keeps its hex text.
                        t1 = new String(temp, "ASCII");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                String t2 = decriptdata.substring(index2+2,index3);
                if(t2 != null)
                {
                    byte[] temp = DataUtil.ConverHexStringToByteArray(t2);
                    try {

                        t2 = new String(temp, "ASCII");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Track 3 runs from just after "A3" to the end of the string.
                String t3  = decriptdata.substring(index3+2);
                if(t3 != null)
                {
                    byte[] temp = DataUtil.ConverHexStringToByteArray(t3);
                    try {

                        t3 = new String(temp, "ASCII");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                String trackPlainData_1 ="";
                String trackPlainData_2 ="";
                String trackPlainData_3 ="";

                trackPlainData_1= decodeTrack(t1);
                trackPlainData_2= decodeTrack(t2);
                trackPlainData_3= decodeTrack(t3);
                result = new String[]{trackPlainData_1,trackPlainData_2,trackPlainData_3};
            }

        }
        return result;
    }
    public static String decodeTrack(String t){
        // Empty text and the codes F1 to F5 all map to an empty track. Anything else is passed to
        // DataUtil.changeHexString2CharStringData.
        if(!t.equals("") && !t.equals("F5"))
        {
            if(t.equals("F1") || t.equals("F2") || t.equals("F3") || t.equals("F4") )
            {
                return "";
            }
            else
            {
                return DataUtil.changeHexString2CharStringData(t);
            }
        }
        else
        {
            return "";
        }
    }
    /**
     * 解析磁卡明文数据
     * @param decrptionT1
     * @param decrptionT2
     * @param decrptionT3
     * @return
     */
    public static String[] decodeCardInfo(String decrptionT1, String decrptionT2, String decrptionT3){
        String cardNumber = "";
        String cardHolder = "";
        String cardEntryTime = "";
        String serverCode = "";
        String[] result = new String[4];
        if(StringUtil.isEmpty(cardNumber)) {
              // 二磁道：卡号=有效期(4位)+服务代码(4位)...
              if( !StringUtil.isEmpty(decrptionT2) && decrptionT2.contains("=")){

                  // Track 2 is read first. The part before the first = becomes the card number.
                  // The part after it must have at least 8 characters, or substring throws: its
                  // first four become cardEntryTime and the next four become serverCode.
                  String[] strs = decrptionT2.split("=");
                  if(strs.length>0){

                      cardNumber = strs[0];
                  }
                  if(strs.length>1){

                      cardEntryTime = strs[1].substring(0 , 4);
                      serverCode = strs[1].substring(0 + 4 , 4 + 4);
                  }
              }
        }
        // A track 1 that starts with B and contains ^ overrides the card number and cardEntryTime,
        // but serverCode always comes from track 2.
        if(!StringUtil.isEmpty(decrptionT1) && decrptionT1.startsWith("B")
                &&  decrptionT1.contains("^")){

            // 一磁道：B卡号^持卡人^有效期...
            int cardNumberStartIndex = decrptionT1.indexOf( 'B') + 1;
            int cardNumberEndIndex = decrptionT1.indexOf('^');
            if(cardNumberEndIndex> cardNumberStartIndex) {
                cardNumber = decrptionT1.substring(cardNumberStartIndex , cardNumberEndIndex);
            }
            int cardHolderStartIndex = cardNumberEndIndex + 1;
            int cardHolderEndIndex = decrptionT1.lastIndexOf("^");
            if(cardHolderEndIndex>cardHolderStartIndex) {

                cardHolder = decrptionT1.substring(cardHolderStartIndex , cardHolderEndIndex);
            }

            int  cardEntryTimeStartIndex = cardHolderEndIndex+1;
            // At least one character must follow the four. B123^X^45670 gives the number 123, the
            // holder X and 4567, while B123^X^4567 keeps the track 2 value of cardEntryTime. With
            // a single ^, the holder stays empty.
            if(decrptionT1.length()>(cardEntryTimeStartIndex+4)){
                cardEntryTime = decrptionT1.substring(cardEntryTimeStartIndex, cardEntryTimeStartIndex+4);
            }
        }
        result[0] = cardNumber;
        result[1] = cardHolder;
        result[2] = cardEntryTime;
        result[3] = serverCode;
        return result;
    }
    /**
     * 从卡号中取出倒数第13位到倒数第2位的12位数字
     *
     * @param cardNumber
     * @return 卡号为空或不足13位时为空串
     */
    public static String getPainFromCardNumber(String cardNumber){

        String result = "";
        if(StringUtil.isEmpty(cardNumber)){

        }else if(cardNumber.length()<13){

        }else {
            // Example: 1234567890123456 gives 456789012345, dropping the first three digits and
            // the last one.
            result = cardNumber.substring(cardNumber.length()-13,cardNumber.length()-1);
        }
        return result;
    }
    /**
     * 是否为IC卡支付
     *
     * @param serverCode
     * @return
     */
    public static boolean isICCard(String serverCode){

        // Returns true for an empty code or one that starts with 6 or 2, and false otherwise. For
        // example, 201 gives true and 101 gives false.
        boolean result = true;
        if(StringUtil.isEmpty(serverCode)){

        }else if(serverCode.startsWith("6")){

        }else if(serverCode.startsWith("2")){

        }else {

            result = false;
        }
        return result;
    }
}
