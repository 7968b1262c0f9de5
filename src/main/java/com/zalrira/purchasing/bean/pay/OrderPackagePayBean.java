/*
 * Holds the parameters of one package payment: the user, the packages to pay, a payment type and
 * the chosen coupon number.
 */
package com.zalrira.purchasing.bean.pay;

/**
 * 包裹支付参数。PackageCodes 逗号分隔; PayType: 0 余额, 1 支付宝, 3 微信, 999 代付; HDBNum 所选优惠券.
 */
public class OrderPackagePayBean {

    private String UserCode;
    /**
     * This is one string, not a list: for packages A1 and B2 the caller sets "A1,B2". Nothing here
     * splits or checks it.
     */
    private String PackageCodes;
    private Integer PayType;
    /**
     * This is null until set, and the bean does not check it.
     */
    private String HDBNum;

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getPackageCodes() {
        return PackageCodes;
    }

    public void setPackageCodes(String packageCodes) {
        PackageCodes = packageCodes;
    }

    public Integer getPayType() {
        return PayType;
    }

    public void setPayType(Integer payType) {
        PayType = payType;
    }

    public String getHDBNum() {
        return HDBNum;
    }

    public void setHDBNum(String HDBNum) {
        this.HDBNum = HDBNum;
    }
}
