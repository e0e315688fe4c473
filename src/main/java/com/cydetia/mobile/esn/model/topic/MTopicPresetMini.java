/*
 * Serializable holder for a topic preset: each field is read or written only by its own getter and
 * setter, and no method has any other logic. The String fields, the nullable Integer fields and
 * the MFeedRange reference are stored exactly as given. Serializing an instance writes every
 * field, range included.
 */
package com.cydetia.mobile.esn.model.topic;

import com.cydetia.mobile.esn.model.feed.MFeedRange;

import java.io.Serializable;

/**
 * 主题预设
 */
public class MTopicPresetMini implements Serializable {

	/**
	 * Kept fixed so Java serialization accepts instances written with this same value; changing it
	 * makes previously serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1116873934420705524L;

	private String tID;

	private String tName;

	private String code;

	private String content;

	private String icon;

	private String tag;

	/**
	 * Integer rather than int, so this and the following Integer fields can be null until set, and
	 * any caller that unboxes one must check for null first.
	 */
	private Integer seq;

	private Integer alt;

	private Integer scopeSave;

	private Integer lbsModify;

	private Integer sendNotice;

	/**
	 * Serializing this object also serializes range, which succeeds only if MFeedRange is
	 * Serializable or range is null; the getter and setter pass the same reference through without
	 * copying.
	 */
	private MFeedRange range;

	public String gettID() {
		return tID;
	}

	public void settID(String tID) {
		this.tID = tID;
	}

	public String gettName() {
		return tName;
	}

	public void settName(String tName) {
		this.tName = tName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public Integer getAlt() {
		return alt;
	}

	public void setAlt(Integer alt) {
		this.alt = alt;
	}

	public Integer getScopeSave() {
		return scopeSave;
	}

	public void setScopeSave(Integer scopeSave) {
		this.scopeSave = scopeSave;
	}

	public Integer getLbsModify() {
		return lbsModify;
	}

	public void setLbsModify(Integer lbsModify) {
		this.lbsModify = lbsModify;
	}

	public Integer getSendNotice() {
		return sendNotice;
	}

	public void setSendNotice(Integer sendNotice) {
		this.sendNotice = sendNotice;
	}

	public MFeedRange getRange() {
		return range;
	}

	public void setRange(MFeedRange range) {
		this.range = range;
	}

}
