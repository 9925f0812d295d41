/*
 * Stores phone and password rows in the User table of the XFGOV.db SQLite database, opened through
 * DBHelper. The constructor takes a writable handle into the db field and creates the table if it
 * is missing. Each public operation then takes its own handle from the helper, runs inside a
 * transaction where it opens one, and closes that handle in finally. Add calls IsExist before
 * inserting, so the duplicate check and the insert use separate handles.
 */
package com.tb.gov.xf.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.tb.gov.xf.app.entity.UserBean;
import cn.tb.gov.xf.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户表数据库操作类
 */
public class UserDAO {
	public static final String APP_DIR_MAIN = "XFGOV";

	private SQLiteDatabase db;

	private Context mContext;

	private DBHelper dbHelper;

	/** 数据库名 */
	private static final String DATABASE_NAME = "XFGOV.db";
	/** 表名 */
	private static final String TableName = "User";
	/** TAG */
	private static final String DbLogTag = "DbLogTag";

	public static final String strCreateSql = "CREATE TABLE IF NOT EXISTS User"
			+ "(" + "id integer primary key autoincrement," +

			"phone varchar(20)," + "psw varchar(50)" + ")";

	public UserDAO(Context context) {
		mContext = context;
		Log.i("DB PATH:", DATABASE_NAME);
		dbHelper = new DBHelper(mContext, DATABASE_NAME);
		db = dbHelper.getWritableDatabase();
		CreateTable();
	}

	/**
	 * 创建表
	 */
	private void CreateTable() {
		// A count of 0 in sqlite_master means there is no User table yet, so only then is the
		// create statement run; any exception is ignored and construction still completes.
		String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' and name='User'";
		try {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int result = cursor.getInt(0);
				if (result == 0) {
					db.execSQL(strCreateSql);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 删掉表然后再创建表
	 */
	public void DropAndCreateTable() {
		// All stored users are lost; the recreated table is empty.
		db.execSQL("DROP TABLE IF EXISTS " + TableName);
		db.execSQL(strCreateSql);
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * 根据id 删除对应的用户
	 * 
	 * @param ID
	 */
	public void Delete(int ID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// An id with no matching row deletes nothing and reports nothing.
			db.delete(TableName, "id= ? ", new String[] { String.valueOf(ID) });
		} finally {
			db.close();
		}
	}

	/**
	 * 插入用户数据
	 * 
	 * @param user
	 */
	public int Add(UserBean user) {
		// Results: -1 when the phone already exists, 0 when insert throws, otherwise what insert
		// returns, which is the new row id, or -1 if it fails without throwing.
		int row = 0;
		String where = "phone='" + user.getPhone() + "'";
		if (IsExist(where)) {// 已经存在
			row = -1;
		} else {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// 开始事务
			db.beginTransaction();
			try {
				row = (int) db.insert(TableName, null, MakeValues(user));
				// 事务被成功处理
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.i("db", "新增数据失败");
			} finally {
				// 完成数据处理
				db.endTransaction();
				db.close();
			}
		}
		return row;
	}

	/**
	 * 根据手机号修改密码
	 * 
	 * @param phone
	 * @param psw
	 */
	public void Updata(String phone, String psw) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 开始事务
		db.beginTransaction();
		try {
			// Arguments bind in order, psw to the first ? and phone to the second; every row with
			// that phone changes, and a phone with no row changes nothing without any signal.
			String sql = "update " + TableName + " SET psw= ?";
			sql += " where phone= ?";
			db.execSQL(sql, new Object[] { psw, phone });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.i("db", "修改数据失败");
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 获取用户集合
	 * 
	 * @return List<UserBean>
	 */
	public List<UserBean> GetList() {
		List<UserBean> resultList = new ArrayList<UserBean>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			String sql = "select * from " + TableName;
			Cursor cursor = db.rawQuery(sql, null);
			// Columns are found by name, so the order from select * does not matter; if anything
			// throws, the rows collected so far are still returned.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				UserBean user = new UserBean();
				user.setId(cursor.getString(cursor.getColumnIndex("id")));
				user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				user.setPsw(cursor.getString(cursor.getColumnIndex("psw")));
				resultList.add(user);
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.i(DbLogTag, e.getMessage());
		} finally {
			db.endTransaction();
			db.close();
		}
		return resultList;
	}

	/**
	 * 根据where条件判断是否存在用户信息
	 * 
	 * @param where
	 *            sql语句查询条件
	 * @return Boolean
	 */
	public Boolean IsExist(String where) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			String sql = "select 1 from " + TableName;
			// where is appended as raw SQL text; when it is empty the query is unfiltered, so the
			// result is true whenever the table holds any row. Errors are logged and give false.
			if (!StringUtils.isEmpty(where) && where != null) {
				sql = sql + " where " + where;
			}
			Cursor cursor = db.rawQuery(sql, null);
			// 判断对应的信息在数据库中是否存在，存在则不再存储,避免重复
			boolean exist = cursor.getCount() > 0;
			cursor.close();
			return exist;
		} catch (Exception e) {
			Log.i(DbLogTag, e.getMessage());
		} finally {
			db.endTransaction();
			db.close();
		}
		return false;
	}

	/**
	 * 添加ContentValues
	 * 
	 * @param UserBean
	 *            user
	 * @return ContentValues
	 */
	private ContentValues MakeValues(UserBean user) {
		ContentValues cv = new ContentValues();

		cv.put("id", user.getId());
		cv.put("phone", user.getPhone());
		cv.put("psw", user.getPsw());


		return cv;
	}

}
