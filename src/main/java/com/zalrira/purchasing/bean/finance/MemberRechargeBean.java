/*
 * Holds a balance top-up request: the user code, an exact amount and a payment type.
 */
package com.zalrira.purchasing.bean.finance;

import java.math.BigDecimal;

/**
 * 余额充值参数
 */
public class MemberRechargeBean {

    private String UserCode;
    private BigDecimal Amount;
    /**
     * This is a boxed Integer, so an unset type stays null instead of defaulting to 0.
     */
    private Integer PayType;

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public BigDecimal getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        Amount = amount;
    }

    public Integer getPayType() {
        return PayType;
    }

    public void setPayType(Integer payType) {
        PayType = payType;
    }
}
