/*
 * Models a response envelope whose result is a single DianJian2 record rather than a list. That
 * record combines an item's check definition (judge, instrument, numeric range, unit, watchOption
 * strings), its recorded outcome (picture, text, errInfo, err) and the owning task's scheduling
 * data. Every field is public and also has a getter and setter that store and return the value
 * unchanged, so both access paths see the same state. DianJian2 is a non-static inner class, so
 * each instance is tied to an enclosing DianJianBean2. Unlike the list element types in the
 * sibling beans, DianJian2 does not implement Serializable.
 */
package com.calbedor.bndq.bean;

public class DianJianBean2 {

    public String msg;
    /**
     * success is a primitive int and reads as 0 when it is never assigned.
     */
    public int success;
    /**
     * A single record, not a list; it stays null until assigned, so callers must test it before
     * reading its fields.
     */
    public DianJian2 result;

    /**
     * Non-static inner class, so an instance is created as outer.new DianJian2() and keeps a
     * reference to that outer object.
     */
    public class DianJian2 {


        /**
         * itemId exists only in this record type; the DianJian record in DianJianBean has no such
         * field. itemId is separate from both submitId and id.
         */
        public String itemId;
        public String submitId; //提交ID
        public String projectId; //计划ID

        /**
         * An int that defaults to 0, so an unset judge cannot be told apart from an explicit 0.
         */
        public int judge; //检查方法
        /**
         * The field name starts with a capital letter; the getOrderby and setOrderby pair reads
         * and writes this exact field.
         */
        public int Orderby; //排序
        public int errorRank;
        /**
         * A double here, while CheckBean, DianJianBean.DianJian and ProCheckBean hold instrument
         * as a String. Copying between them needs an explicit conversion in one direction or the
         * other.
         */
        public double instrument; //仪表
        /**
         * A String here, but an int in DianJianBean.DianJian, DianJianBean3's Check and
         * ProCheckBean.
         */
        public String picture; //照片
        /**
         * rightNumStart and rightNumEnd default to 0.0, and nothing here requires the start to be
         * at most the end.
         */
        public double rightNumStart; //数值开始
        public double rightNumEnd; //数值结束
        public String unit; //单位
        public String text; //备注
        public String watchOption; //仪表的读数
        public String rightWatchOption;
        /**
         * A String here, but an int in DianJianBean.DianJian, DianJianBean3's Check and
         * ProCheckBean.
         */
        public String errInfo; //错误信息
        public String device; //设备
        public String deviceNum; //设备编码
        public String position; //位置
        public int err; //是否有异常,1 异常 0 不是异常
        public String taskId; //任务ID
        public String id;
        public String name; //名称
        /**
         * simple, free and available are ints that default to 0; no code here gives them meaning
         * or limits their range.
         */
        public int simple;
        public int free;
        public int available;
        public String excutePeriod;
        public int confirmedWay;
        public int noteTrail;
        /**
         * executor and executors are independent strings; nothing here keeps one consistent with
         * the other.
         */
        public String executor; //执行人
        public String executors; //执行人
        /**
         * start is an int that defaults to 0 and is stored as given.
         */
        public int start;
        public int checkErr; //异常检查项
        public String state;
        public String createUser;
        /**
         * createTime is a primitive long, so it is 0 when never set.
         */
        public long createTime;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getSubmitId() {
            return submitId;
        }

