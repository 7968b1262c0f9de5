/*
 * Holds one address record, with recipient, phones, ID card, region, street and postcode, plus the
 * client-side isSave flag; plain getters and setters store values without any checks. Every field
 * is null, or false for isSave, until it is set.
 */
package com.zalrira.purchasing.bean.address;

import java.io.Serializable;

/**
 * 收件地址信息。Passed between screens as a Serializable and posted on EventBus.
 * Provience is spelled as the server's field; isSave is set by the client only.
 */
public class AddressInfoBean implements Serializable {

    private String UserAddressesCode;
    private String Recipient;
    private String Mobile;
    private String FixedPhone;
    private String CardID;
    /**
     * The getter and setter keep the same spelling: getProvience and setProvience.
     */
    private String Provience;
    private String City;
    private String Area;
    private String Street;
    private String PostCode;
    /**
     * Defaults to false; the getter is isSave() and the setter setSave(), so the bean property
     * name is save.
     */
    private boolean isSave;

    public String getUserAddressesCode() {
        return UserAddressesCode;
    }

    public void setUserAddressesCode(String userAddressesCode) {
        UserAddressesCode = userAddressesCode;
    }

    public String getRecipient() {
        return Recipient;
    }

    public void setRecipient(String recipient) {
        Recipient = recipient;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getFixedPhone() {
        return FixedPhone;
    }

    public void setFixedPhone(String fixedPhone) {
        FixedPhone = fixedPhone;
    }

    public String getCardID() {
        return CardID;
    }

    public void setCardID(String cardID) {
        CardID = cardID;
    }

    public String getProvience() {
        return Provience;
    }

    public void setProvience(String provience) {
        Provience = provience;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getPostCode() {
        return PostCode;
    }

    public void setPostCode(String postCode) {
        PostCode = postCode;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }
}
