package com.calbedor.bndq.bean;

/**
 * One point of the GPS track, kept in the SQLite table gps.
 */
public class GpsBean {

    /**
     * Both coordinates default to 0.0. An unset bean therefore looks the same as a real point at
     * 0, 0.
     */
    private double jingdu; //经度
    private double weidu; //纬度

    public double getJingdu() {
        return jingdu;
    }

    public void setJingdu(double jingdu) {
        this.jingdu = jingdu;
    }

    public double getWeidu() {
        return weidu;
    }

    public void setWeidu(double weidu) {
        this.weidu = weidu;
    }

    @Override
    public String toString() {
        return "GpsBean{" +
                "jingdu=" + jingdu +
                ", weidu=" + weidu +
                '}';
    }
}
