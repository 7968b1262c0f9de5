/*
 * Declares one paged GET of a user's balance records, returned as an RxJava Observable.
 */
package com.zalrira.purchasing.retroflt.finance;

import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.finance.FinanceRecordBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Its query values are boxed Integers, so Retrofit leaves out any passed as null. For example, a
 * null balanceType sends only UserCode, PageIndex and PageSize.
 */
public interface FinanceRecordRtf {

    /**
     * 余额消费记录
     */
    @GET("Finance/GetFinanceInfo")
    Observable<BaseNetBean<FinanceRecordBean>> financeRecordCall(@Query("UserCode") String UserCode,
                                                                    @Query("BalanceType") Integer balanceType,
                                                                    @Query("PageIndex") Integer pageIndex,
                                                                    @Query("PageSize") Integer pageSize);


}
