/*
 * Models a response envelope made of msg, success and a list of DianJian records. Each record is a
 * flat set of public fields that joins one inspection item with its task and plan data. Because
 * the fields are public, the getters and setters are optional, and only some fields have them.
 * DianJian is a non-static inner class, so every instance holds a reference to an enclosing
 * DianJianBean and must be created through one, as in outer.new DianJian().
 */
package com.calbedor.bndq.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DianJianBean {

    public String msg;
    /**
     * success is a primitive int, so when it is never assigned it reads as 0.
     */
    public int success;
    /**
     * Stays null until assigned, so code iterating result must check for null first.
     */
    public ArrayList<DianJian> result;

    /**
     * Non-static, so each DianJian keeps an implicit reference to the DianJianBean that created
     * it.
     */
    public class DianJian implements Serializable {

        public int checkErr;//检查异常
        public long createTime;//创建时间
        public int Orderby;//排序
        public String executor;//执行人
        public int err;
        /**
         * picture, text and errInfo are ints here, while DianJianBean2 declares picture and
         * errInfo as String and instrument as double. Moving values between these classes
         * therefore needs an explicit conversion.
         */
        public int picture; //图片
        public int text;
        public int start;//是否开始 ， 0未开始
        public int confirmedWay;
        public String createUser;//创建人
        public int available;
        /**
         * The field name Device starts with a capital letter, unlike device in the sibling beans.
         * Code that addresses fields by name must use this exact spelling.
         */
        public String Device;//设备
        public String taskId;//任务点检外检内检ID
        public String instrument;//仪器
        public String unit;//单位
        public String excutePeriod;//执行周期
        public int judge;
        public int noteTrail;
        public String position;
        public String state;
        public String id;
        public int errInfo;
        public int free;
        public int errorRank;
        public String watchOption;
        public String projectId;
        /**
         * rightNumStart and rightNumEnd are doubles that default to 0.0, so an unset range reads
         * as 0.0 to 0.0.
         */
        public double rightNumStart;
        public int simple;
        public String executors;
        public String rightWatchOption;
        public double rightNumEnd;
        public String deviceNum;

        /**
         * Reads submitId and name even though they are declared further down; Java lets methods
         * use fields declared anywhere in the class. checkErr is not included in the output.
         */
        @Override
        public String toString() {
            return "DianJian{" +
                    ", submitId='" + submitId + '\'' +
                    ", judge=" + judge +
                    ", Orderby=" + Orderby +
                    ", errorRank=" + errorRank +
                    ", picture='" + picture + '\'' +
                    ", instrument=" + instrument +
                    ", rightNumStart=" + rightNumStart +
                    ", rightNumEnd=" + rightNumEnd +
                    ", unit='" + unit + '\'' +
                    ", text='" + text + '\'' +
                    ", watchOption='" + watchOption + '\'' +
                    ", rightWatchOption='" + rightWatchOption + '\'' +
                    ", errInfo=" + errInfo +
                    ", Device='" + Device + '\'' +
                    ", deviceNum='" + deviceNum + '\'' +
                    ", position='" + position + '\'' +
                    ", err=" + err +
                    ", taskId='" + taskId + '\'' +
                    ", id='" + id + '\'' +
                    ", projectId='" + projectId + '\'' +
                    ", name='" + name + '\'' +
                    ", simple=" + simple +
                    ", free=" + free +
                    ", available=" + available +
                    ", excutePeriod='" + excutePeriod + '\'' +
                    ", confirmedWay=" + confirmedWay +
                    ", noteTrail=" + noteTrail +
                    ", executor='" + executor + '\'' +
                    ", executors='" + executors + '\'' +
                    ", start=" + start +
                    ", state='" + state + '\'' +
                    ", createUser='" + createUser + '\'' +
                    ", createTime=" + createTime +
                    '}';
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSubmitId() {
            return submitId;
        }

        public void setSubmitId(String submitId) {
            this.submitId = submitId;
        }

        public int getJudge() {
            return judge;
        }

        public void setJudge(int judge) {
            this.judge = judge;
        }

        public String getWatchOption() {
            return watchOption;
        }

        public void setWatchOption(String watchOption) {
            this.watchOption = watchOption;
        }


        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        /**
         * Returns err as stored; no code here limits it to particular values.
         */
        public int getErr() {
            return err;
        }

        public void setErr(int err) {
            this.err = err;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        /**
         * Declared after the accessors that use it; where a field appears in the class has no
         * effect on those methods.
         */
        public String submitId;//完成ID


        public String name;//名称
        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        /**
         * createTime is a primitive long, so it is 0 when never set.
         */
        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
