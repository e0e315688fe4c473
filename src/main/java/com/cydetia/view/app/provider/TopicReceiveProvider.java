/*
 * Local store of received PresetMenu entries, with every call scoped by communityID.
 * TopicServiceImpl refreshes it through list and deleteAndSave after fetching menus from the
 * server. It also calls loadPresetMenuByID as the fallback when the server lookup fails or returns
 * null.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.app.model.PresetMenu;

import java.util.List;

/**
 * 本地保存的导航菜单（接收的话题）
 */
public interface TopicReceiveProvider {

	List<PresetMenu> list(String communityID) throws AppException;

	boolean save(String communityID, PresetMenu model) throws AppException;

	Integer deleteAndSave(String communityID, List<PresetMenu> list) throws AppException;

	Integer delete(String communityID, String id) throws AppException;

	Integer update(String communityID, List<PresetMenu> list) throws AppException;

	boolean update(String communityID, PresetMenu p) throws AppException;

	boolean updateUnreadCount(String communityID, String mID, Integer count, String unreadUpdataTime) throws AppException;

	boolean updateUnreadTime(String communityID, String unreadUpdataTime) throws AppException;

	PresetMenu loadPresetMenuByID(String communityID, String mID) throws AppException;
}
