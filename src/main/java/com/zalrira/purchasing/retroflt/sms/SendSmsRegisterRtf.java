/*
 * Declares a GET that asks the server to send a registration SMS code, returned as a plain
 * Retrofit Call that the caller runs.
 */
package com.zalrira.purchasing.retroflt.sms;

import com.zalrira.purchasing.base.BaseNetBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SendSmsRegisterRtf {

    /**
     * Any of the four String query values passed as null is left out of the URL.
     */
    @GET("Verify/SendSmsOfRegister")
    Call<BaseNetBean<Boolean>> SendSmsOfRegisterCall(@Query("TelPhone") String phone,
                                                     @Query("ImageCode") String ImageCode,
                                                     @Query("DeviceType") String deviceType,
                                                     @Query("DeviceNo") String deviceNo);
}
