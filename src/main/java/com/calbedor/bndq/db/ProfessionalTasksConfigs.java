/*
 * Names the SQLite "professional" table and its columns. SQLHelper.onCreate creates them in the
 * order listed here, as TEXT columns after an autoincrement _id.
 */
package com.calbedor.bndq.db;

/*
此文件用来存储 专业服务类的数据列与表名，用来兼容系统中专业服务模块写入数据库中
 */

public class ProfessionalTasksConfigs {

    // 1) 表名
    public static final String TABLE_PROFESSIONAL = "professional";
    // 2）列名
    public static final String ID = "id";  //id
    public static final String NAME = "name";    // 名称
    public static final String TASKID = "taskId";             // 任务id
    public static final String JUDGE = "judge";         // 是否巡检
    public static final String PICTURE = "picture";     // 是否有图片 true/fasle
    public static final String TEXT = "text";    // 录入内容
    public static final String INSTRUMENT = "instrument";  // 巡检仪表
    public static final String POSITION = "position";   // 巡检位置
    public static final String DEVICE = "device";  // 设备名称
    public static final String DEVICENUM = "deviceNum";         // 设备编号
    /**
     * The stored name is mOrder. A plain name of order would clash with the SQL keyword ORDER in
     * onCreate's unquoted CREATE TABLE statement.
     */
    public static final String ORDER = "mOrder";         // 指令项位置
    public static final String ERRORRANK = "errorRank"; // 异常等级
    public static final String WATCHOPTION = "watchOption"; // 监控项位置
    public static final String ERRINFO = "errInfo"; // 描述
    /**
     * RIGHTWATCHOPTION, RIGHTNUMSTART and RIGHTNUMEND are TEXT columns like the rest, so whoever
     * reads them must parse any numeric range.
     */
    public static final String RIGHTWATCHOPTION = "rightWatchOption";//差值
    public static final String RIGHTNUMSTART = "rightNumStart";// 起始值
    public static final String RIGHTNUMEND = "rightNumEnd";//结束值
    public static final String CREATEUSER = "createUser";
    public static final String CREATETIME = "createTime";

}
