/*
 * Shows one month as a seven-column grid of day numbers, with the days that have a sign-in
 * highlighted. The first day of the month comes from Utils.getSelectCalendar, using the position
 * stored by create. setMonth and setSignInMood fill signedDays, which DayAdapter reads each time
 * it draws a cell. The month filter applies only if setMonth is called before setSignInMood.
 */
package com.cydetia.view.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.yqbang.R;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 签到历史中一个月的日历，已签到的日期高亮
 */
public class CalendarFragment extends Fragment {

	private static final String ARG_POSITION = "position";

	/** 本月的第一天 */
	private Calendar firstDay;
	/** 月份 yyyy-MM */
	private String month;
	/** 已签到的日 */
	private Set<Integer> signedDays = new HashSet<Integer>();
	private DayAdapter adapter;

	/**
	 * The only place the position argument is set; onCreateView reads it back, so the fragment
	 * must be created this way.
	 */
	public static CalendarFragment create(int position) {
		CalendarFragment fragment = new CalendarFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// firstDay is set only here, so DayAdapter can count and draw cells only after
		// onCreateView has run.
		firstDay = Utils.getSelectCalendar(getArguments().getInt(ARG_POSITION));
		GridView gridView = new GridView(getActivity());
		gridView.setNumColumns(7);
		adapter = new DayAdapter();
		gridView.setAdapter(adapter);
		return gridView;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	/**
	 * 设置当月的签到记录（签到时间以 yyyy-MM-dd 开头）
	 */
	public void setSignInMood(List<MPersonMood> moods) {
		signedDays.clear();
		for (MPersonMood mood : moods) {
			String time = mood.getSignTime();
			// Keeps times of at least ten characters that start with the set month, or any month
			// when month is null.
			if (time != null && time.length() >= 10 && (month == null || time.startsWith(month))) {
				// substring(8, 10) is the two-digit day after yyyy-MM-, so a day part of 07 adds
				// 7.
				signedDays.add(Integer.parseInt(time.substring(8, 10)));
			}
		}
		// The adapter exists only after onCreateView; days set earlier are kept and shown once the
		// grid is built.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private class DayAdapter extends BaseAdapter {

		/** 第一天之前的空格数 */
		private int offset() {
			// Blank cells before day 1, with weeks starting on Sunday: a month that starts on
			// Sunday gives 0, and one that starts on Wednesday gives 3.
			return firstDay.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		}

		@Override
		public int getCount() {
			// Blanks plus days in the month, for example 3 + 31 = 34 cells; the last row is left
			// short.
			return offset() + firstDay.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView dayView = (TextView) convertView;
			if (dayView == null) {
				dayView = new TextView(getActivity());
				dayView.setGravity(Gravity.CENTER);
				dayView.setPadding(0, 16, 0, 16);
			}
			// Maps a cell to its day: with an offset of 3, position 3 is day 1, and positions 0 to
			// 2 give 0 or less and are shown blank.
			int day = position - offset() + 1;
			dayView.setText(day > 0 ? String.valueOf(day) : "");
			boolean signed = day > 0 && signedDays.contains(day);
			// Both background and text color are set on every cell, because a recycled view may
			// still carry the previous cell's highlight.
			dayView.setBackgroundResource(signed ? R.color.color_00ace6 : android.R.color.transparent);
			dayView.setTextColor(getResources().getColor(signed ? R.color.color_white : R.color.color_666666));
			return dayView;
		}
	}
}
