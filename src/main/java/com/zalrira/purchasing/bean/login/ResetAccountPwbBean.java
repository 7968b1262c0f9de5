/*
 * Carries the fields for a password reset: account, two password strings, a verification code, and
 * the device type and number, each with a plain accessor pair.
 */
package com.zalrira.purchasing.bean.login;

public class ResetAccountPwbBean {

    private String Account;
    private String Password;
    private String SPassword;
    private String VerifyCode;
    private String DeviceType;
    private String DeviceNo;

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
     * The accessor names follow the field's two leading capitals, giving getSPassword and
     * setSPassword. The setter uses this. because its parameter has the same name as the field.
     */
    public String getSPassword() {
        return SPassword;
    }

    public void setSPassword(String SPassword) {
        this.SPassword = SPassword;
    }

    public String getVerifyCode() {
        return VerifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        VerifyCode = verifyCode;
    }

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
}
