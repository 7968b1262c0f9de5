package com.zalrira.purchasing.bean.address;

/**
 * 修改地址返回，same fields as AddressInfoBean.
 */
public class AddressEditBean extends AddressInfoBean {
}
