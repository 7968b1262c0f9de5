/*
 * Holds the result of starting a payment: an order code, a boxed pay state and a payment URL, each
 * null until set.
 */
package com.zalrira.purchasing.bean.pay;

/**
 * 包裹支付返回。PayOrderCode is polled with OrderRet; PayState: 1 未支付, 2 已支付.
 */
public class NiHaoPayAliPayOrderInfoBean {

    private String PayOrderCode;
    /**
     * Compare this value with equals or intValue, not ==, because Integer identity holds only
     * inside the small cached range.
     */
    private Integer PayState;
    private String PayUrl;

    public String getPayOrderCode() {
        return PayOrderCode;
    }

    public void setPayOrderCode(String payOrderCode) {
        PayOrderCode = payOrderCode;
    }

    public Integer getPayState() {
        return PayState;
    }

    public void setPayState(Integer payState) {
        PayState = payState;
    }

    public String getPayUrl() {
        return PayUrl;
    }

    public void setPayUrl(String payUrl) {
        PayUrl = payUrl;
    }
}
