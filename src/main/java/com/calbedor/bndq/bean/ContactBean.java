/*
 * Carries one contact's name, number, photo string and first-letter key as a serializable value.
 * Every field is public and also has a getter and setter, so callers can read or write either way
 * and see the same state. Nothing is validated.
 */
package com.calbedor.bndq.bean;

import java.io.Serializable;

public class ContactBean implements Serializable {
    public String getFirstPY() {
        return firstPY;
    }

    /**
     * The parameter is named firstPinyin but is stored into the public firstPY field as given.
     */
    public void setFirstPY(String firstPinyin) {
        this.firstPY = firstPinyin;
    }

    public String firstPY; //首字母

    public String getmContactsName() {
        return mContactsName;
    }

    public void setmContactsName(String mContactsName) {
        this.mContactsName = mContactsName;
    }

    public String getmContactsNumber() {
        return mContactsNumber;
    }

    public void setmContactsNumber(String mContactsNumber) {
        this.mContactsNumber = mContactsNumber;
    }

    public String getmContactsPhonto() {
        return mContactsPhonto;
    }

    public void setmContactsPhonto(String mContactsPhonto) {
        this.mContactsPhonto = mContactsPhonto;
    }

    /**
     * mContactsName, mContactsNumber and mContactsPhonto are public and stay null until assigned,
     * either directly or through their setters.
     */
    public String mContactsName;
    public String mContactsNumber;


    public String mContactsPhonto;

    @Override
    public String toString() {
        // Leaves out firstPY, so two contacts that differ only in that field log identically.
        return "ContactBean{" +
                "mContactsName='" + mContactsName + '\'' +
                ", mContactsNumber='" + mContactsNumber + '\'' +
                ", mContactsPhonto=" + mContactsPhonto +
                '}';
    }
}
