/*
 * Names the SQLite "projects" table and the TEXT columns that SQLHelper.onCreate creates for it.
 */
package com.calbedor.bndq.db;

/*
 此文件用来存储创建任务信息的数据列，用来兼容系统中创建任务列表的显示问题
 */

public class ProjectConfigs {

    // 1) 表名
    public static final String TABLE_PROJECT = "projects";
    // 2）列名
    public static final String ID = "id";  // ID
    public static final String NAME = "name";    // 名称
    public static final String TRADE = "trade";  // 类型
    public static final String CREATEUSER = "createUser";
    public static final String CREATETIME = "createTime";
    /**
     * The column is named cache, not save_type as in SQLHelper.SAVETYPE.
     */
    public static final String SAVETYPE = "cache"; // 状态

}
