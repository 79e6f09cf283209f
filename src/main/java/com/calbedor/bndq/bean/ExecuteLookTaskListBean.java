/*
 * Reply listing a project's submitted runs: each ResultBean gives the submit id, task name and
 * submitter. It also says whether the task was simple, gives its outcome type with an optional
 * reason, and holds a creation time as a long.
 */
package com.calbedor.bndq.bean;

import java.util.List;

/**
 * 查看任务: a project's submitted task runs (api/check/getSubmitsByProjectId).
 */
public class ExecuteLookTaskListBean {

    public int success;
    public String msg;
    public List<ResultBean> result;

    /**
     * Has only getters and is not Serializable, unlike the check-item rows, so it cannot go into
     * an Intent as a whole.
     */
    public static class ResultBean {
        private String submitId;
        private String taskName;
        private int simple;          // 1 简单任务, otherwise 复杂任务
        private String submitUser;
        private int type;            // 1 完成, 2 未完成, 3 暂停
        private String reason;
        private long createTime;

        public String getSubmitId() {
            return submitId;
        }

        public String getTaskName() {
            return taskName;
        }

        public int getSimple() {
            return simple;
        }

        public String getSubmitUser() {
            return submitUser;
        }

        public int getType() {
            return type;
        }

        public String getReason() {
            return reason;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
