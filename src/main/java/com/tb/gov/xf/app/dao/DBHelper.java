/*
 * A SQLiteOpenHelper for a database whose name the caller supplies, at schema version 1. onCreate
 * runs UserDAO.strCreateSql once, when the database file is first created; onUpgrade is empty, so
 * there is no migration step.
 */
package com.tb.gov.xf.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类：打开指定名称的数据库，首次创建时建用户表
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which currently changes nothing.
     */
    private static final int VERSION = 1;

    public DBHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserDAO.strCreateSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
