/*
 * Reply of the executor's task list: each ResultBean describes one task, with its id, name,
 * availability and run state. It also says whether items must be confirmed in order, whether the
 * task is simple or professional, and whether a track is recorded. It carries the submit id of a
 * paused run, the period, the executors and the creation time.
 */
package com.calbedor.bndq.bean;

import java.util.List;

/**
 * Tasks the user executes in a project (api/task/getTasksByExcutorId).
 */
public class ExecuteTaskBean {

    public String msg;
    public int success;
    public List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id; //任务ID
        private String name; //任务名称
        private int available; //-1 不可用
        /**
         * state is a label string, not a numeric code, unlike available, confirmedWay and simple;
         * ResultBean has only getters and is not Serializable.
         */
        private String state; //正常 / 执行中 / 暂停中
        private int confirmedWay; //1 按顺序, -1 不按顺序
        private int simple; //1 简单任务, -1 专业任务
        private int noteTrail; //1 记录轨迹
        private String submitId; //暂停中的提交ID
        private String excutePeriod; //执行周期
        private String executors; //执行人
        private long createTime; //创建时间

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getAvailable() {
            return available;
        }

        public String getState() {
            return state;
        }

        public int getConfirmedWay() {
            return confirmedWay;
        }

        public int getSimple() {
            return simple;
        }

        public int getNoteTrail() {
            return noteTrail;
        }

        public String getSubmitId() {
            return submitId;
        }

        public String getExcutePeriod() {
            return excutePeriod;
        }

        public String getExecutors() {
            return executors;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
