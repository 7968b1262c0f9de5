/*
 * Holds one page of invited customers. PageCount serves paging, and each list entry gives a name,
 * a registration date as text and an exact commission total.
 */
package com.zalrira.purchasing.bean.commission;

import java.math.BigDecimal;
import java.util.List;

/**
 * 邀请的客户分页列表
 */
public class UserFinanceCommissionBean {

    private int PageCount;
    /**
     * As in the other page beans, the field name List does not hide the java.util.List type used
     * in its own declaration.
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
        private String UserName;
        private String RegisterDate;
        /**
         * Compare BigDecimal totals with compareTo, not equals, because equals also compares
         * scale: 1.0 and 1.00 are not equal under it.
         */
        private BigDecimal CommissionTotalAmount;

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getRegisterDate() {
            return RegisterDate;
        }

        public void setRegisterDate(String registerDate) {
            RegisterDate = registerDate;
        }

        public BigDecimal getCommissionTotalAmount() {
            return CommissionTotalAmount;
        }

        public void setCommissionTotalAmount(BigDecimal commissionTotalAmount) {
            CommissionTotalAmount = commissionTotalAmount;
        }
    }
}
