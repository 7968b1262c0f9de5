/*
 * Carries the fields sent for a login: account, password, device type and number, and an optional
 * user code. It only stores and returns them.
 */
package com.zalrira.purchasing.bean.login;

public class LoginPostBean {

    //手机号
    private String Account;
    //密码
    private String Password;
    //设备类型   安卓传1，IOS传2
    private String DeviceType;
    //设备号
    private String DeviceNo;
    //  微信关注公众号后传的获取用户信息 登陆时带上
    private String UserCode;


    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    /**
     * Device type is a String, so the values in its field comment are passed as the text "1" or
     * "2", not as numbers.
     */
    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getDeviceNo() {
        return DeviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        DeviceNo = deviceNo;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }
}
