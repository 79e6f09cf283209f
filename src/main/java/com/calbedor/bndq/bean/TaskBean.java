/*
 * Models a response envelope whose result is a list of Task records, each holding a task's id,
 * plan link, name, flags, execution period, assignees, start and state, and creation data. Task
 * fields are public and are also exposed through getter and setter pairs that store values
 * unchanged. Task is a non-static inner class that implements Serializable, so each instance
 * belongs to an enclosing TaskBean.
 */
package com.calbedor.bndq.bean;

import java.io.Serializable;
import java.util.List;

public class TaskBean {

    public String msg;
    /**
     * success is a primitive int that reads 0 when not set.
     */
    public int success;
    /**
     * Declared as the List interface, unlike the ArrayList fields in DianJianBean and
     * DianJianBean3, so any List implementation can be assigned. It is null until then.
     */
    public List<Task> result;

    /**
     * Non-static, so a Task is created as outer.new Task() and keeps a reference to that TaskBean.
     */
    public class Task implements Serializable {

        public String id;//ID
        public String projectId;//计划ID
        public String name;//名称
        /**
         * simple, free and available are ints that default to 0, and their setters store any
         * value.
         */
        public int simple;
        public int free;
        public int available;
        /**
         * excutePeriod is kept as a string as spelled; nothing here parses it.
         */
        public String excutePeriod;
        public int confirmedWay;
        public int noteTrail;
        /**
         * executor and executors are separate strings with no link enforced between them.
         */
        public String executor;
        public String executors;
        /**
         * start defaults to 0 and is stored as given by setStart.
         */
        public int start;
        public String state;//状态
        public String createUser;
        /**
         * createTime is a primitive long, so it is 0 when absent.
         */
        public long createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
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

        /**
         * Stores any int; no code here checks it.
         */
        public void setStart(int start) {
            this.start = start;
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

        @Override
        public String toString() {
            // Prints only some fields: free, available, executors and state are left out, so tasks
            // differing only in those look identical in logs.
            return "Task{" +
                    "id='" + id + '\'' +
                    ", projectId='" + projectId + '\'' +
                    ", name='" + name + '\'' +
                    ", simple=" + simple +
                    ", excutePeriod='" + excutePeriod + '\'' +
                    ", confirmedWay=" + confirmedWay +
                    ", noteTrail=" + noteTrail +
                    ", executor='" + executor + '\'' +
                    ", start=" + start +
                    ", createUser='" + createUser + '\'' +
                    ", createTime=" + createTime +
                    '}';
        }
    }
}
