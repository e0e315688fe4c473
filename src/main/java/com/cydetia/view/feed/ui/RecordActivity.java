/*
 * Drives a voice recording screen where the user records, pauses, resumes, stops, plays back, and
 * then discards or saves a clip under an editable title. Recording goes through the recorder from
 * DJRecorder.mediaManager() and playback through DJPlayer.player(). Handlers read the numeric
 * getState() values of both to pick which button row to show and which dialog to raise. Recorder
 * callbacks swap the level icon, update the timer and stop recording once the time reaches 300. A
 * notification is raised in onStop while the recorder is in state 1 and is kept current through
 * notif_handler until onStart clears it. Saving renames the final record file to the title plus
 * ".amr" and returns its path with Constants.RECORD_FINISH.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.component.media.DJRecorder;
import com.cydetia.mobile.android.framework.component.media.exception.InRecordingException;
import com.cydetia.mobile.android.framework.component.media.exception.InSuspendException;
import com.cydetia.mobile.android.framework.component.media.exception.NoAuthorityException;
import com.cydetia.mobile.android.framework.component.media.exception.RecordTooShortException;
import com.cydetia.mobile.android.framework.component.media.handler.IPlayerListener;
import com.cydetia.mobile.android.framework.component.media.handler.IRecordListener;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.yqbang.R;

import java.io.File;
import java.util.Date;

/**
 * Screen state lives in the recorder and player objects, not in fields here, so each handler
 * re-reads getState() and toggles the button rows to match. onStop treats state 1 as recording.
 * The start button resumes from state 2. The back paths guard state 3 with the unsaved-recording
 * prompt.
 */
public class RecordActivity extends BaseTopActivity {
	/** 正在录制Notif的状态*/
	private boolean isNotif = false;

	/**
	 * Set in loadLayout. Every recording action and every getState() check below goes through it,
	 * so it must exist before setListener registers the callbacks.
	 */
	private DJRecorder recordManager;
	/**
	 * The visible rows make up the screen's mode: start/suspend/stop while recording,
	 * restart/continue after stopping, and stop_play during playback.
	 */
	private LinearLayout record_start_ll, record_stop_ll, record_suspend_ll,record_restart_ll,record_continue_ll,record_stop_play_ll;

	/** 录音时长 */
	private TextView voice_length,voice_length_play;

