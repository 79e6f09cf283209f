package com.calbedor.bndq.bean;

import java.util.List;

/**
 * Check results saved with a paused submission (api/check/getChecksBySubmitId).
 */
public class StopCheckBean {

    public String msg;
    public int success;
    public List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String itemId; //检查项ID
        private int judge; //1 正常, -1 异常
        private Long pictureTime; //拍照时间
        private String picture; //data:image/jpg;base64,...
        private double instrument; //抄表值
        private String text; //备注
        private String watchOption; //观察值
        private String errInfo; //异常信息

        public String getItemId() {
            return itemId;
        }

        public int getJudge() {
            return judge;
        }

        public Long getPictureTime() {
            return pictureTime;
        }

        public String getPicture() {
            return picture;
        }

        public double getInstrument() {
            return instrument;
        }

        public String getText() {
            return text;
        }

        public String getWatchOption() {
            return watchOption;
        }

        public String getErrInfo() {
            return errInfo;
        }
    }
}