        public void setSubmitId(String submitId) {
            this.submitId = submitId;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public int getJudge() {
            return judge;
        }

        public void setJudge(int judge) {
            this.judge = judge;
        }

        public int getOrderby() {
            return Orderby;
        }

        /**
         * Assigns without this. because the parameter orderby differs in case from the field
         * Orderby. Java names are case-sensitive, so there is no shadowing.
         */
        public void setOrderby(int orderby) {
            Orderby = orderby;
        }

        public int getErrorRank() {
            return errorRank;
        }

        public void setErrorRank(int errorRank) {
            this.errorRank = errorRank;
        }

        /**
         * Returns the double as stored, which is 0.0 when the instrument was never set.
         */
        public double getInstrument() {
            return instrument;
        }

        public void setInstrument(double instrument) {
            this.instrument = instrument;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public double getRightNumStart() {
            return rightNumStart;
        }

        /**
         * Accepts any double, including NaN or a value above rightNumEnd; there is no range check.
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

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getRightWatchOption() {
            return rightWatchOption;
        }

        public void setRightWatchOption(String rightWatchOption) {
            this.rightWatchOption = rightWatchOption;
        }

        public String getErrInfo() {
            return errInfo;
        }

        public void setErrInfo(String errInfo) {
            this.errInfo = errInfo;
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

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public int getErr() {
            return err;
        }

        /**
         * Stores any int; nothing here restricts err to the values its field comment lists.
         */
        public void setErr(int err) {
            this.err = err;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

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

        public int getSimple() {
            return simple;
        }

        public void setSimple(int simple) {
            this.simple = simple;
        }

        public int getFree() {
            return free;
        }

        public void setFree(int free) {
            this.free = free;
        }

        public int getAvailable() {
            return available;
        }

        public void setAvailable(int available) {
            this.available = available;
        }

        public String getExcutePeriod() {
            return excutePeriod;
        }

        public void setExcutePeriod(String excutePeriod) {
            this.excutePeriod = excutePeriod;
        }

        public String getWatchOption() {
            return watchOption;
        }

        public void setWatchOption(String watchOption) {
            this.watchOption = watchOption;
        }

        public int getConfirmedWay() {
            return confirmedWay;
        }

        public void setConfirmedWay(int confirmedWay) {
            this.confirmedWay = confirmedWay;
        }

        public int getNoteTrail() {
            return noteTrail;
        }

        public void setNoteTrail(int noteTrail) {
            this.noteTrail = noteTrail;
        }

        public String getExecutor() {
            return executor;
        }

        public void setExecutor(String executor) {
            this.executor = executor;
        }

        public String getExecutors() {
            return executors;
        }

        public void setExecutors(String executors) {
            this.executors = executors;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getCheckErr() {
            return checkErr;
        }

        public void setCheckErr(int checkErr) {
            this.checkErr = checkErr;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        /**
         * Builds the text by string concatenation, so null strings appear as the text null.
         * instrument and the range bounds print in Java's default double form, for example 12.5,
         * or 0.0 when unset.
         */
        @Override
        public String toString() {
            return "DianJian2{" +
                    "itemId='" + itemId + '\'' +
                    ", submitId='" + submitId + '\'' +
                    ", projectId='" + projectId + '\'' +
                    ", judge=" + judge +
                    ", Orderby=" + Orderby +
                    ", errorRank=" + errorRank +
                    ", instrument=" + instrument +
                    ", picture='" + picture + '\'' +
                    ", rightNumStart=" + rightNumStart +
                    ", rightNumEnd=" + rightNumEnd +
                    ", unit='" + unit + '\'' +
                    ", text='" + text + '\'' +
                    ", watchOption='" + watchOption + '\'' +
                    ", rightWatchOption='" + rightWatchOption + '\'' +
                    ", errInfo=" + errInfo +
                    ", device='" + device + '\'' +
                    ", deviceNum='" + deviceNum + '\'' +
                    ", position='" + position + '\'' +
                    ", err=" + err +
                    ", taskId='" + taskId + '\'' +
                    ", text='" + text + '\'' +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", simple=" + simple +
                    ", free=" + free +
                    ", available=" + available +
                    ", excutePeriod='" + excutePeriod + '\'' +
                    ", watchOption='" + watchOption + '\'' +
                    ", confirmedWay=" + confirmedWay +
                    ", noteTrail=" + noteTrail +
                    ", executor='" + executor + '\'' +
                    ", executors='" + executors + '\'' +
                    ", start=" + start +
                    ", checkErr=" + checkErr +
                    ", state='" + state + '\'' +
                    ", createUser='" + createUser + '\'' +
                    ", createTime=" + createTime +
                    '}';
        }
    }
}
