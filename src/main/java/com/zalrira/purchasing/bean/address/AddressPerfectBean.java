/*
 * Holds the fields of a recognized address: person, phone number, province, city, county, town,
 * street detail and a county code. Each is a plain String with a getter and a setter and no
 * checks, and each is null until set.
 */
package com.zalrira.purchasing.bean.address;

/**
 * 地址智能识别结果。Keys are lower case as the recognizer returns them; county_code is kept as
 * the postcode.
 */
public class AddressPerfectBean {

    private String person;
    /**
     * Kept as a String, so leading zeros and symbols survive.
     */
    private String phonenum;
    private String province;
    private String city;
    private String county;
    private String town;
    private String detail;
    /**
     * The accessors keep the underscore: getCounty_code and setCounty_code.
     */
    private String county_code;

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCounty_code() {
        return county_code;
    }

    public void setCounty_code(String county_code) {
        this.county_code = county_code;
    }
}
