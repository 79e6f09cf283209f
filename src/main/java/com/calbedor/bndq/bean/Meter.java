package com.calbedor.bndq.bean;

import java.util.List;

/**
 * Instrument types with their units (api/item/getInstruments).
 */
public class Meter {

    public String msg;
    public int success;
    public List<MeterBean> result;

    public static class MeterBean {
        private String text; //仪表名
        private String unit; //可选单位, 逗号分隔

        public String getText() {
            return text;
        }

        public String getUnit() {
            return unit;
        }
    }
}
