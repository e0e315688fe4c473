/*
 * Keeps the community configuration and the bottom menu list for one account, holding each in a
 * static field and persisting it as JSON through DJCacheUtil. Every public method first reads the
 * current community ID and person ID from DJCacheUtil and does nothing (or returns null) when
 * either is empty. When those IDs differ from the pair remembered in mCommunityID and mPersonID,
 * the pair is updated and both in-memory caches are dropped, so data from another account is never
 * returned. Reads load lazily from storage under a key built from both IDs, and the title lookups
 * read the menu list through readBottoms.
 */
package com.cydetia.view.main.util;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ConfigManager {

    /**
     * In-memory copy of the configuration for the account in mCommunityID and mPersonID; null
     * means it has not been loaded or was cleared by an account change.
     */
    public static MCommunityComplate config     = null;

    /**
     * Community ID that the in-memory caches belong to; compared against DJCacheUtil on every call
     * to detect a switch.
     */
    public static String             mCommunityID;

    private static String            mPersonID;

    /**
     * In-memory bottom menu list, tied to the same account pair as config and cleared together
     * with it.
     */
    public static List<MPresetMenuMini> bottoms     = null;

    public static void keepConfig(Context context, MCommunityComplate config) {
        // Without both IDs there is no storage key to build, so nothing is cached or written.
        if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()) || StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
            return;
        }
        // An account switch clears both caches, not just config, so a later readBottoms reloads
        // the menu list for the new account instead of showing the old one.
        if (!DJCacheUtil.readCommunityID().equals(mCommunityID) || !DJCacheUtil.readPersonID().equals(mPersonID)) {
            mPersonID = DJCacheUtil.readPersonID();
            mCommunityID = DJCacheUtil.readCommunityID();

            ConfigManager.config = null;
            ConfigManager.bottoms = null;
        }

        ConfigManager.config = config;

        // The storage key combines person ID, community ID and a fixed suffix, so each account
        // keeps its own saved configuration.
        DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(mPersonID,mCommunityID,"CommunityConfig"), JSONUtil.toJSON(config));
    }

    public static MCommunityComplate readConfig(Context context) {
        if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()) || StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
            return null;
        }
        if (!DJCacheUtil.readCommunityID().equals(mCommunityID) || !DJCacheUtil.readPersonID().equals(mPersonID)) {
            mPersonID = DJCacheUtil.readPersonID();
            mCommunityID = DJCacheUtil.readCommunityID();

            ConfigManager.config = null;
            ConfigManager.bottoms = null;
        }
        // Storage is read only on a cache miss; if nothing was saved for this key the method
        // returns null.
        if (config == null) {
            String configJSON = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(mPersonID,mCommunityID,"CommunityConfig"));
            if (configJSON != null) {
                Gson gson = new Gson();
                config = gson.fromJson(configJSON, MCommunityComplate.class);
            }
        }
        return config;
    }

    public static void keepBottoms(Context context, List<MPresetMenuMini> bottoms) {
        if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()) || StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
            return;
        }
        if (!DJCacheUtil.readCommunityID().equals(mCommunityID) || !DJCacheUtil.readPersonID().equals(mPersonID)) {
            mPersonID = DJCacheUtil.readPersonID();
            mCommunityID = DJCacheUtil.readCommunityID();
            ConfigManager.config = null;
            ConfigManager.bottoms = null;
        }
        ConfigManager.bottoms = bottoms;
        // 底部菜单数据
        DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(mPersonID,mCommunityID,"Tab"), JSONUtil.toJSON(bottoms));
    }

    public static List<MPresetMenuMini> readBottoms(Context context) {
        if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()) || StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
            return null;
        }
        if (!DJCacheUtil.readCommunityID().equals(mCommunityID) || !DJCacheUtil.readPersonID().equals(mPersonID)) {
            mPersonID = DJCacheUtil.readPersonID();
            mCommunityID = DJCacheUtil.readCommunityID();
            ConfigManager.config = null;
            ConfigManager.bottoms = null;
        }
        if (bottoms == null) {
            String bottomsJSON = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(mPersonID,mCommunityID,"Tab"));
            if (bottomsJSON != null) {
                Type type = new TypeToken<List<MPresetMenuMini>>() {
                }.getType();
                // The TypeToken keeps the generic element type, so the parsed list holds
                // MPresetMenuMini objects.
                bottoms = JSONUtil.parseJSON(bottomsJSON, type);
            }
        }
        return bottoms;
    }

    /**
     * Returns the name of the first bottom menu item whose ID equals id, or null when id is null,
     * no menu is stored, or nothing matches.
     */
    public static String getTitle(Context mContext, String id) {
        if (id == null) {
            return null;
        }
        List<MPresetMenuMini> bottoms = readBottoms(mContext);
        if (bottoms == null) {
            return null;
        }
        for (MPresetMenuMini item : bottoms) {
            if (id.equals(item.getmID())) {
                return item.getmName();
            }
        }
        return null;
    }
    
    /**
     * Same lookup as getTitle but matches on the item code, so two items sharing a code resolve to
     * the first one in list order.
     */
    public static String getTitleWithCode(Context mContext, String code) {
        if (code == null) {
            return null;
        }
        List<MPresetMenuMini> bottoms = ConfigManager.readBottoms(mContext);
        if (bottoms == null) {
            return null;
        }
        for (MPresetMenuMini item : bottoms) {
            if (code.equals(item.getCode())) {
                return item.getmName();
            }
        }
        return null;
    }

    /**
     * Stores only the menu list, under the same "Tab" key as keepBottoms; the config argument is
     * not written anywhere here.
     */
    public static void keepConfigs(Context context, List<MPresetMenuMini> bottoms, String config) {
        if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()) || StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
            return;
        }
        if (!DJCacheUtil.readCommunityID().equals(mCommunityID) || !DJCacheUtil.readPersonID().equals(mPersonID)) {
            mPersonID = DJCacheUtil.readPersonID();
            mCommunityID = DJCacheUtil.readCommunityID();
            ConfigManager.config = null;
            ConfigManager.bottoms = null;
        }
        ConfigManager.bottoms = bottoms;

        // 底部菜单数据
        DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(mPersonID,mCommunityID,"Tab"), JSONUtil.toJSON(bottoms));
    }
}
