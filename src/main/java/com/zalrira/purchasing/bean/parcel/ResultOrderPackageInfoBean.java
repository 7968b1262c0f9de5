/*
 * Holds the data returned for creating an order over packages: user code, account balance, total
 * and discounted total charges, per-package discounted charges, available coupons with a count,
 * and user level. Fields are spread through the class, but each has a plain accessor pair and
 * there is no logic.
 */
package com.zalrira.purchasing.bean.parcel;

import com.zalrira.purchasing.bean.finance.CouponsInfo;

import java.math.BigDecimal;
import java.util.List;

//创建订单包裹信息
public class ResultOrderPackageInfoBean {
    private String UserCode;
    //账户余额
    private BigDecimal AccountBalance;
    //合计费用
    private BigDecimal TotalCharge;

    /**
     * Each PackageMsgesBean pairs a package code with its own discounted weight charge. The class
     * does not sum these into TotalCharge or DisTotalCharge.
     */
    private List<PackageMsgesBean>  PackageMsges;

    private List<CouponsInfo> CouponsInfos;

    /**
     * CouponsCount is stored apart from CouponsInfos, so a list of three coupons does not make it
     * 3 unless it was set so. As an Integer, it may be null.
     */
    private Integer CouponsCount;

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public BigDecimal getAccountBalance() {
        return AccountBalance;
    }

    public void setAccountBalance(BigDecimal accountBalance) {
        AccountBalance = accountBalance;
    }

    public BigDecimal getTotalCharge() {
        return TotalCharge;
    }

    public void setTotalCharge(BigDecimal totalCharge) {
        TotalCharge = totalCharge;
    }

    public List<PackageMsgesBean> getPackageMsges() {
        return PackageMsges;
    }

    public void setPackageMsges(List<PackageMsgesBean> packageMsges) {
        PackageMsges = packageMsges;
    }

    /**
     * Static nested, so it can be built without an outer instance. DisWeightCharge is BigDecimal
     * and starts null.
     */
    public static class PackageMsgesBean{

        private String PackageCode;
        private BigDecimal DisWeightCharge;

        public String getPackageCode() {
            return PackageCode;
        }

        public void setPackageCode(String packageCode) {
            PackageCode = packageCode;
        }

        public BigDecimal getDisWeightCharge() {
            return DisWeightCharge;
        }

        public void setDisWeightCharge(BigDecimal disWeightCharge) {
            DisWeightCharge = disWeightCharge;
        }
    }

    public List<CouponsInfo> getCouponsInfos() {
        return CouponsInfos;
    }

    public void setCouponsInfos(List<CouponsInfo> couponsInfos) {
        CouponsInfos = couponsInfos;
    }

    public Integer getCouponsCount() {
        return CouponsCount;
    }

    public void setCouponsCount(Integer couponsCount) {
        CouponsCount = couponsCount;
    }

    /**
     * Declared after the methods, but it is an ordinary instance field. Like TotalCharge, it holds
     * exactly what was set.
     */
    private BigDecimal DisTotalCharge;

    public BigDecimal getDisTotalCharge() {
        return DisTotalCharge;
    }

    public void setDisTotalCharge(BigDecimal disTotalCharge) {
        DisTotalCharge = disTotalCharge;
    }

    //  1：VIP1，2：VIP2，3：VIP3，4：VIP4，5：VIP5，6：VIP6，其他值未知
    private Integer UserLevel;

    public Integer getUserLevel() {
        return UserLevel;
    }

    public void setUserLevel(Integer userLevel) {
        UserLevel = userLevel;
    }
}
