/*
 * Declares the Retrofit endpoints for a user's commission: three paged GET listings keyed by
 * UserCode, a GET for the withdrawal page summary, and a POST that submits a withdrawal request as
 * a serialized body. Each method returns an RxJava Observable, so no request is sent until
 * something subscribes, and each new subscription sends the request again.
 */
package com.zalrira.purchasing.retroflt.commission;

import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.commission.ApplyCommissionWithdrawBean;
import com.zalrira.purchasing.bean.commission.GetCommissionsBean;
import com.zalrira.purchasing.bean.commission.UserCommissionInfoBean;
import com.zalrira.purchasing.bean.commission.UserFinanceCommissionBean;
import com.zalrira.purchasing.bean.commission.WithdrawalRecordBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation. The Retrofit instance that creates it needs an RxJava 2
 * call adapter for these Observable return types.
 */
public interface CommissionWithdrawsRtf {

    /**
     * 代金券提现获取
     */
    @GET("Commission/GetUserCommissionWithdraws")
    Observable<BaseNetBean<WithdrawalRecordBean>> GetUserCommissionWithdraws(@Query("UserCode") String UserCode,
                                                                             @Query("PageIndex") int PageIndex, @Query("PageSize") int PageSize);

    /**
     * Lists finance commission records page by page. PageIndex and PageSize are primitive ints, so
     * they are always sent, even when 0.
     */
    @GET("Commission/GetUserFinanceCommissions")
    Observable<BaseNetBean<UserFinanceCommissionBean>> GetUserFinanceCommissions(@Query("UserCode") String UserCode,
                                                                                 @Query("PageIndex") int PageIndex, @Query("PageSize") int PageSize);

    /**
     * 获取用户佣金列表
     */
    @GET("Commission/GetCommissions")
    Observable<BaseNetBean<GetCommissionsBean>> GetCommissions(@Query("UserCode") String UserCode,
                                                               @Query("PageIndex") int PageIndex, @Query("PageSize") int PageSize);

    /**
     * 用户代金券提现页面详情
     */
    @GET("Commission/GetUserCommissionInfo")
    Observable<BaseNetBean<UserCommissionInfoBean>> GetUserCommissionInfo(@Query("UserCode") String UserCode);


    /**
     * 发起提现申请，进行提现
     *
     * @param param 提现申请
     */
    @POST("Commission/ApplyCommissionWithdraw")
    Observable<BaseNetBean<Boolean>> ApplyCommissionWithdraw(@Body ApplyCommissionWithdrawBean param);

}
