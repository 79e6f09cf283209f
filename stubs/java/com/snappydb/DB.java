// Stand-in for SnappyDB's com.snappydb.DB, which no registry serves.
// Keeps each key's value for real as one Gson JSON file under the app's files dir.
package com.snappydb;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class DB {

    private final File dir;
    private final Gson gson = new Gson();

    DB(File dir) {
        this.dir = dir;
    }

    private File file(String key) {
        return new File(dir, key + ".json");
    }

    public boolean exists(String key) {
        return file(key).exists();
    }

    /**
     * Writes the array as JSON into the key's file, replacing any earlier value; failures come out
     * as IOException in this stub, where SnappyDB throws its own SnappydbException.
     */
    public void put(String key, Object[] value) throws IOException {
        Writer w = new OutputStreamWriter(new FileOutputStream(file(key)), StandardCharsets.UTF_8);
        try {
            gson.toJson(value, w);
        } finally {
            w.close();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T[] getArray(String key, Class<T> className) throws IOException {
        Reader r = new InputStreamReader(new FileInputStream(file(key)), StandardCharsets.UTF_8);
        try {
            Class<?> arrayClass = java.lang.reflect.Array.newInstance(className, 0).getClass();
            return (T[]) gson.fromJson(r, arrayClass);
        } finally {
            r.close();
        }
    }
}
