/*
 * Holds one check item's recorded result as a mutable, serializable value. It carries the task and
 * item ids, the position, the judge and mjudge codes, a picture string with its capture time, the
 * instrument, free text, the measured watchOption, the error details, and the complete, abnormal
 * and failed strings. Every field is private and reached only through a getter and setter pair.
 * Each pair stores and returns the value unchanged, with no validation. toString joins all
 * fourteen fields for logging.
 */
package com.calbedor.bndq.bean;

import java.io.Serializable;

/**
 * Implements Serializable but declares no serialVersionUID, so the runtime computes one from the
 * class shape. Adding, removing or retyping a field changes that id and makes copies serialized
 * earlier unreadable.
 */
public class CheckBean implements Serializable {
    private String taskid; //任务ID
    private String checkId; //条目ID
    /**
     * Position is a primitive int that defaults to 0, so a bean whose setPosition was never called
     * reads the same as one set to 0.
     */
    private int position;//位置
    private int judge;//检查方法
    /**
     * Boxed Long, so it stays null until set and getPictureTime then returns null. A caller that
     * unboxes it into a long throws NullPointerException in that case.
     */
    private Long pictureTime;//点检摄像时间
    private String picture; //图片
    private String instrument; //仪器
    private String text; //备注
    private String watchOption; //实测检查数值
    private String errInfo; //异常信息
    private String complete;
    /**
     * A separate int from judge, with its own accessors; nothing in this class links the two
     * values, and both default to 0.
     */
    private int mjudge;
    private String abnormal;
    /**
     * complete, abnormal and failed are plain strings that stay null until their setters run; no
     * code here constrains their content.
     */
    private String failed;

    public Long getPictureTime() {
        return pictureTime;
    }

    public void setPictureTime(Long pictureTime) {
        this.pictureTime = pictureTime;
    }

    public int getMjudge() {
        return mjudge;
    }

    public void setMjudge(int mjudge) {
        this.mjudge = mjudge;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getFailed() {
        return failed;
    }

    public void setFailed(String failed) {
        this.failed = failed;
    }

    public String getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(String abnormal) {
        this.abnormal = abnormal;
    }



    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }



    public String getWatchOption() {
        return watchOption;
    }

    public void setWatchOption(String watchOption) {
        this.watchOption = watchOption;
    }



    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public int getJudge() {
        return judge;
    }

    public void setJudge(int judge) {
        this.judge = judge;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    @Override
    public String toString() {
        // Null string fields print as the text null inside quotes, for example taskid='null'. An
        // unset pictureTime prints as pictureTime=null, while the int fields print 0.
        return "CheckBean{" +
                "taskid='" + taskid + '\'' +
                ", checkId='" + checkId + '\'' +
                ", position=" + position +
                ", judge=" + judge +
                ", pictureTime=" + pictureTime +
                ", picture='" + picture + '\'' +
                ", instrument='" + instrument + '\'' +
                ", text='" + text + '\'' +
                ", watchOption='" + watchOption + '\'' +
                ", errInfo='" + errInfo + '\'' +
                ", complete='" + complete + '\'' +
                ", mjudge=" + mjudge +
                ", abnormal='" + abnormal + '\'' +
                ", failed='" + failed + '\'' +
                '}';
    }
}
