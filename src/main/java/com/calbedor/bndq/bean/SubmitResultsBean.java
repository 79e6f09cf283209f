package com.calbedor.bndq.bean;

import java.util.List;

/**
 * Body of api/check/addChecks (sent as the "json" parameter) and its answer: meta tells the task,
 * the track and how it ends, items carry the recorded check results.
 */
public class SubmitResultsBean {

    public int success;
    public String msg;
    private MetaBean meta;
    private List<ItemsBean> items;

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class MetaBean {
        private String taskId; //任务ID
        private String points; //轨迹 [经度,纬度],[经度,纬度]
        private String reason; //未完成/暂停理由
        private int type; //1 完成, 2 未完成, 3 暂停

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class ItemsBean {
        private String itemId; //检查项ID
        private int judge; //1 正常, -1 异常
        private double instrument; //抄表值
        private Long pictureTime; //拍照时间
        private String text; //备注
        private String watchOption; //观察值
        private String errInfo; //异常信息
        private String picture; //data:image/jpg;base64,...

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setJudge(int judge) {
            this.judge = judge;
        }

        public void setInstrument(double instrument) {
            this.instrument = instrument;
        }

        public void setPictureTime(Long pictureTime) {
            this.pictureTime = pictureTime;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setWatchOption(String watchOption) {
            this.watchOption = watchOption;
        }

        public void setErrInfo(String errInfo) {
            this.errInfo = errInfo;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }
}
