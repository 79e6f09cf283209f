/*
 * Holds the table name and column names of the SQLite "checks" table, which SQLHelper.onCreate
 * builds as TEXT columns after an autoincrement _id key.
 */
package com.calbedor.bndq.db;

/*
 此文件用来存储巡检任务中巡检项目的结果,用来兼容系统中该页面的显示问题
 */

public class CheckConfigs {

    // 1) 表名
    public static final String TABLE_CHECK = "checks";
    // 2）列名
    public static final String TASKID = "taskid";  // 任务ID
    /**
     * onCreate marks this column UNIQUE, so two rows with the same checkid cannot both be stored.
     */
    public static final String CHECKID = "checkid";  // 巡检项编码
    public static final String POSITION = "position";   // 巡检位置
    public static final String JUDGE = "judge";         // 是否巡检
    public static final String MJUDGE = "mjudge";       // 是否巡检 true/fasle
    public static final String PICTURE = "picture";     // 是否有图片 true/fasle
    public static final String PICTURETIME = "pictureTime";
    public static final String INSTRUMENT = "instrument";  // 巡检仪表
    public static final String TEXT = "text";    // 录入内容
    public static final String WATCHOPTION = "watchOption";// 判断项

    /**
     * These result columns are stored as TEXT, like every other column here.
     */
    public static final String COMPLETE = "complete";
    public static final String ABNORMAL = "abnormal";
    public static final String FAILED = "failed";
    public static final String ERRINFO = "errInfo";

}
