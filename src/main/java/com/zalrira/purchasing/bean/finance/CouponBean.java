/*
 * Holds one page of coupons as CouponsInfo entries plus PageCount; the list is null until set.
 */
package com.zalrira.purchasing.bean.finance;

import java.util.List;

/**
 * 我的优惠券分页列表
 */
public class CouponBean {

    private int PageCount;
    private List<CouponsInfo> CouponList;

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public List<CouponsInfo> getCouponList() {
        return CouponList;
    }

    public void setCouponList(List<CouponsInfo> couponList) {
        CouponList = couponList;
    }
}
