package com.calbedor.bndq.bean;

/**
 * Answer of api/license/getAuthDescription.
 */
public class TokenBean {

    public String msg;
    public int success;
}
