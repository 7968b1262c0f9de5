/*
 * One page of transfer-package results plus payment totals: a pay amount and count, a package
 * code, a list of ExpressPackageInfoBean and four paging numbers. Values are only stored and
 * returned, and nothing here fetches further pages or recomputes any total.
 */
package com.zalrira.purchasing.bean.parcel;

import com.zalrira.purchasing.base.BaseBean;

import java.math.BigDecimal;
import java.util.List;

public class PackageInfoBean extends BaseBean {


    /**
     * PayAmount is BigDecimal and PayCount is an int. Neither is derived from the list, so with
     * two listed boxes PayCount still reads whatever was set.
     */
    private BigDecimal PayAmount;
    private int PayCount;
    private String PackageCode;
    /**
     * ExpressBoxInfos : [{"BoxNo":"BoxNo","BoxId":"1536889","CreateDate":"2019-03-18 23:59:50","Remark":"Remark","PayState":"2","Source":"1","RouteDesc":"RouteDesc","Weight":100,"WeightFreight":100}]
     * PageIndex : 1
     * PageSize : 1
     * PageCount : 1
     * DataCount : 1
     */

    private List<ExpressPackageInfoBean> ExpressBoxInfos;
    /**
     * The paging values are primitive ints that read 0 when absent. PageCount is not computed from
     * DataCount and PageSize, and the sample shows all four as 1.
     */
    private int PageIndex;
    private int PageSize;
    private int PageCount;
    private int DataCount;

    public BigDecimal getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        PayAmount = payAmount;
    }

    public int getPayCount() {
        return PayCount;
    }

    public void setPayCount(int payCount) {
        PayCount = payCount;
    }

    public String getPackageCode() {
        return PackageCode;
    }

    public void setPackageCode(String packageCode) {
        PackageCode = packageCode;
    }

    public List<ExpressPackageInfoBean> getExpressBoxInfos() {
        return ExpressBoxInfos;
    }

    public void setExpressBoxInfos(List<ExpressPackageInfoBean> expressBoxInfos) {
        ExpressBoxInfos = expressBoxInfos;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public int getDataCount() {
        return DataCount;
    }

    public void setDataCount(int dataCount) {
        DataCount = dataCount;
    }

}
