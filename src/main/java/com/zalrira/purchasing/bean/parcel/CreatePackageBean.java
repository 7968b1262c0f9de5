/*
 * Collects the input for creating a box: box number, member code, remark, address code and box
 * source, all as strings with plain accessors.
 */
package com.zalrira.purchasing.bean.parcel;

import com.zalrira.purchasing.base.BaseBean;

/**
 * Every field is a String, so BoxSource holds "1" or "2" as text, and any field that was never set
 * reads null.
 */
public class CreatePackageBean extends BaseBean {

    /**
     * 箱单号
     */
    private String BoxNo;
    /**
     * 会员编号
     */
    private String UserCode;
    /**
     * 会员备注
     */
    private String Remark;
    /**
     * 收货地址编号
     */
    private String AddressCode;
    /**
     * 箱单来源  1.代购包裹 2.转运包裹
     */
    private String BoxSource;


    public String getBoxNo() {
        return BoxNo;
    }

    /**
     * Each setter writes through this., though the parameter and field names differ only in case.
     */
    public void setBoxNo(String boxNo) {
        this.BoxNo = boxNo;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        this.UserCode = userCode;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    public String getAddressCode() {
        return AddressCode;
    }

    public void setAddressCode(String addressCode) {
        this.AddressCode = addressCode;
    }

    public String getBoxSource() {
        return BoxSource;
    }

    /**
     * No check limits the source to the two listed values; any string is stored.
     */
    public void setBoxSource(String boxSource) {
        this.BoxSource = boxSource;
    }
}
