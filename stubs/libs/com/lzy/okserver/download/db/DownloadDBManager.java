/*
 * Stand-in for the okserver library (not served): keeps every DownloadInfo, by tag, in a SQLite
 * database of the app, so downloads outlive the process.
 */
package com.lzy.okserver.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.a_2;
import com.lzy.okserver.download.DownloadInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadDBManager {

    public static final DownloadDBManager INSTANCE = new DownloadDBManager();

    private SQLiteDatabase database;

    private synchronized SQLiteDatabase database() {
        if (database == null) {
            database = new SQLiteOpenHelper(a_2.a().getContext(), "okserver_download.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE download (tag TEXT PRIMARY KEY, info BLOB)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return database;
    }

    public synchronized void replace(DownloadInfo info) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ContentValues values = new ContentValues();
        values.put("tag", info.b());
        values.put("info", bytes.toByteArray());
        database().replace("download", null, values);
    }

    public synchronized void delete(String tag) {
        database().delete("download", "tag = ?", new String[]{tag});
    }

    public synchronized List<DownloadInfo> getAll() {
        List<DownloadInfo> all = Collections.synchronizedList(new ArrayList<>());
        try (Cursor cursor = database().query("download", new String[]{"info"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)))) {
                    all.add((DownloadInfo) in.readObject());
                } catch (IOException | ClassNotFoundException e) {
                    // an entry saved by an older build of the class can't be read: it is left out
                }
            }
        }
        return all;
    }
}
