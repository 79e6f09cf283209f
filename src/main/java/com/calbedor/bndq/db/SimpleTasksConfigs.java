/*
 * Names the table "simple" and its columns. These are a subset of the column strings in
 * ProfessionalTasksConfigs, with TASKID also spelled taskId there.
 */
package com.calbedor.bndq.db;

/*
此文件用来存储 简易任务中的数据列与表名，用来兼容系统中简易任务展示模块写入数据库中
 */

public class SimpleTasksConfigs {

    // 1) 表名
    public static final String TABLE_SIMPLETASK = "simple";
    // 2）列名
    public static final String ID = "id";  //id
    public static final String NAME = "name";    // 名称
    public static final String TASKID = "taskId";             // 任务id
    public static final String JUDGE = "judge";         // 是否巡检
    public static final String PICTURE = "picture";     // 是否有图片 true/fasle
    public static final String TEXT = "text";    // 录入内容
    public static final String CREATEUSER = "createUser";
    public static final String CREATETIME = "createTime";
    /**
     * Uses the same column string as ProfessionalTasksConfigs.INSTRUMENT and
     * CheckConfigs.INSTRUMENT.
     */
    public static final String INSTRUMENT = "instrument";

}
