/*
 * Declares a GET that checks for an app update from a version number and an OS code, returned as
 * an Observable.
 */
package com.zalrira.purchasing.retroflt.version;

import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.version.VersionBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VersionRtf {

    /**
     * 版本检查更新
     */
    @GET("Base/BaseVersionCheck")
    Observable<BaseNetBean<VersionBean>> VersionCheck(@Query("VersionNum") Integer VersionNum, @Query("OS") Integer OS);


}
