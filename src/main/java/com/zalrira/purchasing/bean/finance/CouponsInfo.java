/*
 * Describes one coupon: its number, face value, batch, validity text, channel limit and two
 * integer states, plus a client-side selection flag. Implementing Serializable lets a whole coupon
 * be put where Java serialization is required, such as a Bundle.
 */
package com.zalrira.purchasing.bean.finance;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 优惠券。CouponsState: 1 已过期, 2 已使用, 其他可用; UseState: 1 本单可用, 0 不可用;
 * isCheck is set by the client only.
 */
public class CouponsInfo implements Serializable {

    private String HDBNum;
    /**
     * This is an exact face value. Add coupon values with BigDecimal.add rather than through
     * doubles, which would introduce rounding.
     */
    private BigDecimal ParValue;
    private String BatchNo;
    private String ValidDate;
    //"-" 表示不限渠道
    private String Limitations;
    /**
     * This is a primitive int, so an absent value reads as 0, which the class comment counts as
     * usable.
     */
    private int CouponsState;
    private int UseState;
    /**
     * This flag stays false on every newly built object until setCheck is called. Nothing here
     * ties it to UseState.
     */
    private boolean isCheck;

    public String getHDBNum() {
        return HDBNum;
    }

    public void setHDBNum(String HDBNum) {
        this.HDBNum = HDBNum;
    }

    public BigDecimal getParValue() {
        return ParValue;
    }

    public void setParValue(BigDecimal parValue) {
        ParValue = parValue;
    }

    public String getBatchNo() {
        return BatchNo;
    }

    public void setBatchNo(String batchNo) {
        BatchNo = batchNo;
    }

    public String getValidDate() {
        return ValidDate;
    }

    public void setValidDate(String validDate) {
        ValidDate = validDate;
    }

    public String getLimitations() {
        return Limitations;
    }

    public void setLimitations(String limitations) {
        Limitations = limitations;
    }

    public int getCouponsState() {
        return CouponsState;
    }

    public void setCouponsState(int couponsState) {
        CouponsState = couponsState;
    }

    public int getUseState() {
        return UseState;
    }

    public void setUseState(int useState) {
        UseState = useState;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
