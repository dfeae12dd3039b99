package com.selvirex.robot.data.entity;

import k4.JsonField;

public class Information {
    @JsonField("mobileEmail")
    private String mobileEmail;
    @JsonField("name")
    private String name;
    @JsonField("phoneNumber")
    private String phoneNumber;

    public String getMobileEmail() {
        return this.mobileEmail;
    }

    public String getName() {
        return this.name;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setMobileEmail(String str) {
        this.mobileEmail = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setPhoneNumber(String str) {
        this.phoneNumber = str;
    }
}
