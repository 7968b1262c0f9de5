/*
 * Pairs a saved set of login fields with a time string; both are stored as set, and the time's
 * format is not fixed here.
 */
package com.zalrira.purchasing.bean.login;

public class LoginCacheBean {

    private LoginPostBean loginPostBean;
    private String time;

    public LoginPostBean getLoginPostBean() {
        return loginPostBean;
    }

    public void setLoginPostBean(LoginPostBean loginPostBean) {
        this.loginPostBean = loginPostBean;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
