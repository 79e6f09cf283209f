/*
 * Holds one check item definition as a serializable value, with private fields behind getter and
 * setter pairs. The fields cover identity and task link, the judge code, int picture and text
 * codes, the instrument, unit, location and device, ordering, error rank and info, and the
 * expected watchOption text and numeric range. Each accessor stores and returns its value
 * unchanged, and toString lists all twenty fields.
 */
package com.calbedor.bndq.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the runtime derives one from the class shape. Changing the
 * fields breaks the reading of copies serialized earlier.
 */
public class ProCheckBean implements Serializable {

    private String id; //番号
    private String name; //名称
    private String taskId; //任务ID
    private int judge; //检查方法
    /**
     * picture and text are ints here, unlike the String picture and text fields in CheckBean.
     */
    private int picture;
    private int text;
    private String instrument; //仪器
    private String unit; //单位
    private String position; //位置
    private String device; //设备
    private String deviceNum; //设备编号
    /**
     * orderby is an int that defaults to 0; nothing in this class sorts by it.
     */
    private int orderby; //排序
    private int errorRank; //是否异常
    private String watchOption; //实测检查数值
    /**
     * An int here, while CheckBean stores errInfo as a String; converting between the two needs
     * explicit code.
     */
    private int errInfo; //异常信息
    private String rightWatchOption; // 判定正常看点内容
    /**
     * rightNumStart and rightNumEnd default to 0.0, and their setters accept any doubles,
     * including a start above the end.
     */
    private double rightNumStart; //正常数值起
    private double rightNumEnd; //正常数值止

    private String createUser;
    /**
     * createTime is a primitive long that reads 0 when never set.
     */
    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getJudge() {
        return judge;
    }

    public void setJudge(int judge) {
        this.judge = judge;
    }

    public int getPicture() {
        return picture;
    }

    public void setPicture(int picture) {
        this.picture = picture;
    }

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public int getOrderby() {
        return orderby;
    }

    public void setOrderby(int orderby) {
        this.orderby = orderby;
    }

    public int getErrorRank() {
        return errorRank;
    }

    public void setErrorRank(int errorRank) {
        this.errorRank = errorRank;
    }

    public String getWatchOption() {
        return watchOption;
    }

    public void setWatchOption(String watchOption) {
        this.watchOption = watchOption;
    }

    public int getErrInfo() {
        return errInfo;
    }

    /**
     * Stores the int as given, with no range check.
     */
    public void setErrInfo(int errInfo) {
        this.errInfo = errInfo;
    }

    public String getRightWatchOption() {
        return rightWatchOption;
    }

    public void setRightWatchOption(String rightWatchOption) {
        this.rightWatchOption = rightWatchOption;
    }

    public double getRightNumStart() {
        return rightNumStart;
    }

    /**
     * Accepts any double without comparing it to rightNumEnd.
     */
    public void setRightNumStart(double rightNumStart) {
        this.rightNumStart = rightNumStart;
    }

    public double getRightNumEnd() {
        return rightNumEnd;
    }

    public void setRightNumEnd(double rightNumEnd) {
        this.rightNumEnd = rightNumEnd;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order; null strings print as null and the
        // numeric fields print their defaults when unset.
        return "ProCheckBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", taskId='" + taskId + '\'' +
                ", judge=" + judge +
                ", picture=" + picture +
                ", text=" + text +
                ", instrument='" + instrument + '\'' +
                ", unit='" + unit + '\'' +
                ", position='" + position + '\'' +
                ", device='" + device + '\'' +
                ", deviceNum='" + deviceNum + '\'' +
                ", orderby=" + orderby +
                ", errorRank=" + errorRank +
                ", watchOption='" + watchOption + '\'' +
                ", errInfo=" + errInfo +
                ", rightWatchOption='" + rightWatchOption + '\'' +
                ", rightNumStart=" + rightNumStart +
                ", rightNumEnd=" + rightNumEnd +
                ", createUser='" + createUser + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
