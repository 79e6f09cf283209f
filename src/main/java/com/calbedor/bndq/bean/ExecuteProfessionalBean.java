/*
 * Reply of the complex-task item calls, nested three deep: each ResultBean is a position with its
 * devices, and each ValueBean is a device with its check items. Each ValueBean1 is one item with
 * its flags, an optional observation or instrument reading, and a normal range. Every level is
 * static and Serializable, so a position can go into an Intent together with everything under it.
 */
package com.calbedor.bndq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Check items of a professional task as a tree: position -> device -> check item
 * (api/item/getComplexItemsByTaskId, api/item/getComplexItemsBySubmitId). Both lower levels come
 * under the JSON key "value".
 */
public class ExecuteProfessionalBean {

    public String msg;
    public int success;
    public List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * A position.
     */
    public static class ResultBean implements Serializable {
        private String title; //位置
        /**
         * Named value to match the JSON key; the device level below uses the same key for its
         * items.
         */
        private List<ValueBean> value; //设备

        public String getTitle() {
            return title;
        }

        public List<ValueBean> getValue() {
            return value;
        }

        /**
         * A device; its check items come under the key "value" too.
         */
        public static class ValueBean implements Serializable {
            private String title; //设备
            /**
             * The field is also named value to match the key, but its getter is getValue1, so at
             * device level callers must use getValue1.
             */
            private List<ValueBean1> value; //检查项

            public String getTitle() {
                return title;
            }

            public List<ValueBean1> getValue1() {
                return value;
            }

            /**
             * A check item.
             */
            public static class ValueBean1 implements Serializable {
                private String id; //检查项ID
                private String taskId; //任务ID
                private String name; //名称
                private int checkErr; //1 异常, -1 正常 (服务器端状态)
                /**
                 * The flags are ints here (1 = required), while ExcuteCheckListBean holds the same
                 * flags as "1" strings.
                 */
                private int judge; //1 要判断正常/异常
                private int picture; //1 要拍照
                private int text; //1 要填备注
                /**
                 * Unlike ExcuteCheckListBean, where errInfo is a String, here it is an int flag.
                 */
                private int errInfo; //1 要填异常信息
                private String watchOption; //观察项, "" 则不观察
                private String instrument; //仪表名, "" 则不抄表
                private String unit; //单位
                private String rightWatchOption; //正常的观察值
                /**
                 * Both bounds are 0.0 if the reply leaves them out.
                 */
                private double rightNumStart; //正常数值起
                private double rightNumEnd; //正常数值止

                public String getId() {
                    return id;
                }

                public String getTaskId() {
                    return taskId;
                }

                public String getName() {
                    return name;
                }

                public int getCheckErr() {
                    return checkErr;
                }

                public int getJudge() {
                    return judge;
                }

                public int getPicture() {
                    return picture;
                }

                public int getText() {
                    return text;
                }

                public int getErrInfo() {
                    return errInfo;
                }

                public String getWatchOption() {
                    return watchOption;
                }

                public String getInstrument() {
                    return instrument;
                }

                public String getUnit() {
                    return unit;
                }

                public String getRightWatchOption() {
                    return rightWatchOption;
                }

                public double getRightNumStart() {
                    return rightNumStart;
                }

                public double getRightNumEnd() {
                    return rightNumEnd;
                }
            }
        }
    }
}
