/*
 * Base for the local DAOs. It keeps the Context and gets a write or read connection from DBHelper
 * on each call, so subclasses just ask for a connection per operation.
 */
package com.cydetia.view.other.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.database.DBHelper;

/**
 * 数据库访问基类：共用DBHelper的读写连接
 */
public class BaseDBDao {

	protected Context mContext;

	public BaseDBDao(Context context) {
		mContext = context;
	}

	protected SQLiteDatabase getWritableDatabase() {
		return DBHelper.getWriteConn(mContext);
	}

	protected SQLiteDatabase getReadableDatabase() {
		return DBHelper.getReadConn(mContext);
	}
}
