/*
 * Keeps the server-assigned user key in a local SQLite table user_key, read and written through
 * the helper's lazily opened database.
 */
package zaldaza.gry.piotr.lenart.com.grastatki.Net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends SQLiteOpenHelper {

    public DatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user_key (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'key' INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards the stored key, so Query treats the user as new and sends add again.
        db.execSQL("DROP TABLE IF EXISTS user_key");
        onCreate(db);
    }

    public boolean insert(int Key){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("key", Key);
        // Throws SQLException if the insert fails, so the true result is reached only on success.
        db.insertOrThrow("user_key",null,values);
        db.close();
        return true;
    }

    public int getAll(){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM user_key",null);
        int k = -1;
        // Returns the key of the last row read, or -1 when the table is empty.
        while(cursor.moveToNext()){

            k=cursor.getInt(cursor.getColumnIndex("key"));

        }
        cursor.close();

        return k;
    }

    public int DeleteField(String id){
        SQLiteDatabase db = getWritableDatabase();
        return db.delete("user_key", "_id = ? ", new String[]{id});
    }

    public void UpdateField(int key_id){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv= new ContentValues();
        cv.put("key",key_id);
        // Only the row with _id 1 changes, which is the row the first insert on a fresh table
        // gets.
        db.update("user_key",cv,"_id = ? ",new String[]{"1"});
        db.close();
    }
}
