/*
 * Local SQLite cache of contact lists, keyed by user ID and community ID, in the table named by
 * Constants.TABLE_ADDRESS. insertToPerson replaces a user's list for a community in one
 * transaction. It stores some columns for lookup and sorting plus the whole person as Gson JSON in
 * content. The finders read only content back and rebuild MContactPerson objects ordered by py.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.other.db.BaseDBDao;
import com.cydetia.view.other.util.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录本地缓存(cydetia_address)
 */
public class AddressDao extends BaseDBDao {

	private String mTableName;
	private Gson gson;

	public AddressDao(Context context) {
		super(context);
		mTableName = Constants.TABLE_ADDRESS;
		gson = new Gson();
	}

	/**
	 * 覆盖保存某用户在某社区的通讯录
	 */
	public void insertToPerson(String userID, String communityID, List<MContactPerson> persons) {
		// Empty IDs or a null list make this a no-op, while an empty list passes the check and
		// clears the stored contacts.
		if (StringUtil.isEmpty(userID) || StringUtil.isEmpty(communityID) || persons == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		// If the database is not open, nothing is written and no error is reported.
		if (db.isOpen()) {
			db.beginTransaction();
			try {
				// Deleting inside the same transaction makes the save a full replace; if anything
				// throws before setTransactionSuccessful, the delete and the inserts are rolled
				// back together.
				db.delete(mTableName, "uid=? and communityID=?", new String[] { userID, communityID });
				ContentValues values;
				for (MContactPerson person : persons) {
					values = new ContentValues();
					values.put("uid", userID);
					values.put("communityID", communityID);
					values.put("pID", person.getpID());
					values.put("pName", person.getpName());
					values.put("py", person.getPy());
					values.put("jm", person.getJm());
					values.put("logo", person.getLogo());
					values.put("dep", person.getDep());
					values.put("pos", person.getPos());
					// content holds the full serialized person and is the only column read back;
					// pID and py serve the lookups and the sort below.
					values.put("content", gson.toJson(person));
					db.insert(mTableName, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 查询某用户在某社区的通讯录
	 */
	public List<MContactPerson> findAllPersonByUid(String userID, String communityID) {
		return query("uid=? and communityID=?", new String[] { userID, communityID });
	}

	/**
	 * 查询通讯录中的一个人
	 */
	public MContactPerson findOnePersonByUid(String userID, String communityID, String personID) {
		List<MContactPerson> list = query("uid=? and communityID=? and pID=?", new String[] { userID, communityID, personID });
		// Returns the first match, or null when nothing matched or the query returned null.
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	private List<MContactPerson> query(String where, String[] args) {
		// Any empty argument returns null rather than an empty list, so callers must handle both
		// results.
		for (String arg : args) {
			if (StringUtil.isEmpty(arg)) {
				return null;
			}
		}
		List<MContactPerson> list = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			list = new ArrayList<MContactPerson>();
			// Reads only the content column for the matching rows, sorted by py ascending.
			Cursor cursor = db.query(mTableName, new String[] { "content" }, where, args, null, null, "py ASC");
			while (cursor.moveToNext()) {
				list.add(gson.fromJson(cursor.getString(0), MContactPerson.class));
			}
			cursor.close();
		}
		return list;
	}
}
