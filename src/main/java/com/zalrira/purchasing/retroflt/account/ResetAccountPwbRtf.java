package com.zalrira.purchasing.retroflt.account;

import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.login.ResetAccountPwbBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 密码重置与修改
 */
public interface ResetAccountPwbRtf {

    /**
     * 忘记密码
     */
    @POST("Account/AccountResetPassword")
    Observable<BaseNetBean<Boolean>> accountResetPwb(@Body ResetAccountPwbBean bean);

    /**
     * 修改密码
     */
    @POST("Member/MemberUpdatePassword")
    Observable<BaseNetBean<String>> memberUpdatePwb(@Body ResetAccountPwbBean bean);
}
