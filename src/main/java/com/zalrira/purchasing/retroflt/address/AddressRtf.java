package com.zalrira.purchasing.retroflt.address;

import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.address.AddressDelBean;
import com.zalrira.purchasing.bean.address.AddressEditBean;
import com.zalrira.purchasing.bean.address.AddressInfoBean;
import com.zalrira.purchasing.bean.address.AddressPerfectBean;
import com.zalrira.purchasing.bean.address.GetAddressInfoBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 地址相关接口
 */
public interface AddressRtf {

    /**
     * 地址簿查询
     */
    @GET("Address/GetAddressInfo")
    Observable<BaseNetBean<GetAddressInfoBean>> GetAddressInfo(@Query("UserCode") String UserCode,
                                                               @Query("PageIndex") int PageIndex,
                                                               @Query("PageSize") int PageSize,
                                                               @Query("Search") String Search);

    /**
     * 新增地址
     */
    @FormUrlEncoded
    @POST("Address/AddressAdd")
    Observable<BaseNetBean<AddressInfoBean>> AddressAdd(@Field("UserCode") String UserCode,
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
     * 编辑地址
     */
    @FormUrlEncoded
    @POST("Address/AddressEdit")
    Observable<BaseNetBean<AddressEditBean>> AddressEdit(@Field("UserAddressesCode") String UserAddressesCode,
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
     * 删除地址
     */
    @FormUrlEncoded
    @POST("Address/AddressDel")
    Observable<BaseNetBean<AddressDelBean>> AddressDel(@Field("UserAddressesCode") String UserAddressesCode,
                                                       @Field("UserCode") String UserCode);

    /**
     * 地址智能识别
     */
    @GET("Address/GetAddressOfBaiduyun")
    Observable<BaseNetBean<AddressPerfectBean>> GetAddressOfBaiduyun(@Query("Address") String Address);
}
