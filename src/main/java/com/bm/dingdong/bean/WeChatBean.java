/*
 * Holds a response whose object carries app and merchant ids, nonce, timestamp, signature, trade
 * type, prepay id, code URL and return and result codes. Every class is Serializable, and
 * DataObject overrides toString to print all its fields.
 */
package com.bm.dingdong.bean;

import java.io.Serializable;

public class WeChatBean implements Serializable{

    /**
     * Explicit stream version for the outer class only; Data and DataObject declare none, so the
     * runtime computes their version ids from their class shape.
     */
    private static final long serialVersionUID = 7070806302145873271L;
    public Data data;
    public String msg;
    public String code;
    public int status;

    public static class Data implements Serializable {

        public DataObject object;
        public static class DataObject implements Serializable {
            public String nonceStr;
            public String timestamp;
            public String errCodeDes;
            public String errCode;
            public String returnCode;
            public String sign;
            public String tradeType;
            public String codeUrl;
            public String appid;
            public String returnMsg;
            public String mchId;
            public String resultCode;
            public String deviceInfo;
            public String prepayId;

            @Override
            public String toString() {
                // Prints fields in alphabetical order, not declaration order, and a null field
                // prints as the text null inside quotes. For example, appid "a" with the rest
                // unset gives DataObject{appid='a', codeUrl='null', ...}.
                return "DataObject{" +
                        "appid='" + appid + '\'' +
                        ", codeUrl='" + codeUrl + '\'' +
                        ", deviceInfo='" + deviceInfo + '\'' +
                        ", errCode='" + errCode + '\'' +
                        ", errCodeDes='" + errCodeDes + '\'' +
                        ", mchId='" + mchId + '\'' +
                        ", nonceStr='" + nonceStr + '\'' +
                        ", prepayId='" + prepayId + '\'' +
                        ", resultCode='" + resultCode + '\'' +
                        ", returnCode='" + returnCode + '\'' +
                        ", returnMsg='" + returnMsg + '\'' +
                        ", sign='" + sign + '\'' +
                        ", timestamp='" + timestamp + '\'' +
                        ", tradeType='" + tradeType + '\'' +
                        '}';
            }
        }
    }
}
