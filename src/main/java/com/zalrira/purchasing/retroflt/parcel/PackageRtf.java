/*
 * Declares the package endpoints: creating a package and updating its declaration with JSON
 * bodies, editing the consignee, adding a remark and deleting with form-encoded fields, and
 * querying counts, a paged list, details, route tracking and box numbers. Every method returns an
 * RxJava Observable, so each request is sent on subscription and again on each resubscription.
 * Form-encoded methods put their @Field values in the request body as
 * application/x-www-form-urlencoded, and Retrofit requires at least one such field on each.
 * Primitive fields such as OperationType and IsSave are always sent, while String fields passed as
 * null are left out.
 */
package com.zalrira.purchasing.retroflt.parcel;

import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.parcel.CreatePackageBean;
import com.zalrira.purchasing.bean.parcel.DeclareInfoBody;
import com.zalrira.purchasing.bean.parcel.PackageCountsBean;
import com.zalrira.purchasing.bean.parcel.PackageDetailsBean;
import com.zalrira.purchasing.bean.parcel.PackageInfoBean;
import com.zalrira.purchasing.bean.parcel.PackageRouteBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 包裹相关接口
 */
public interface PackageRtf {

    /**
     * 编辑订单上传收件人明细
     */
    @FormUrlEncoded
    @POST("Package/PackageConsigneeEdit")
    Observable<BaseNetBean<String>> PackageConsigneeEdit(@Field("OperationType") int OperationType,
                                                         @Field("PackageCode") String PackageCode,
                                                         @Field("UserAddressesCode") String UserAddressesCode,
                                                         @Field("UserCode") String UserCode,
                                                         @Field("Recipient") String Recipient,
                                                         @Field("Mobile") String Mobile,
                                                         @Field("CardID") String CardID,
                                                         @Field("Provience") String Provience,
                                                         @Field("City") String City,
                                                         @Field("Area") String Area,
                                                         @Field("Street") String Street,
                                                         @Field("PostCode") String PostCode,
                                                         @Field("IsSave") boolean IsSave);

    /**
     * 直邮物流创建
     *
     * @param packageCreateBaseDto 包裹创建信息
     */
    @POST("Package/PackageCreate")
    Observable<BaseNetBean<Boolean>> PackageCreateExpress(@Body CreatePackageBean packageCreateBaseDto);


    /**
     * 直邮物流编辑
     *
     * @param packageCreateBaseDto 申报信息
     */
    @POST("Package/PackageDeclareUpdate")
    Observable<BaseNetBean<Boolean>> PackageDeclareUpdate(@Body DeclareInfoBody packageCreateBaseDto);

    /**
     * Takes only the user code and returns a PackageCountsBean. A null UserCode is left out of the
     * query rather than sent empty.
     */
    @GET("Package/PackageCounts")
    Observable<BaseNetBean<PackageCountsBean>> getPackageCounts(@Query("UserCode") String UserCode);

    /**
     * 包裹轨迹查询
     */
    @GET("Package/RouteInfo")
    Observable<BaseNetBean<PackageRouteBean>> RouteInfo(@Query("PackageCode") String packageCode);

    /**
     * Pages through the user's packages filtered by PackageState. The int parameters are always
     * sent, while a null search is omitted. A call such as (code, 1, 1, 20, null) therefore asks
     * for page 1 of 20 packages in state 1, with no Search parameter in the URL.
     */
    @GET("Package/PackageInfo")
    Observable<BaseNetBean<PackageInfoBean>> getBoxList(@Query("UserCode") String UserCode,
                                                        @Query("PackageState") int PackageState,
                                                        @Query("PageIndex") int PageIndex,
                                                        @Query("PageSize") int PageSize,
                                                        @Query("Search") String search);


    /**
     * 用户添加转运集运单查询
     */
    @GET("Package/GetBoxNo")
    Observable<BaseNetBean<String>> GetBoxNo(@Query("UserCode") String userCode, @Query("BoxNo") String boxNo);

    /**
     * 用户添加转运集运单校验
     *
     * @param boxType 集运单来源
     */
    @GET("Package/GetBoxNoState")
    Observable<BaseNetBean<Boolean>> getBoxNoState(@Query("BoxNo") String boxNo,
                                                   @Query("UserCode") String userCode,
                                                   @Query("BoxSource") String boxType);

    /**
     * 删除包裹
     */
    @FormUrlEncoded
    @POST("Package/PackageDel")
    Observable<BaseNetBean<Boolean>> PackageDel(@Field("UserCode") String UserCode,
                                                @Field("PackageCode") String PackageCode);

    /**
     * 包裹详情查询
     */
    @GET("Package/PackageDetail")
    Observable<BaseNetBean<PackageDetailsBean>> PackageDetail(@Query("PackageCode") String PackageCode,
                                                              @Query("UserCode") String UserCode);


    /**
     * 包裹备注
     */
    @FormUrlEncoded
    @POST("Package/PackageUserRemark")
    Observable<BaseNetBean<Boolean>> PackageUserRemark(@Field("UserCode") String UserCode,
                                                       @Field("PackageCode") String PackageCode,
                                                       @Field("UserRemark") String UserRemark);
}
