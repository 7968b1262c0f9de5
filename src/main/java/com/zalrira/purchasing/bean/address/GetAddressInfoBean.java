/*
 * One page of address book results: PageCount plus the AddressInfoBean entries; the getter returns
 * the stored list itself, which is null until set.
 */
package com.zalrira.purchasing.bean.address;

import java.util.List;

/**
 * 地址簿分页列表
 */
public class GetAddressInfoBean {

    private int PageCount;
    private List<AddressInfoBean> AddressInfoList;

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public List<AddressInfoBean> getAddressInfoList() {
        return AddressInfoList;
    }

    public void setAddressInfoList(List<AddressInfoBean> addressInfoList) {
        AddressInfoList = addressInfoList;
    }
}
