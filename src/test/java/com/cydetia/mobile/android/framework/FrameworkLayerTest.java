package com.cydetia.mobile.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.view.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The framework layer: the database. */
public class FrameworkLayerTest extends AppTestCase {

	private Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void databaseTablesComeFromDatabaseXml() {
		SQLiteDatabase db = DBHelper.getWriteConn(context());
		assertTrue(DBHelper.getInsertTables().size() > 0);
		for (String table : DBHelper.getInsertTables().keySet()) {
			Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { table });
			assertEquals(table, 1, c.getCount());
			c.close();
		}
	}
}
