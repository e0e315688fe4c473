/*
 * Stores the logged-in person's card in the cache: the ID, the name under "personName" and the
 * whole card as JSON under PERSON_CARD. A null card stores nothing.
 */
package com.cydetia.view.other.cache;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;

/**
 * 保存登录用户的名片
 */
public class PersonCardKeeper {

	public static final String PERSON_CARD = "personCard";

	public static void keep(Context context, MPersonCard personCard) {
		if (personCard == null) {
			return;
		}
		DJCacheUtil.keepPersonID(context, personCard.getpID());
		DJCacheUtil.keep("personName", personCard.getpName());
		DJCacheUtil.keep(PERSON_CARD, JSONUtil.toJSON(personCard));
	}
}
