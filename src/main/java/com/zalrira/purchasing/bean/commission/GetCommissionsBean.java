/*
 * Holds one page of commission records. PageCount gives the paging extent, and List carries the
 * entries of the page, each with an exact amount, a date string and a user name.
 */
package com.zalrira.purchasing.bean.commission;

import java.math.BigDecimal;
import java.util.List;

/**
 * 返现记录分页列表
 */
public class GetCommissionsBean {

    private int PageCount;
    /**
     * The field is named List, yet java.util.List still resolves as a type in this class, because
     * field names and type names live in separate namespaces.
     */
    private List<ListBean> List;

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> list) {
        List = list;
    }

    public static class ListBean {
        private BigDecimal CommissionAmount;
        /**
         * The date is kept as the raw string received; no date parsing happens here.
         */
        private String CommissionDate;
        private String UserNmae;

        public BigDecimal getCommissionAmount() {
            return CommissionAmount;
        }

        public void setCommissionAmount(BigDecimal commissionAmount) {
            CommissionAmount = commissionAmount;
        }

        public String getCommissionDate() {
            return CommissionDate;
        }

        public void setCommissionDate(String commissionDate) {
            CommissionDate = commissionDate;
        }

        public String getUserNmae() {
            return UserNmae;
        }

        public void setUserNmae(String userNmae) {
            UserNmae = userNmae;
        }
    }
}
