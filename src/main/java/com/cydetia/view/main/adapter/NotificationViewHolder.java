/*
 * Plain holder of public view references for notification list rows, grouped by name prefix into
 * booking, comment, follow, request, service, system and new-system rows, plus the agree, refuse
 * and stop controls. It has no logic of its own; other code fills the fields and reads them back.
 */
package com.cydetia.view.main.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MTextView;

/**
 * 通知列表项的控件持有者
 */
public class NotificationViewHolder {

	/**
	 * Views of a booking row: container, summary, avatar, name and time.
	 */
	public RelativeLayout booking_rl;
	public TextView booking_summary;
	public ImageView booking_user_head;
	public TextView booking_user_name;
	public TextView booking_user_time;
	/**
	 * Agree, refuse and stop controls shown on a row.
	 */
	public TextView button_agree;
	public TextView button_refuse;
	public TextView button_stop;
	/**
	 * Views of a comment row, including its status text.
	 */
	public RelativeLayout comment_rl;
	public TextView comment_status;
	public TextView comment_summary;
	public ImageView comment_user_head;
	public TextView comment_user_name;
	public TextView comment_user_time;
	public TextView deal_msg;
	public RelativeLayout dealed;
	/**
	 * Views of a follow row.
	 */
	public TextView follow_msg;
	public RelativeLayout follow_rl;
	public TextView follow_time;
	public ImageView icon_agree;
	/**
	 * Views of a new-system row; its head is an IconView rather than an ImageView.
	 */
	public IconView new_system_head;
	public TextView new_system_main;
	public TextView new_system_msg;
	public TextView new_system_notice;
	public RelativeLayout new_system_rl;
	public TextView new_system_time;
	public TextView new_system_url;
	public RelativeLayout no_dealed;
	/**
	 * Views of a request row, including its status text.
	 */
	public RelativeLayout request_rl;
	public TextView request_status;
	public TextView request_summary;
	public ImageView request_user_head;
	public TextView request_user_name;
	public TextView request_user_time;
	/**
	 * Views of a service row; the summary is an MTextView.
	 */
	public IconView service_icon;
	public RelativeLayout service_rl;
	public MTextView service_summary;
	public TextView service_time;
	public TextView service_title;
	/**
	 * Views of a system row.
	 */
	public IconView system_head;
	public TextView system_msg;
	public TextView system_notice;
	public RelativeLayout system_rl;
	public TextView system_time;
	public TextView system_url;
}
