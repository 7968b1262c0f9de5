/*
 * Declares the account login POST, which sends a LoginPostBean body and returns the user, and a
 * GET of member info by user code.
 */
package com.zalrira.purchasing.retroflt.login;

import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.login.GetMemberInfoBean;
import com.zalrira.purchasing.bean.login.LoginPostBean;
import com.zalrira.purchasing.bean.login.UserBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginRtf {
    /**
     * 账号登录
     **/
    @POST("Account/AccountLogin")
    Observable<BaseNetBean<UserBean>> login(@Body LoginPostBean loginPostBean);

    /**
     * 获取会员信息
     */
    @GET("Member/GetMemberInfo")
    Observable<BaseNetBean<GetMemberInfoBean>> getMemberInfo(@Query("UserCode") String userCode);

}
