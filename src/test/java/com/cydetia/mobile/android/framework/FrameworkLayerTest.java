/*
 * Tests three framework parts against the running app under Robolectric. Every table DBHelper
 * lists for inserts must exist in the database. Destroying one activity must not hide a progress
 * dialog shown by another. A handler cancelled while its MAsyncTask runs must never receive the
 * result.
 */
package com.cydetia.mobile.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.view.AppTestCase;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The framework layer: the database, background tasks and the shared progress dialog. */
public class FrameworkLayerTest extends AppTestCase {

	/**
	 * The Robolectric application context, used by every test here.
	 */
	private Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void databaseTablesComeFromDatabaseXml() {
		SQLiteDatabase db = DBHelper.getWriteConn(context());
		assertTrue(DBHelper.getInsertTables().size() > 0);
		for (String table : DBHelper.getInsertTables().keySet()) {
			// sqlite_master lists the schema, so exactly one row per name shows that the table was
			// created.
			Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { table });
			assertEquals(table, 1, c.getCount());
			c.close();
		}
	}

	@Test
	public void closingAScreenHidesOnlyItsOwnProgressDialog() throws Exception {
		ActivityController<MainActivity> older = Robolectric.buildActivity(MainActivity.class, logIn("zhangwei", "123456")).setup();
		// Lets the main window's background loading finish before the second screen starts, so its
		// results do not arrive in the middle of the test.
		finishBackgroundWork();
		ActivityController<LoginActivity> newer = Robolectric.buildActivity(LoginActivity.class).setup();
		newer.get().progressShow("登录中...");
		ProgressLoading shown = ProgressLoading.getProgressDialog();
		// Destroying the older screen first checks that it leaves the newer screen's dialog
		// showing. Destroying the newer one must then hide the dialog and clear the shared
		// instance.
		older.pause().stop().destroy();
		assertTrue(shown.isShowing());
		newer.pause().stop().destroy();
		assertFalse(shown.isShowing());
		assertNull(ProgressLoading.getProgressDialog());
	}

	@Test
	public void aCallbackCanceledWhileItsTaskRunsGetsNoResult() {
		final boolean[] delivered = new boolean[1];
		final boolean[] finished = new boolean[1];
		DataCallbackHandler<Void, Void, String> handler = new DataCallbackHandler<Void, Void, String>() {
			@Override
			public void onSuccess(String result) {
				delivered[0] = true;
			}

			@Override
			public void onHandleFinal() {
				finished[0] = true;
			}
		};
		new MAsyncTask<Void, Void, String>(handler) {
			@Override
			protected String doBackground(Void... params) {
				return "done";
			}
		}.execute();
		// The cancel comes right after execute, while the task may still be running. The test
		// waits for the final callback and then checks that the success callback was skipped.
		handler.canceled(true);
		waitUntil(() -> finished[0]);
		assertFalse(delivered[0]);
	}
}
