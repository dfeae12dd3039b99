/*
 * Gson entity holding a name, phone number and mobile email. Each field maps to the JSON key given
 * in its @SerializedName, so renaming a Java field leaves the JSON shape unchanged. A key missing
 * from the JSON leaves its field null.
 */
package com.selvirex.robot.data.entity;

import com.google.gson.annotations.SerializedName;

public class Information {
    @SerializedName("mobileEmail")
    private String mobileEmail;
    @SerializedName("name")
    private String name;
    @SerializedName("phoneNumber")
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

    public void setMobileEmail(String mobileEmail) {
        this.mobileEmail = mobileEmail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
