package com.zalrira.purchasing.bean.address;

/**
 * 删除地址返回；nothing in it is read.
 */
public class AddressDelBean {
}
