/*
 * Opens the app's SQLite file database.db through Android's SQLiteOpenHelper and defines its
 * schema from the Configs constant classes. The first time a database is requested, the framework
 * calls onCreate. onCreate creates the projects, checks, gps and professional tables, each with an
 * autoincrement _id key and TEXT columns. A higher VERSION makes the framework call onUpgrade,
 * which simply reruns onCreate.
 */
package com.calbedor.bndq.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "database.db";
    /**
     * Kept only so that callers can get back, through getContext, the Context the helper was built
     * with.
     */
    private Context context;

    /**
     * Raising this above 1 triggers onUpgrade on existing installs. Lowering it makes
     * SQLiteOpenHelper fail on open with a downgrade error.
     */
    public static final int VERSION = 1;

    public SQLHelper(Context context) {
        // A null CursorFactory means the default cursors are used. The file is not opened here; it
        // opens on the first getReadableDatabase or getWritableDatabase call.
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Runs once, inside the framework's transaction, when database.db has no schema version yet.
     * Column names from the constant classes are joined into the SQL unquoted, so each one must be
     * a valid identifier.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建数据
        String sql = "create table if not exists "
                + ProjectConfigs.TABLE_PROJECT
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ProjectConfigs.ID + " TEXT , "
                + ProjectConfigs.NAME + " TEXT , "
                + ProjectConfigs.TRADE + " TEXT , "
                + ProjectConfigs.CREATEUSER + " TEXT , "
                + ProjectConfigs.CREATETIME + " TEXT , "
                + ProjectConfigs.SAVETYPE
                + " TEXT)";

        db.execSQL(sql);

        // In this table checkid is UNIQUE, so inserting a second row with an existing checkid is
        // rejected. Several rows with a null checkid are still allowed, because SQLite treats
        // nulls as distinct.
        sql = "create table if not exists "
                + CheckConfigs.TABLE_CHECK
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CheckConfigs.TASKID + " TEXT , "
                + CheckConfigs.CHECKID + " TEXT UNIQUE, "
                + CheckConfigs.POSITION + " TEXT , "
                + CheckConfigs.JUDGE + " TEXT , "
                + CheckConfigs.MJUDGE + " TEXT , "
                + CheckConfigs.PICTURE + " TEXT , "
                + CheckConfigs.PICTURETIME + " TEXT , "
                + CheckConfigs.INSTRUMENT + " TEXT , "
                + CheckConfigs.TEXT + " TEXT , "
                + CheckConfigs.WATCHOPTION + " TEXT , "
                + CheckConfigs.COMPLETE + " TEXT , "
                + CheckConfigs.ABNORMAL + " TEXT , "
                + CheckConfigs.FAILED + " TEXT , "
                + CheckConfigs.ERRINFO
                + " TEXT)";

        db.execSQL(sql);

        sql = "create table if not exists "
                + GpsConfigs.TABLE_GPS
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + GpsConfigs.JINGDU + " TEXT , "
                + GpsConfigs.WEIDU
                + " TEXT)";

        db.execSQL(sql);
        // Logcat markers under the tag qwe show how far table creation got.
        Log.i("qwe", "3434343");

        sql = "create table if not exists "
                + ProfessionalTasksConfigs.TABLE_PROFESSIONAL
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ProfessionalTasksConfigs.ID + " TEXT , "
                + ProfessionalTasksConfigs.NAME + " TEXT , "
                + ProfessionalTasksConfigs.TASKID + " TEXT , "
                + ProfessionalTasksConfigs.JUDGE + " TEXT , "
                + ProfessionalTasksConfigs.PICTURE + " TEXT , "
                + ProfessionalTasksConfigs.TEXT + " TEXT , "
                + ProfessionalTasksConfigs.INSTRUMENT + " TEXT , "
                + ProfessionalTasksConfigs.POSITION + " TEXT , "
                + ProfessionalTasksConfigs.DEVICE + " TEXT , "
                + ProfessionalTasksConfigs.DEVICENUM + " TEXT , "
                + ProfessionalTasksConfigs.ORDER + " TEXT , "
                + ProfessionalTasksConfigs.ERRORRANK + " TEXT , "
                + ProfessionalTasksConfigs.WATCHOPTION + " TEXT , "
                + ProfessionalTasksConfigs.ERRINFO + " TEXT , "
                + ProfessionalTasksConfigs.RIGHTWATCHOPTION + " TEXT , "
                + ProfessionalTasksConfigs.RIGHTNUMSTART + " TEXT , "
                + ProfessionalTasksConfigs.RIGHTNUMEND + " TEXT , "
                + ProfessionalTasksConfigs.CREATEUSER + " TEXT , "
                + ProfessionalTasksConfigs.CREATETIME
                + " TEXT)";

        db.execSQL(sql);
        Log.i("qwe", "11111111111111111111");
    }

    public static final String TABLE_NEWS = "news";
    public static final String TABLE_USERS = "users";
    public static final String TABLE_CHANNEL = "channel";
    public static final String TABLE_READING_CHANNEL = "reading";

    public static final String SELECTED = "selected";
    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String HEADIMAGE = "headimage";
    public static final String NICKNAME = "nickname";
    public static final String PHONENUM = "phonenum";
    public static final String PASSWOED = "password";
    public static final String NEWSURL = "news_url";
    public static final String NEWSTIME = "news_time";
    public static final String NEWSCOMMON = "news_common";
    public static final String IMAGEURL = "image_url";
    public static final String NEWSTOP = "news_top";
    public static final String NEWSPERSON = "news_person";
    public static final String CONTENT = "content";
    public static final String ORDERID = "orderId";

    public static final String CHANNEL_URL = "channel_url";
    public static final String CHANNEL_CID = "channel_cid";
    public static final String CHANNEL_TYPE = "channel_type";

    public static final String NEWS_LIST_JSON = "news_list_json";
    public static final String NEWS_LIST_URL = "news_list_url";

    public static final String NEWS_LIST_TIME = "news_list_time";

    /**
     * This differs from ProjectConfigs.SAVETYPE, whose column in the projects table is named
     * cache.
     */
    public static final String SAVETYPE = "save_type";

    /**
     * Every statement uses create table if not exists, so rerunning onCreate only adds tables that
     * are absent. Columns added to an existing table's definition are not applied, and no data is
     * dropped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

}
