/*
 * Request body for declaring a package's contents: a user code, a package code and a list of goods
 * lines that reuses PackageDetailsBean.GoodsDetailsBean.
 */
package com.zalrira.purchasing.bean.parcel;

import java.util.List;

public class DeclareInfoBody {

    /**
     * UserCode : 12138
     * PackageCode : 12138
     * DeclareInfo : [{"Brand":"gucci","Name":"裙子","Unit":8888,"Count":2}]
     */

    private String UserCode;
    private String PackageCode;
    /**
     * Each entry carries Brand, Name, Unit and Count, matching the keys in the sample above. The
     * list is null until it is set.
     */
    private List<PackageDetailsBean.GoodsDetailsBean> DeclareInfo;

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getPackageCode() {
        return PackageCode;
    }

    public void setPackageCode(String packageCode) {
        PackageCode = packageCode;
    }

    public List<PackageDetailsBean.GoodsDetailsBean> getDeclareInfo() {
        return DeclareInfo;
    }

    public void setDeclareInfo(List<PackageDetailsBean.GoodsDetailsBean> declareInfo) {
        DeclareInfo = declareInfo;
    }

}
