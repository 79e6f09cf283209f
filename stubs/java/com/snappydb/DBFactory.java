// Stand-in for SnappyDB's com.snappydb.DBFactory, which no registry serves.
// Opens the key-value store kept in the app's files dir (see DB).
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {

    public static DB open(Context context) {
        File dir = new File(context.getFilesDir(), "snappydb");
        dir.mkdirs();
        return new DB(dir);
    }
}
