/*
 * Carries a coupon selection between components: a code, whether the coupon is checked, its par
 * value and an HDBNum string. An optional message can be set only through its setter.
 */
package com.zalrira.purchasing.eventbus;

import java.math.BigDecimal;

public class CouponEvent {

    /**
     * The value placed in Code for coupon selection events.
     */
    public interface msgCodeType {
        int SelectCoupon = 1;
    }

    private boolean isChecked;


    /**
     * BigDecimal holds the par value exactly, without binary rounding.
     */
    private BigDecimal ParValue;

    private String HDBNum;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public BigDecimal getParValue() {
        return ParValue;
    }

    public void setParValue(BigDecimal parValue) {
        ParValue = parValue;
    }

    public String getHDBNum() {
        return HDBNum;
    }

    public void setHDBNum(String HDBNum) {
        this.HDBNum = HDBNum;
    }

    /**
     * Message is not set here and stays null until setMessage is called.
     */
    public CouponEvent(int code, boolean isChecked, BigDecimal parValue, String HDBNum) {
        this.isChecked = isChecked;
        this.ParValue = parValue;
        this.HDBNum = HDBNum;
        Code = code;
    }

    private int Code;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
