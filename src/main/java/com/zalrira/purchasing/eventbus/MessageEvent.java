/*
 * General event that holds an integer code from msgCodeType plus either a text message or a
 * payload object. Each constructor fills only one of Msg and Object, so which field carries data
 * depends on the constructor used.
 */
package com.zalrira.purchasing.eventbus;

public class MessageEvent {

    /**
     * The values skip 10 to 12 and 14, and two of them are negative, so a new code must not reuse
     * any value listed here.
     */
    public interface msgCodeType {
        int webCmb = 0;
        int logout = -1;
        int login = -2;
        int kickOut = -3;
        int remark = 1;
        int delete = 2;
        int refreshPackageCounts = 3;
        int createPackageWin = 4;
        int packageInfoOfAddress = 5;
        int searchPackage = 6;
        int deleteAddress = 7;
        int pay = 8;
        int balance = 9;
        int MemberRefresh = 13;
        int ScanCodeShip = 15;
        int OpenScanCode = 16;
        int refreshPackage = 17;
        int KickOutScan = 18;
        int Commission = 19;
    }

    public int Code;

    public String Msg;

    public Object Object;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    /**
     * The return type is written as java.lang.Object because the field Object has the same simple
     * name.
     */
    public java.lang.Object getObject() {
        return Object;
    }

    public void setObject(java.lang.Object object) {
        Object = object;
    }

    /**
     * Object stays null with this constructor.
     */
    public MessageEvent(int code, String msg) {
        this.Code = code;
        this.Msg = msg;
    }

    /**
     * Msg stays null with this constructor.
     */
    public MessageEvent(int code, Object object) {
        this.Code = code;
        this.Object = object;
    }
}
