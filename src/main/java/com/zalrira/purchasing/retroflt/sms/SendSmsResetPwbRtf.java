package com.zalrira.purchasing.retroflt.sms;

import com.zalrira.purchasing.base.BaseNetBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 发送短信
 */
public interface SendSmsResetPwbRtf {

    /**
     * 发送验证码
     *
     * @param OperateType 操作类型
     */
    @GET("Verify/SendSms")
    Observable<BaseNetBean<Boolean>> sendValidCode(@Query("TelPhone") String TelPhone,
                                                   @Query("OperateType") String OperateType,
                                                   @Query("DeviceType") String DeviceType,
                                                   @Query("DeviceNo") String DeviceNo);
}
