package com.calbedor.bndq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Check items of a task on the manager side (api/item/getItemsByTaskId). CheckItem is an inner
 * class (the code builds it as bean.new CheckItem()), so the outer bean is Serializable too.
 */
public class ItemSonBean implements Serializable {

    public String msg;
    public int success;
    public List<CheckItem> result;

    /**
     * A non-static inner class holds a reference to its ItemSonBean. Serializing one CheckItem
     * therefore also writes that bean, with msg and the whole result list.
     */
    public class CheckItem implements Serializable {
        /**
         * True for an item made on this screen and not yet sent to the server.
         */
        public boolean isCreate;
        private String id; //检查项ID
        private String name; //名称
        /**
         * These flags use 1 for yes and -1 for no. A missing key reads as 0.
         */
        private int judge; //1 要判断正常/异常, -1 不要
        private int reading; //1 要抄表
        private int picture; //1 要拍照
        private int text; //1 要填备注
        private String instrument; //仪表名
        private String unit; //单位

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getJudge() {
            return judge;
        }

        public void setJudge(int judge) {
            this.judge = judge;
        }

        public int getReading() {
            return reading;
        }

        public void setReading(int reading) {
            this.reading = reading;
        }

        public int getPicture() {
            return picture;
        }

        public void setPicture(int picture) {
            this.picture = picture;
        }

        public int getText() {
            return text;
        }

        public void setText(int text) {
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

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * Sets isCreate. The field is public as well, so it can also be written directly.
         */
        public void setCreate(boolean create) {
            isCreate = create;
        }
    }
}
