/*
 * Serializable posting preset: an ID and name, a tag and code, preset content and an icon, an
 * ordering value, several Integer flags, and an MFeedRange. Each field has a plain getter and
 * setter; the two t-prefixed fields get accessors named gettID, settID, gettName and settName.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.feed.MFeedRange;
import java.io.Serializable;

/**
 * 主题模板（发帖预设）
 */
public class TopicPreset implements Serializable {

	/**
	 * Fixed serialization version. Changing it breaks deserializing presets written earlier.
	 */
	private static final long serialVersionUID = 1L;

	private String tID;
	private String tName;
	private String tag;
	private String code;
	private String content;
	private String icon;
	/**
	 * alt, seq and the flag fields below are Integer, not int, so any of them can be null when
	 * never set. Unboxing one in a test such as getIsNew() == 1 then throws NullPointerException.
	 */
	private Integer alt;
	private Integer seq;
	private Integer isNew;
	private Integer isDelete;
	private Integer scopeSave;
	private Integer lbsModify;
	private Integer sendNotice;
	/**
	 * Java serialization also writes referenced objects, so MFeedRange must itself be Serializable
	 * for a preset with a range to serialize.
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

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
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

	public Integer getAlt() {
		return alt;
	}

	public void setAlt(Integer alt) {
		this.alt = alt;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	public Integer getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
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
