package com.calbedor.bndq.bean;

/**
 * Answer of api/task/setTaskExecutor.
 */
public class StartBean {

    public String msg;
    public int success;
}
