/*
 * Holds a menu entry: mID, mName, code, content and icon strings, a linked MTopicPresetMini, a
 * boxed status code and a button style kept only in memory.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * 菜单
 */
public class MPresetMenuMini implements Serializable {

	/**
	 * Keep stable so stored menu entries deserialize.
	 */
	private static final long serialVersionUID = -1932640072069655870L;

	private String mID;

	private String mName;

	private String code;

	private String content;

	private String icon;

	/**
	 * Stores whatever reference is set, null included; it is serialized along with this object.
	 */
	private MTopicPresetMini topicPreset;

	// 子类PresetMenu自有buttonStyle字段，此处不参与JSON（同名字段Gson无法解析PresetMenu）
	private transient MBottomButtonStyle buttonStyle;

	/**
	 * Boxed, so null means unset; compare with equals after a null check.
	 */
	private Integer status;

	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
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

	public MTopicPresetMini getTopicPreset() {
		return topicPreset;
	}

	public void setTopicPreset(MTopicPresetMini topicPreset) {
		this.topicPreset = topicPreset;
	}

	/**
	 * The field is transient, so Java serialization skips it and a deserialized instance returns
	 * null here until setButtonStyle is called again; Gson also skips transient fields by default.
	 */
	public MBottomButtonStyle getButtonStyle() {
		return buttonStyle;
	}

	/**
	 * The value set here lasts only for this in-memory instance and is not written out on
	 * serialization.
	 */
	public void setButtonStyle(MBottomButtonStyle buttonStyle) {
		this.buttonStyle = buttonStyle;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
