/*
 * Member profile data: identifiers, names, avatar address, a balance and two coupon counts. Each
 * value sits in its own field with a plain getter and setter, and no logic ties the fields
 * together.
 */
package com.zalrira.purchasing.bean.login;

import com.zalrira.purchasing.base.BaseBean;

import java.math.BigDecimal;

public class GetMemberInfoBean extends BaseBean {

    /**
     * Integer, so an unset count is null, and assigning it to an int unboxes it and throws
     * NullPointerException.
     */
    private Integer CouponCount;

    private String UserCode;

    private String UserName;

    private String RealName;

    private String HeadUrl;

    /**
     * BigDecimal keeps amounts such as 0.10 exact, where a double would round them.
     */
    private BigDecimal Balance;

    private Integer UnCouponCount;

    /**
     * Kept as text rather than a boolean, so callers compare its string value.
     */
    private String IsCommission;

    public Integer getCouponCount() {
        return CouponCount;
    }

    public void setCouponCount(Integer couponCount) {
        CouponCount = couponCount;
    }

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

    public Integer getUnCouponCount() {
        return UnCouponCount;
    }

    public void setUnCouponCount(Integer unCouponCount) {
        UnCouponCount = unCouponCount;
    }

    public String getIsCommission() {
        return IsCommission;
    }

    public void setIsCommission(String isCommission) {
        IsCommission = isCommission;
    }
}
