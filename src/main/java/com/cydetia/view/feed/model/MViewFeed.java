/*
 * Pairs a feed with state used only to show it in a list: send status, cached line counts for the
 * body and forwarded text, voice playback state, and cached styled body text. Line counts start at
 * -1 and the other cached values start null, so a view can compute each one once, store it here,
 * and reuse it when the row is rebound.
 */
package com.cydetia.view.feed.model;

import android.text.SpannableStringBuilder;

import com.cydetia.mobile.esn.model.feed.MFeed;

/**
 * 列表中显示的动态及其显示状态
 */
public class MViewFeed {

	/**
	 * The adapters read this feed to choose the row's view type.
	 */
	private MFeed feed;

	/** 发送状态：2 发送中，3 发送失败 */
	private int failedFeed;

	/** 正文行数，-1 表示尚未计算 */
	private int lineCount = -1;

	/** 转发内容行数，-1 表示尚未计算 */
	private int lineCountFwd = -1;

	/** 语音播放状态：1 播放中 */
	private Integer playState;

	/** 正文的富文本缓存 */
	private SpannableStringBuilder spannableContent;

	public MFeed getFeed() {
		return feed;
	}

	public void setFeed(MFeed feed) {
		this.feed = feed;
	}

	public int getFailedFeed() {
		return failedFeed;
	}

	public void setFailedFeed(int failedFeed) {
		this.failedFeed = failedFeed;
	}

	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	public int getLineCountFwd() {
		return lineCountFwd;
	}

	public void setLineCountFwd(int lineCountFwd) {
		this.lineCountFwd = lineCountFwd;
	}

	public Integer getPlayState() {
		return playState;
	}

	public void setPlayState(Integer playState) {
		this.playState = playState;
	}

	public SpannableStringBuilder getSpannableContent() {
		return spannableContent;
	}

	public void setSpannableContent(SpannableStringBuilder spannableContent) {
		this.spannableContent = spannableContent;
	}
}
