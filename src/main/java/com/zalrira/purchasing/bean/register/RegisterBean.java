package com.zalrira.purchasing.bean.register;

/**
 * 注册返回；nothing in it is read.
 */
public class RegisterBean {
}
