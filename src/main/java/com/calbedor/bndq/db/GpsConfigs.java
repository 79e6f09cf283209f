package com.calbedor.bndq.db;

/*
此文件用来存储 服务类中GPS模块中的数据列与表名，用来兼容系统中GPS模块写入数据库中
 */

public class GpsConfigs {

    // 1) 表名
    public static final String TABLE_GPS = "gps";
    // 2）列名
    public static final String JINGDU = "jingdu";  // 经度
    /**
     * Both coordinates are TEXT columns in SQLHelper, so parsing to numbers happens on read.
     */
    public static final String WEIDU = "weidu";  // 纬度

}
