/*
 * Holds the parameters of one commission withdrawal request as a mutable bean that the caller
 * fills through setters. No setter checks or derives anything, so PayKey must be computed from
 * UserCode and Tel before it is set. Changing either of those afterwards leaves PayKey out of step
 * with them.
 */
package com.zalrira.purchasing.bean.commission;

import java.math.BigDecimal;

/**
 * 申请佣金提现参数。AcountType: 0 个人, 1 公司; PayKey is MD5(UserCode + "_" + Tel).
 */
public class ApplyCommissionWithdrawBean {

    private String UserCode;
    /**
     * This is a boxed Integer, so an unset type stays null rather than reading as 0, which the
     * class comment maps to a personal account.
     */
    private Integer AcountType;
    /**
     * BigDecimal keeps the amount exact in decimal. Build it from a string, such as new
     * BigDecimal("10.50"), rather than from a double, which would carry binary rounding.
     */
    private BigDecimal Amount;
    private String Bank;
    private String BankAccount;
    private String Name;
    private String SSN;
    private String CompanyName;
    private String CompanyEIN;
    private String Tel;
    private String Address;
    /**
     * With UserCode "U1" and Tel "555", the input to MD5 described above is "U1_555". Nothing in
     * this class computes the hash.
     */
    private String PayKey;

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public Integer getAcountType() {
        return AcountType;
    }

    public void setAcountType(Integer acountType) {
        AcountType = acountType;
    }

    public BigDecimal getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        Amount = amount;
    }

    public String getBank() {
        return Bank;
    }

    public void setBank(String bank) {
        Bank = bank;
    }

    public String getBankAccount() {
        return BankAccount;
    }

    public void setBankAccount(String bankAccount) {
        BankAccount = bankAccount;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSSN() {
        return SSN;
    }

    public void setSSN(String SSN) {
        this.SSN = SSN;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getCompanyEIN() {
        return CompanyEIN;
    }

    public void setCompanyEIN(String companyEIN) {
        CompanyEIN = companyEIN;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPayKey() {
        return PayKey;
    }

    public void setPayKey(String payKey) {
        PayKey = payKey;
    }
}
