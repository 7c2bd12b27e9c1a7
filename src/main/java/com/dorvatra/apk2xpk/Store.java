/*
 * SQLite helper that keeps conversion history in the database file cxpk.db at schema version 1,
 * created with a single history table. add inserts a record, list reads the newest 100 by
 * timestamp, delete removes one row by _id, and clear removes every row. Each call gets the
 * database through the helper.
 */
package com.dorvatra.apk2xpk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class Store extends SQLiteOpenHelper {

  public Store(Context c) {
    super(c, "cxpk.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE history(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,path TEXT,size INTEGER,kind INTEGER,ts INTEGER)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /**
   * The id field is not written, because SQLite assigns _id through AUTOINCREMENT.
   */
  public void add(Item it) {
    ContentValues cv = new ContentValues();
    cv.put("name", it.name);
    cv.put("path", it.path);
    cv.put("size", it.size);
    cv.put("kind", it.kind);
    cv.put("ts", it.ts);
    getWritableDatabase().insert("history", null, cv);
  }

  public List<Item> list() {
    List<Item> out = new ArrayList<Item>();
    Cursor c = getReadableDatabase().rawQuery(
        "SELECT _id,name,path,size,kind,ts FROM history ORDER BY ts DESC LIMIT 100", null);
    while (c.moveToNext()) {
      Item it = new Item();
      it.id = c.getLong(0);
      it.name = c.getString(1);
      it.path = c.getString(2);
      it.size = c.getLong(3);
      it.kind = c.getInt(4);
      it.ts = c.getLong(5);
      out.add(it);
    }
    // The cursor is closed only after every row has been read into a new Item.
    c.close();
    return out;
  }

  public void delete(long id) {
    getWritableDatabase().delete("history", "_id=?", new String[] { String.valueOf(id) });
  }

  public void clear() {
    getWritableDatabase().delete("history", null, null);
  }

  public static class Item {
    public long id;
    public String name;
    public String path;
    public long size;
    public int kind;
    public long ts;
  }
}
