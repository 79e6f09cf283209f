/*
 * Reply of the simple-task check-item calls: success and msg give the status, and result holds the
 * item rows. Each CheckResultBean says what the executor must do for one item: judge, photo and
 * note flags given as "1" strings, an optional instrument reading with its unit and normal range,
 * and an observed option with its normal value. It also records where the item sits (position,
 * device, device number) and its order.
 */
package com.calbedor.bndq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Check items of a simple task (api/item/getItemsByTaskId, api/item/getItemsBySubmitId); the same
 * rows are kept in the SQLite table professional.
 */
public class ExcuteCheckListBean {

    public String msg;
    public int success;
    /**
     * Stays null if never assigned; getResult returns it as is.
     */
    public List<CheckResultBean> result;

    public List<CheckResultBean> getResult() {
        return result;
    }

    /**
     * Static and Serializable on its own, so one row can go into an Intent or Bundle without the
     * outer reply, which is not Serializable.
     */
    public static class CheckResultBean implements Serializable {
        private String id; //检查项ID
        private String name; //名称
        private String taskId; //任务ID
        /**
         * The flags are Strings here, while the complex-task bean holds the same flags as ints, so
         * comparisons must use "1" and not 1.
         */
        private String judge; //"1" 要判断正常/异常
        private String picture; //"1" 要拍照
        private String text; //"1" 要填备注
        private String instrument; //仪表名, 空则不抄表
        /**
         * unit and checkErr have getters but no setters, so code that builds rows locally cannot
         * change them.
         */
        private String unit; //单位
        private int checkErr; //1 异常, -1 正常 (服务器端状态)
        private String position; //位置
        private String device; //设备
        private String deviceNum; //设备编号
        private String orderby; //排序
        private String errorRank;
        private String watchOption; //观察项
        private String errInfo;
        private String rightWatchOption; //正常的观察值
        /**
         * Both bounds stay 0.0 when unset, which makes the range 0 to 0.
         */
        private double rightNumStart; //正常数值起
        private double rightNumEnd; //正常数值止
        private String createUser;
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getJudge() {
            return judge;
        }

        public void setJudge(String judge) {
            this.judge = judge;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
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

        public String getUnit() {
            return unit;
        }

        public int getCheckErr() {
            return checkErr;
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

        public String getOrder() {
            return orderby;
        }

        public void setOrder(String orderby) {
            this.orderby = orderby;
        }

        public String getErrorRank() {
            return errorRank;
        }

        public void setErrorRank(String errorRank) {
            this.errorRank = errorRank;
        }

        public String getWatchOption() {
            return watchOption;
        }

        public void setWatchOption(String watchOption) {
            this.watchOption = watchOption;
        }

        public String getErrInfo() {
            return errInfo;
        }

        public void setErrInfo(String errInfo) {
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

        /**
         * createTime is text here, while the task and submit beans hold it as a long.
         */
        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
