package com.cydetia.mobile.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.oauth.impl.OauthProviderHttpImpl;
import com.cydetia.view.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The framework layer against the server stand-in: settings, HTTP providers, the database. */
public class FrameworkLayerTest extends AppTestCase {

	private Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void hostsComeFromTheSetting() {
		assertEquals(server.getBaseUrl() + "/mobile", BaseConfiguration.getMobileHost(context()));
		assertEquals(server.getBaseUrl() + "/mobile/file/upload.json", BaseConfiguration.getFileUpload(context()));
	}

	@Test
	public void providerAddsTheTokenAndParsesTheReply() {
		Context ctx = context();
		AccessToken token = new OauthProviderHttpImpl(ctx).oauth("zhangwei", "123456", BaseConfiguration.getAuthHost(ctx));
		assertNotNull(token.getAccess_token());
		CacheUserData.getInstance().keepToken(token);
		BaseHttpProvider provider = new BaseHttpProvider(ctx) {
		};
		String json = provider.requestGet(BaseConfiguration.getMobileHost(ctx) + "/person/current.json", null, null, null);
		Map<?, ?> card = JSONUtil.parseJSON(json, Map.class);
		assertEquals("张伟", card.get("pName"));
	}

	@Test
	public void errorRepliesBecomeAppExceptions() {
		Context ctx = context();
		try {
			new OauthProviderHttpImpl(ctx).oauth("zhangwei", "wrong", BaseConfiguration.getAuthHost(ctx));
			fail("a wrong password is refused");
		} catch (AppException e) {
			assertEquals(ErrorCode.e9000.code(), e.getErrorCode());
		}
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
