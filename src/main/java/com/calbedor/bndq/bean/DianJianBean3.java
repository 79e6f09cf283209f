/*
 * Models a response grouped as a tree: result lists Position entries, each Position lists Device
 * entries, and each Device lists Check items. The first two levels carry a title string. Each
 * level is a non-static inner class of the one above, so building a Check needs a Device instance,
 * which needs a Position, which needs a DianJianBean3. All fields are public and there are no
 * accessors.
 */
package com.calbedor.bndq.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DianJianBean3 {

    public String msg;
    public int success;
    /**
     * Stays null until assigned; each nested value list is likewise null until set, so a walk down
     * the tree must check each level.
     */
    public ArrayList<Position> result;

    /**
     * Position does not override toString, so printing one gives Object's default class name and
     * hash text instead of its contents.
     */
    public class Position implements Serializable {

        public String title;
        public ArrayList<Device> value;

        public class Device implements Serializable {
            public String title;
            /**
             * Device's toString prints this list through ArrayList's toString, which calls each
             * Check's toString; when the list is null it prints null.
             */
            public ArrayList<Check> value;

            @Override
            public String toString() {
                return "Device{" +
                        "title='" + title + '\'' +
                        ", value=" + value +
                        '}';
            }

            /**
             * Nested two levels deep, so creating one needs an existing Device object, as in
             * device.new Check().
             */
            public class Check implements Serializable {

                public String position; //位置
                public String device; //设备
                public String deviceNum; //设备编号
                public int orderby;
                public int errorRank; //是否异常
                /**
                 * errInfo is an int here, while CheckBean and DianJianBean2.DianJian hold errInfo
                 * as a String.
                 */
                public int errInfo;
                public String rightWatchOption; //正常的数据
                public String watchOption; //要求的数据
                public double rightNumStart; //数据开始
                public double rightNumEnd; //数据结束
                public int checkErr;
                public String taskId;
                public String projectId;
                public String name;
                public int judge; //检查方法
                /**
                 * picture and text are ints here, matching DianJianBean.DianJian and ProCheckBean
                 * but not the String fields in CheckBean.
                 */
                public int picture;
                public int text;
                public String instrument; //仪器
                public String unit; //单位
                public String id; //编号
                /**
                 * stauts is an int that defaults to 0; no code here reads it.
                 */
                public int stauts;
                public String createUser; //创建人
                public String updateUser; //修改人
                /**
                 * createTime and updateTime are primitive longs, so each is 0 when absent.
                 */
                public long createTime; //创建时间
                public long updateTime; //修改时间

                @Override
                public String toString() {
                    return "Check{" +
                            "position='" + position + '\'' +
                            ", device='" + device + '\'' +
                            ", deviceNum='" + deviceNum + '\'' +
                            ", orderby=" + orderby +
                            ", errorRank=" + errorRank +
                            ", errInfo=" + errInfo +
                            ", rightWatchOption='" + rightWatchOption + '\'' +
                            ", watchOption='" + watchOption + '\'' +
                            ", rightNumStart=" + rightNumStart +
                            ", rightNumEnd=" + rightNumEnd +
                            ", checkErr=" + checkErr +
                            ", taskId='" + taskId + '\'' +
                            ", projectId='" + projectId + '\'' +
                            ", name='" + name + '\'' +
                            ", judge=" + judge +
                            ", picture=" + picture +
                            ", text=" + text +
                            ", instrument='" + instrument + '\'' +
                            ", unit='" + unit + '\'' +
                            ", id='" + id + '\'' +
                            ", stauts=" + stauts +
                            ", createUser='" + createUser + '\'' +
                            ", updateUser='" + updateUser + '\'' +
                            ", createTime=" + createTime +
                            ", updateTime=" + updateTime +
                            '}';
                }
            }
        }
    }
}
