/*
 * Holds a user's commission summary: the withdrawable amount, the total earned and an invitation
 * code. Each value is set only through plain setters, with no checks.
 */
package com.zalrira.purchasing.bean.commission;

import java.math.BigDecimal;

/**
 * 用户佣金信息
 */
public class UserCommissionInfoBean {

    //可提现佣金
    private BigDecimal WithdrawnAmount;
    //累计获得
    private BigDecimal TotalAmount;
    /**
     * This is a plain string with no format checks, and it is null until set.
     */
    private String InvitationCode;

    public BigDecimal getWithdrawnAmount() {
        return WithdrawnAmount;
    }

    public void setWithdrawnAmount(BigDecimal withdrawnAmount) {
        WithdrawnAmount = withdrawnAmount;
    }

    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getInvitationCode() {
        return InvitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        InvitationCode = invitationCode;
    }
}
