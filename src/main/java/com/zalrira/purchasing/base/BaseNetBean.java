/*
 * Generic server response wrapper; callers read the public fields directly, e.g. result.Status ==
 * 200 in PaymentActivity, and the getters return the same values.
 */
package com.zalrira.purchasing.base;

/**
 * 接口返回数据
 * JSON {"Status":200,"Msg":"...","Data":...}; Status 200 means success.
 */
public class BaseNetBean<T> {

    public int Status;

    public String Msg;

    public T Data;

    public int getStatus() {
        return Status;
    }

    public String getMsg() {
        return Msg;
    }

    public T getData() {
        return Data;
    }
}
