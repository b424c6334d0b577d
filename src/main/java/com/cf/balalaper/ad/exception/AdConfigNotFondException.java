/*
 * Checked exception carrying an integer error code and a message for failures in ad handling. The
 * one-argument constructor derives the message from the code via errCode2String, while the
 * two-argument one keeps the caller's text as given; toString prints the runtime class name with
 * both values.
 */
package com.cf.balalaper.ad.exception;

/**
 * 广告处理中出现了异常
 */

public class AdConfigNotFondException extends Exception {

    /**
     * The codes run consecutively from -100001 to -100005 and are the only values errCode2String
     * maps to a description.
     */
    public final static int ERR_CODE_REACHED_LIMIT = -100001;
    public final static int ERR_CODE_NO_POSID_DE_FOUND = -100002;
    public final static int ERR_CODE_AD_CONFIG_PARSE = -100003;
    public final static int ERR_CODE_AD_NOT_IMPLEMENTED = -100004;
    public final static int ERR_CODE_TIMEOUT = -100005;

    private int errCode;
    private String errMsg ;


    public AdConfigNotFondException(int errCode) {
        this.errCode = errCode;
        this.errMsg = errCode2String(errCode);
    }

    public AdConfigNotFondException(int errCode,String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg ;
    }

    /**
     * Each of the five known codes gets a fixed description; any other code, such as -1, yields an
     * empty message.
     */
    private static String errCode2String(int code) {
        switch (code) {
            case ERR_CODE_REACHED_LIMIT:
                return "广告展示达到上限";
            case ERR_CODE_NO_POSID_DE_FOUND:
                return "没有找到对应的posId配置";
            case ERR_CODE_AD_CONFIG_PARSE:
                return "广告配置json解析失败了";
            case ERR_CODE_AD_NOT_IMPLEMENTED:
                return "加载的广告类型还不支持";
            case ERR_CODE_TIMEOUT:
                return "广告加载超时";
            default:
                return "";
        }
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        return this.getClass().getName()+"{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
