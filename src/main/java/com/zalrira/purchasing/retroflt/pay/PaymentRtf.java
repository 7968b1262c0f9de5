package com.zalrira.purchasing.retroflt.pay;

import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.parcel.ResultOrderPackageInfoBean;
import com.zalrira.purchasing.bean.pay.NiHaoPayAliPayOrderInfoBean;
import com.zalrira.purchasing.bean.pay.OrderPackagePayBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 支付相关接口
 */
public interface PaymentRtf {


    /**
     * 获取包裹支付订单详情
     *
     * @param packageCodes 包裹编号
     * @param userCode     用户编号
     */
    @GET("Order/OrderPackageInfo")
    Observable<BaseNetBean<ResultOrderPackageInfoBean>> OrderPackageInfo(@Query("PackageCodes") String packageCodes,
                                                                         @Query("UserCode") String userCode);

    /**
     * 包裹支付
     *
     * @param packagePayBean 支付信息
     */
    @POST("Order/OrderPackagePay")
    Observable<BaseNetBean<NiHaoPayAliPayOrderInfoBean>> OrderPackagePay(@Body OrderPackagePayBean packagePayBean);


    /**
     * 获取支付结果
     */
    @GET("Order/OrderRet")
    Observable<BaseNetBean<Integer>> OrderRet(@Query("payordercode") String payordercode);
}