	private String title;
	/**
	 * Copy of the default title built in findView. Most handlers put it back whenever the title
	 * field has been left empty.
	 */
	private String temp_title;
	/**
	 * Used only to hide the soft keyboard after actions, always with the title field's window
	 * token.
	 */
	private InputMethodManager inputManager;
	private EditText record_title;
	/** Notif 展示时间由于分钟和秒钟*/
	private String notif_min ="", notif_second ="";
	/**
	 * Main-thread handler that hides the transient message popup after 500 or 1000 ms and posts
	 * the playback-failure layout reset.
	 */
	private Handler mHandler =  new Handler();
	/**
	 * Besides the layout, fetches the recorder through the static DJRecorder.mediaManager() call;
	 * setListener and all click handling dereference it.
	 */
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_record);
		// 得到录音器
		recordManager = DJRecorder.mediaManager();
	}

	@Override
	protected void findView() {
		// 获得左,右两个TextView
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(getResources().getString(R.string.btn_done));
		// 上面标题栏
		topbarView.setTitle(getResources().getString(R.string.btn_record));
		record_title = (EditText) findViewById(R.id.record_title);
		inputManager = (InputMethodManager) record_title.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		record_content = (RelativeLayout) findViewById(R.id.record_content);
		record_oparetion = (RelativeLayout) findViewById(R.id.record_oparetion);
		voice_length = (TextView) findViewById(R.id.voice_length);
		voice_length_play = (TextView) findViewById(R.id.voice_length_play);
		record_start_ll = (LinearLayout) findViewById(R.id.record_start_ll);// 开始
		record_stop_ll = (LinearLayout) findViewById(R.id.record_stop_ll);// 停止
		record_restart_ll = (LinearLayout) findViewById(R.id.record_restart_ll);// 重新开始
		record_continue_ll = (LinearLayout) findViewById(R.id.record_continue_ll);// 欣赏
		record_suspend_ll = (LinearLayout) findViewById(R.id.record_suspend_ll);// 暂停
		record_stop_play_ll = (LinearLayout) findViewById(R.id.record_stop_play_ll);// 停止播放
		// 内容区
		record_content_view = (ImageView) findViewById(R.id.record_content_view);
		record_popup = (LinearLayout) findViewById(R.id.record_popup);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		record_exp_short = (TextView) findViewById(R.id.record_exp_short);
		// The default title is the record label, a dash, and DateUtil.getDateNumber of the current
		// time. temp_title keeps a copy so it can be restored when the field is emptied.
		title = getResources().getString(R.string.btn_record) + "-"
				+ DateUtil.getDateNumber(new Date());
		record_title.setText(title);
		temp_title = title;
		seekbar = (ProgressBar) findViewById(R.id.seekbar);
	}

	/**
	 * 设置监听
	 */
	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
		voice_length.setOnClickListener(this);
		voice_length_play.setOnClickListener(this);
		record_start_ll.setOnClickListener(this);
		record_stop_ll.setOnClickListener(this);
		record_restart_ll.setOnClickListener(this);
		record_continue_ll.setOnClickListener(this);
		record_suspend_ll.setOnClickListener(this);
		record_stop_play_ll.setOnClickListener(this);
		record_oparetion.setOnClickListener(this);
		record_title.setOnClickListener(this);
		// The keyboard action key restores the default title if the field is empty and shows the
		// content area again. Returning false leaves the editor's own action handling in place.
		record_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ("".equals(record_title.getText().toString())) {
					record_title.setText(temp_title);
				}
				record_content.setVisibility(View.VISIBLE);
				record_content_view.setVisibility(View.VISIBLE);
				return false;
			}
		});
		// 录音监听
		recordManager.setRecordListener(new IRecordListener() {

			@Override
			public void onVolumeChange(double volume) {
				// The cast applies to volume before the division, so this is integer division of
				// the truncated level in steps of 2000. For example, 4500.7 becomes 4500, 4500 /
				// 2000 = 2, and record3 is shown. Levels of 14000 and up reach the default branch,
				// which shows the same image as case 7.
				switch ((int) volume / 2000) {
				case 0:
					record_content_view.setImageResource(R.drawable.record0);
					break;
				case 1:
					record_content_view.setImageResource(R.drawable.record7);
					break;
				case 2:
					record_content_view.setImageResource(R.drawable.record3);
					break;
				case 3:
					record_content_view.setImageResource(R.drawable.record4);	
					break;
				case 4:
					record_content_view.setImageResource(R.drawable.record6);
					break;
				case 5:
					record_content_view.setImageResource(R.drawable.record8);
					break;
				case 6:
					record_content_view.setImageResource(R.drawable.record2);
					break;
				case 7:
					record_content_view.setImageResource(R.drawable.record1);
					break;
				default:
					record_content_view.setImageResource(R.drawable.record1);
					break;
				}
			}

			@Override
			public void onTimeChange(int time) {
				// Only after setNotif has run does each tick also refresh the notification through
				// notif_handler message 0, which needs notif to exist.
				if(isNotif){
					notif_handler.sendEmptyMessage(0);
				}

				// The timer shows the recorder's own getRecordTime rather than the time argument.
				voice_length.setText(TimeUtil.convertTime(recordManager.getRecordTime()));

				// At a time of 300 or more, the recording is stopped through the same stopRecord
				// path as the stop button. The time-limit message is shown for 1000 ms.
				if (time >= 300) {
					record_popup.setVisibility(View.VISIBLE);
					voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
					record_exp_short.setText(mContext.getResources().getString(R.string.record_ac_five_min));
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							voice_rcd_hint_tooshort.setVisibility(View.GONE);
							record_popup.setVisibility(View.GONE);
						}
					}, 1000);
					stopRecord();
				}
			}

			
			@Override
			public void pauseRecord() {
				
			}
		});

	}

	/**
	 * View的click事件
	 */
	@Override
	public void onClickEvent(View view) {
		// Buttons, the title field, the content area and the top bar all report here. Most
		// branches first put the default title back if the field is empty, then adjust
		// visibilities.
		switch (view.getId()) {
		case R.id.topbar_left:
			// In state 1 the prompt is raised without pausing the recorder. Giving up in the
			// dialog calls restoreRecord and closes the screen.
			if (1 == recordManager.getState()) {
				record_start_ll.setPadding(34, 0, 0, 0);
				if ("".equals(record_title.getText().toString())) {
					record_title.setText(temp_title);
				}
				showDialog(this, 1);
			} else if (3 == recordManager.getState()) {
				DJPlayer player = DJPlayer.player();
				if (1 == player.getState() || 2 == player.getState()) {
					record_start_ll.setPadding(0, 0, 0, 0);
					if ("".equals(record_title.getText().toString())) {
						record_title.setText(temp_title);
					}
					DJPlayer.player().stop();
					seekbar.setVisibility(View.GONE);
					record_content.setVisibility(View.VISIBLE);
					record_content_view.setVisibility(View.VISIBLE);
					record_stop_play_ll.setVisibility(View.GONE);
					record_restart_ll.setVisibility(View.VISIBLE);
					record_continue_ll.setVisibility(View.VISIBLE);
					voice_length.setVisibility(View.VISIBLE);
					voice_length_play.setVisibility(View.GONE);
				}
				showDialog(this, 1);
			} else {
				// In any other recorder state the screen closes without a prompt.
				finish();
				inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.topRightTV:
			// The title is passed through StringUtil.stringFilter and written back before the
			// checks, so the emptiness test and the file name both see the filtered text.
			String script = record_title.getText().toString();
			script = StringUtil.stringFilter(script);
			record_title.setText(script);
			// The checks run in a fixed order: no recording (state 0), then empty title, then
			// state 1 or 2, and only otherwise the save. For example, an empty title in state 0
			// shows the no-record message, not the empty-title one.
			if(recordManager.getState() == 0.){
				record_popup.setVisibility(View.VISIBLE);
				voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
				record_exp_short.setText(getResources().getString(R.string.record_ac_no_record));
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						voice_rcd_hint_tooshort.setVisibility(View.GONE);
						record_popup.setVisibility(View.GONE);
					}
				}, 500);
			}
			else if ("".equals(record_title.getText().toString())) {
				record_popup.setVisibility(View.VISIBLE);
				voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
				record_exp_short.setText(getResources().getString(R.string.record_ac_record_not_null));
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						voice_rcd_hint_tooshort.setVisibility(View.GONE);
						record_popup.setVisibility(View.GONE);
					}
				}, 500);
			} else if(1 == recordManager.getState() || 2 == recordManager.getState()){
				record_popup.setVisibility(View.VISIBLE);
				voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
				record_exp_short.setText(getResources().getString(R.string.record_ac_record_stop));
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						voice_rcd_hint_tooshort.setVisibility(View.GONE);
						record_popup.setVisibility(View.GONE);
					}
				}, 500);
			} else {
				// An empty final path means there is nothing to save. The failure toast is shown
				// and the screen stays open.
				if(StringUtil.isEmpty(recordManager.getFinalRecordPath())){
					ToastUtil.showMessage(mContext, R.string.record_ac_record_failed);
					return;
				}
				// The target File comes from FileUtil.findUploadSound with the filtered title plus
				// ".amr". If renameTo returns false, the screen stays open and no result is set.
				File myPlayFile = FileUtil.findUploadSound(record_title.getText().toString()+".amr");
				File recordFile = new File(recordManager.getFinalRecordPath());
				if (!recordFile.renameTo(myPlayFile)) {
					ToastUtil.showMessage(mContext, R.string.record_ac_record_failed);
					return;
				}

				// The caller receives the renamed file's absolute path under the "recordPath"
				// extra, with result code Constants.RECORD_FINISH.
				Intent intent = new Intent();
				
				intent.putExtra("recordPath",myPlayFile.getAbsolutePath());
				setResult(Constants.RECORD_FINISH, intent);
				finish();
				inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} 
			break;
		case R.id.record_title:
			// Tapping the title clears it only while it still holds the default text, so the user
			// types a fresh title; an edited title is kept.
			if (record_title.getText()!=null && temp_title.equals(record_title.getText().toString())) {
				record_title.setText("");
			}
			
			// Asks for the soft keyboard to be visible. The mode is set both through
			// setSoftInputMode and on the attributes object read just before.
			WindowManager.LayoutParams params = getWindow().getAttributes();  
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
			break;
		case R.id.record_oparetion:
			if ("".equals(record_title.getText().toString())) {
				record_title.setText(temp_title);
			}
			record_content.setVisibility(View.VISIBLE);
			record_content_view.setVisibility(View.VISIBLE);			
			inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.record_start_ll:

				/** 如果上次录音被暂停了 */
				try {
					// State 2 resumes the paused take instead of starting a new one. The button
					// swap below sits inside the try, so if one of the three caught exceptions is
					// thrown, the buttons stay as they were and only a toast appears.
					if (recordManager.getState() == 2) {
						recordManager.resumeRecord();
					} else {
						recordManager.startRecord();
					}
				
				record_start_ll.setVisibility(View.GONE);
				record_suspend_ll.setVisibility(View.VISIBLE);
				record_stop_ll.setVisibility(View.VISIBLE);
				if ("".equals(record_title.getText().toString())) {
					record_title.setText(temp_title);
				}
				record_content.setVisibility(View.VISIBLE);
				record_content_view.setVisibility(View.VISIBLE);
				record_start_ll.setVisibility(View.GONE);
				record_suspend_ll.setVisibility(View.VISIBLE);
				record_stop_ll.setVisibility(View.VISIBLE);
				seekbar.setVisibility(View.GONE);
				inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				} catch (InRecordingException e) {
					e.printStackTrace();
					ToastUtil.showMessage(mContext, R.string.record_ac_record_stop);
					
				}catch (InSuspendException e) {
					e.printStackTrace();
					ToastUtil.showMessage(mContext, R.string.record_ac_record_stop);
				} catch (NoAuthorityException e) {
					e.printStackTrace();
					ToastUtil.showMessage(mContext, R.string.record_ac_record_stop);
				}
			break;
		case R.id.record_suspend_ll:
			if ("".equals(record_title.getText().toString())) {
				record_title.setText(temp_title);
			}
			// After pausing, the start row is shown again; tapping it then finds state 2 and
			// resumes.
			this.recordManager.pauseRecord();
			
			
			record_content.setVisibility(View.VISIBLE);
			record_content_view.setVisibility(View.VISIBLE);
			record_suspend_ll.setVisibility(View.GONE);
			record_start_ll.setVisibility(View.VISIBLE);
			record_stop_ll.setVisibility(View.VISIBLE);
			inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.record_stop_ll:
			stopRecord();
			break;
		case R.id.record_restart_ll:
			if ("".equals(record_title.getText().toString())) {
				record_title.setText(temp_title);
			}
			// Re-recording always goes through the confirmation dialog. The actual reset happens
			// in its positive handler.
			showDialog(this, 2);
			break;
		case R.id.record_continue_ll:
			if ("".equals(record_title.getText().toString())) {
				record_title.setText(temp_title);
			}
			
			// The playback timer starts at 00:00 and the bar at 0 before playVoice. The controls
			// switch to stop-play even when the file is missing, in which case only a toast is
			// shown.
			voice_length_play.setVisibility(View.VISIBLE);
			voice_length.setVisibility(View.GONE);
			voice_length_play.setText("00:00");
			seekbar.setVisibility(View.VISIBLE);
			// Plays the recorder's final file in place; nothing is renamed until the done button
			// is used.
			File  myPlayFile = new File(recordManager.getFinalRecordPath());

			if (myPlayFile.exists()) {
				seekbar.setProgress(0);
				playVoice(myPlayFile);
			} else {
				ToastUtil.showMessage(mContext, R.string.record_ac_record_failed);
				Log.d("没有选择文件", "没有选择文件");
				
			}
			record_content.setVisibility(View.VISIBLE);
			record_content_view.setVisibility(View.VISIBLE);
			record_restart_ll.setVisibility(View.GONE);
			record_continue_ll.setVisibility(View.GONE);
			record_stop_play_ll.setVisibility(View.VISIBLE);
			inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.record_stop_play_ll:
			if ("".equals(record_title.getText().toString())) {
				record_title.setText(temp_title);
			}
			
			// Puts the total recording length back in the timer that playback hid.
			voice_length.setText(TimeUtil.convertTime(recordManager.getRecordTime()));

			// The player is stopped only in state 1 or 2; in other states just the views are
			// reset.
			if(1 ==  DJPlayer.player().getState() || 2 ==  DJPlayer.player().getState()){
				 DJPlayer.player().stop();
			}
			seekbar.setVisibility(View.GONE);
			record_content.setVisibility(View.VISIBLE);
			record_content_view.setVisibility(View.VISIBLE);
			record_stop_play_ll.setVisibility(View.GONE);
			record_restart_ll.setVisibility(View.VISIBLE);
			record_continue_ll.setVisibility(View.VISIBLE);
			voice_length.setVisibility(View.VISIBLE);
			voice_length_play.setVisibility(View.GONE);
			inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		// Taps on the timers and any other registered view only restore the title and the content
		// area.
		default:
			if ("".equals(record_title.getText().toString())) {
				record_title.setText(temp_title);
			}
			record_content.setVisibility(View.VISIBLE);
			record_content_view.setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	protected void processLogic() {

	}

	/** 录音时布局对象 */
	private RelativeLayout record_content,record_oparetion;
	/** 录音图标 */
	private ImageView record_content_view;

	/** 弹出窗口 */
	private LinearLayout record_popup, voice_rcd_hint_tooshort;

	/** 录音时长提示 */
	private TextView record_exp_short;

	/**
	 * Playback progress bar. It is hidden except during playback, and its maximum comes from the
	 * player's reported duration.
	 */
	private ProgressBar seekbar;

	/**
	 * Created by setNotif and set back to null by onStart; notif_handler checks it before posting.
	 */
	private NotificationManager manager;
	/**
	 * Built by setNotif and must exist before notif_handler handles message 0.
	 */
	private Notification notif ;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("".equals(record_title.getText().toString())) {
				record_title.setText(temp_title);
			}
			
				record_content.setVisibility(View.VISIBLE);
				record_content_view.setVisibility(View.VISIBLE);
				if (1 ==  recordManager.getState()) {
					recordManager.pauseRecord();
					record_suspend_ll.setVisibility(View.GONE);
					record_start_ll.setVisibility(View.VISIBLE);
					record_stop_ll.setVisibility(View.VISIBLE);
					return ret;
				}else if( 3 ==  recordManager.getState()){
					showDialog(this, 1);
					return ret;
				}else{
					finish();
				}
		}
		ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	/**
	 * 开始播放
	 */
	public void playVoice(File mFile) {
		// Acts as a toggle. With the player already in state 1 or 2 it only stops it; otherwise it
		// starts mFile with a listener that drives the bar and the playback timer.
		try {
			if (1 ==  DJPlayer.player().getState() || 2 ==  DJPlayer.player().getState()) {
				 DJPlayer.player().stop();
			} else {
				DJPlayer.player().play(mFile.getAbsolutePath(), new IPlayerListener() {
					@Override
					public void onPlayStop() {
						// When playback ends, the stopped layout returns and the timer goes back
						// to the full recording length.
						record_stop_play_ll.setVisibility(View.GONE);
						voice_length_play.setVisibility(View.GONE);
						voice_length.setVisibility(View.VISIBLE);
						record_restart_ll.setVisibility(View.VISIBLE);
						record_continue_ll.setVisibility(View.VISIBLE);
						seekbar.setVisibility(View.GONE);
						voice_length.setText(TimeUtil.convertTime(recordManager.getRecordTime()));
					}

					@Override
					public void onProgress(int curProgress) {
						seekbar.setProgress(curProgress);
						// Progress is shown as minutes and seconds, so a value of 75 shows 01:15.
						// The same value moves the bar, whose maximum is the duration passed to
						// onDurationGaint.
						voice_length_play.setText(String.format("%02d:%02d", curProgress/60, curProgress%60));
					}

					@Override
					public void onPlayStart() {
					}

					@Override
					public void onDurationGaint(int duration) {
						seekbar.setMax(duration);
					}
				});
				// A player still in state 0 after play counts as a failure. Throwing routes it to
				// the catch below, which reports it like any other play error.
				if (0 == DJPlayer.player().getState()) {
					// 播放器未能开始播放
					throw new IllegalStateException("play failed: " + mFile);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showMessage(mContext, R.string.record_ac_record_failed);
			// The reset is posted rather than run at once because the continue handler shows the
			// stop-play row after playVoice returns. Running later, this reset wins and the
			// stopped layout stays visible.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					record_stop_play_ll.setVisibility(View.GONE);
					voice_length_play.setVisibility(View.GONE);
					voice_length.setVisibility(View.VISIBLE);
					record_restart_ll.setVisibility(View.VISIBLE);
					record_continue_ll.setVisibility(View.VISIBLE);
					seekbar.setVisibility(View.GONE);
				}
			});
		}
	}
	/**停止录制声音*/
	private void stopRecord(){
		try {
			// RecordTooShortException skips only the view updates inside the try. The button swap
			// after the catch still runs, so the restart and continue rows appear either way.
			recordManager.stopRecord();
			if ("".equals(record_title.getText().toString())) {
				record_title.setText(temp_title);
			}
			record_content.setVisibility(View.VISIBLE);
			record_content_view.setVisibility(View.VISIBLE);
			seekbar.setVisibility(View.GONE);
			inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
		} catch (RecordTooShortException e1) {
			e1.printStackTrace();
			ToastUtil.showMessage(mContext, R.string.record_ac_short);
		}

		
		// If the recorder is in state 2 after the stop attempt, the level icon is reset to
		// record0.
		if(2 == recordManager.getState()){
			record_content_view.setImageResource(R.drawable.record0);
		} 

			record_stop_ll.setVisibility(View.GONE);
			record_start_ll.setVisibility(View.GONE);
			record_suspend_ll.setVisibility(View.GONE);
			record_restart_ll.setVisibility(View.VISIBLE);
			record_continue_ll.setVisibility(View.VISIBLE);

	}
	/**
	 * 向用户展示对话框
	 * 
	 * @param context
	 * @param type
	 *            1 为返回
	 */
	private void showDialog(final Context c, final int type) {
		// Type 1 is the unsaved-recording prompt used when leaving, and type 2 is the re-record
		// prompt; any other value shows nothing.
		if (type == 1) {
			showConfirmPrompt(getResources().getString(
					R.string.prompt_record_unsaved),
					getResources().getString(R.string.btn_record_give_up),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 页面返回时，关闭语音文件，重置状态
							recordManager.restoreRecord();
							// The player is checked after the recorder is restored, so a clip that
							// was playing back is also stopped before the screen closes.
							DJPlayer player = DJPlayer.player();
							if (1 == player.getState()|| 2 == player.getState()) {
								DJPlayer.player().stop();
							}
							finish();
							inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					},
					getResources().getString(R.string.btn_record_continue),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					});
		} else if (type == 2) {
			showConfirmPrompt(getResources().getString(
					R.string.prompt_record_replace), getResources()
					.getString(R.string.record_ac_record_again),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Re-recording resets the recorder and the notification bookkeeping,
							// zeroes both timers and leaves only the start row visible, as on a
							// fresh screen.
							recordManager.restoreRecord();
							isNotif = false;
							notif_min = "";
							notif_second =""; 
							 String result_time_len = "00:00";
							 voice_length.setText(result_time_len);
							 voice_length_play.setText(result_time_len);
							 record_content.setVisibility(View.VISIBLE);
							 record_content_view.setVisibility(View.VISIBLE);
							 record_start_ll.setVisibility(View.VISIBLE);
							 record_restart_ll.setVisibility(View.GONE);
							 record_continue_ll.setVisibility(View.GONE);
							 record_suspend_ll.setVisibility(View.GONE);
							 record_stop_ll.setVisibility(View.GONE);
							 seekbar.setVisibility(View.GONE);
							 inputManager.hideSoftInputFromWindow(record_restart_ll.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

						}
					},
					getResources().getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					});
		}
	}
	/**
	 * Message 0 rewrites the notification text with the processing_recording2 string and the
	 * recording time as mm:ss (a time of 125 shows 02:05). It reposts the notification under id 0
	 * so it replaces the existing one, and once onStart has cleared manager the text still changes
	 * but nothing is posted. Message 1 shows the done message for 500 ms.
	 */
	@SuppressLint("HandlerLeak")
	private Handler notif_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				Log.d("notif_handler", "0"+notif_min+":"+notif_second);

				notif.contentView.setTextViewText(R.id.content_notif_view_text,String.format(mContext.getResources().getString(R.string.processing_recording2)+" %02d:%02d", recordManager.getRecordTime()/60, recordManager.getRecordTime()%60));

				//设置通知进图信息,默认采用notif的信息
				if(manager != null){
					manager.notify(0, notif);
				}
				break;
			case 1:
				record_popup.setVisibility(View.VISIBLE);
				voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
				record_exp_short.setText(mContext.getResources().getString(R.string.record_ac_record_done));
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						voice_rcd_hint_tooshort.setVisibility(View.GONE);
						record_popup.setVisibility(View.GONE);
					}
				}, 500);
				break;
			}

		}

	};

	
	/**
	 * A notification is raised only when leaving the screen in state 1. Message 0 fills in the
	 * current time at once instead of waiting for the next tick.
	 */
	@Override
	protected void onStop() {
		// 判断录音器是否在录音,正在录音则开启notif进程
		if(recordManager.getState() == 1){
			setNotif(mContext,getResources().getString(R.string.processing_recording));
			notif_handler.sendEmptyMessage(0);
		}

		super.onStop();
	}
	/**
	 * Returning to the screen cancels this app's notifications and drops manager, which stops
	 * notif_handler from reposting; isNotif stays set.
	 */
	@Override
	protected void onStart() {
		// 回到相应界面,停止Notif,并且复位
		if(manager!=null){
			manager.cancelAll();
			manager = null;
		}
		super.onStart();
	}

	/**设置Notif,在其他界面时显示的提示*/
	private void setNotif(Context ctx,String s){
		// The intent targets this activity with NEW_TASK and SINGLE_TOP, so a tap can reach an
		// existing top instance. Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent
		// across calls. The custom RemoteViews body is filled in later by notif_handler.
		isNotif = true;
		manager = (NotificationManager)mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		notif = new Notification(R.drawable.app_logo,s,System.currentTimeMillis());
		// The ongoing flag keeps the notification from being swiped away while it stands.
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		notif.flags |= Notification.FLAG_ONGOING_EVENT;
		Intent intent = new Intent(ctx,RecordActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = null;
		contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notif.contentView = new RemoteViews(getPackageName(), R.layout.view_notif_content);
		notif.contentIntent = contentIntent;

		manager.notify(0,notif);

	}
	@Override
	protected void onDestroy() {
		// Stops the player if it is in state 1 or 2 so playback does not go on after the screen is
		// destroyed.
		if(1 ==  DJPlayer.player().getState() || 2 ==  DJPlayer.player().getState()){
			 DJPlayer.player().stop();
		}
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "Record";
	}
}
