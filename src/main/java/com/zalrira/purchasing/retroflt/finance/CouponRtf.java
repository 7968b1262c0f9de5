/*
 * Declares the coupon endpoints: a recharge POST whose JSON body is built from a
 * MemberRechargeBean and returns coupon info, and a paged GET of the user's coupons filtered by
 * TypeState.
 */
package com.zalrira.purchasing.retroflt.finance;

import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.finance.CouponBean;
import com.zalrira.purchasing.bean.finance.CouponsInfo;
import com.zalrira.purchasing.bean.finance.MemberRechargeBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A null UserCode drops that query parameter. TypeState, PageIndex and PageSize are ints and are
 * always sent.
 */
public interface CouponRtf {

    /**
     * 优惠券充值
     *
     * @param param 充值信息
     */
    @POST("api/Finance/MemberChargeRecordAdd")
    Observable<BaseNetBean<CouponsInfo>> MemberChargeRecordAdd(@Body MemberRechargeBean param);

    /**
     * 优惠券电子券列表
     */
    @GET("Finance/GetMyCouponsInfo")
    Observable<BaseNetBean<CouponBean>> GetMyCouponsInfo(@Query("UserCode") String UserCode,
                                                         @Query("TypeState") int TypeState,
                                                         @Query("PageIndex") int PageIndex, @Query("PageSize") int PageSize);
}
