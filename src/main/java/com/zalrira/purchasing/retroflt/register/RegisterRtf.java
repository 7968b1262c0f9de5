/*
 * Declares the registration POST and the request body it sends. Unlike most of these interfaces it
 * returns a plain Retrofit Call, so the caller runs it with execute or enqueue. A Call runs only
 * once and needs clone to retry.
 */
package com.zalrira.purchasing.retroflt.register;

import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.register.RegisterBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RegisterRtf {

    /**
     * 用户注册
     */
    @POST("Account/AccountRegister")
    Call<BaseNetBean<RegisterBean>>registerCall(@Body AccountRegisterBean accountRegisterBean );

    /**
     * A member class of an interface is implicitly public and static, so it is created without an
     * outer instance. Its fields keep capitalized names, which a field-based JSON converter such
     * as Gson would use as the body's keys.
     */
    class AccountRegisterBean {
        /**
         * 账号
         */
        private String Account;

        /**
         * 密码
         */
        private String Password;

        /**
         * 二级密码
         */
        private String SPassword;

        /**
         * 短信验证码
         */
        private String SMSCode;

        /**
         * 设备编号
         */
        private String DeviceNo;

        /**
         * 设备类型
         */
        private String DeviceType;

        /**
         * Ip
         */
        private String Ip;

        /**
         * 邀请码
         */
        private String InvitationCode;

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

        public String getSPassword() {
            return SPassword;
        }

        /**
         * The parameter shares the field's name, so this. is needed here. Setters whose parameter
         * differs in case, such as setAccount, assign the field directly.
         */
        public void setSPassword(String SPassword) {
            this.SPassword = SPassword;
        }

        public String getSMSCode() {
            return SMSCode;
        }

        public void setSMSCode(String SMSCode) {
            this.SMSCode = SMSCode;
        }

        public String getIp() {
            return Ip;
        }

        public void setIp(String ip) {
            Ip = ip;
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

        public String getInvitationCode() {
            return InvitationCode;
        }

        public void setInvitationCode(String invitationCode) {
            InvitationCode = invitationCode;
        }
    }



}
