/*
 * Holds the user data returned on a successful login: identifiers, names, avatar address, balance
 * and a login state, with plain accessors only.
 */
package com.zalrira.purchasing.bean.login;

import com.zalrira.purchasing.base.BaseBean;

import java.math.BigDecimal;

/**
 * 登录成功返回
 */
public class UserBean extends BaseBean {

    private String UserCode;
    private String UserName;
    private String RealName;
    private String HeadUrl;
    /**
     * BigDecimal keeps the balance exact in decimal, unlike a double.
     */
    private BigDecimal Balance;
    /**
     * Primitive boolean, so it reads false until set. Its getter uses the is-prefix form
     * isLoginState rather than getLoginState.
     */
    private boolean LoginState;

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getHeadUrl() {
        return HeadUrl;
    }

    public void setHeadUrl(String headUrl) {
        HeadUrl = headUrl;
    }

    public BigDecimal getBalance() {
        return Balance;
    }

    public void setBalance(BigDecimal balance) {
        Balance = balance;
    }

    public boolean isLoginState() {
        return LoginState;
    }

    public void setLoginState(boolean loginState) {
        LoginState = loginState;
    }
}
