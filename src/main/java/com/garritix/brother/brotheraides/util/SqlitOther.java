package com.garritix.brother.brotheraides.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.UserProfile;

/**
 * The accounts that signed in on this device, one row per user id in the database "other.db":
 * add records the user now in the user store (phone, nickname, avatar) with the time.
 */
public class SqlitOther extends SQLiteOpenHelper {

    public static final String TABLE = "login_account";

    public SqlitOther(Context context) {
        super(context, "other.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT PRIMARY KEY, phone TEXT, nickname TEXT, headpic TEXT, login_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds or replaces the row of the signed-in user; nothing is written when no user is signed in.
     */
    public void add() {
        UserProfile user = ComponentRegistry.getUserProfile();
        String uid = user.getUid();
        if (TextUtils.isEmpty(uid)) return;
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("phone", user.getPhone());
        values.put("nickname", user.getNickname());
        values.put("headpic", user.getHeadPic());
        values.put("login_time", System.currentTimeMillis());
        SQLiteDatabase db = getWritableDatabase();
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }
}
