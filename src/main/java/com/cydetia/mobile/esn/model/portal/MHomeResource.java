/*
 * Serializable holder for home-page resource data: refresh settings, the HTML page location and
 * ID, the portal theme, version numbers, the source URL, the PC status and the list of bottom
 * preset menus. Each accessor reads or writes one field directly, with no validation or defaults,
 * so any field may be null until set.
 */
package com.cydetia.mobile.esn.model.portal;

import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.seeyon.esn.entity.mainpage.PortalTheme;

import java.io.Serializable;
import java.util.List;

/**
 * 首页相关资源
 */
public class MHomeResource implements Serializable {

	/**
	 * The fixed value keeps previously serialized instances readable after recompiling; changing
	 * it makes deserializing older data fail with an InvalidClassException.
	 */
	private static final long serialVersionUID = -5699470157212720795L;
	private String cID;
	private Integer refreshType;
	private String refreshURL;
	private String htmlURL;
	private String htmlID;
	/**
	 * Serializing this object also serializes the theme, so a non-null PortalTheme that is not
	 * Serializable makes serialization fail at runtime.
	 */
	private PortalTheme theme;
	private Integer version;
	private Integer sourceVersion;
	private String sourceURL;
	private Integer pcStatus;

	/**
	 * The setter stores the caller's list reference and the getter returns it, so later changes to
	 * that list show through this object.
	 */
	private List<MPresetMenuMini> bottom;

	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public Integer getRefreshType() {
		return refreshType;
	}

	public void setRefreshType(Integer refreshType) {
		this.refreshType = refreshType;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getRefreshURL() {
		return refreshURL;
	}

	public void setRefreshURL(String refreshURL) {
		this.refreshURL = refreshURL;
	}

	public String getHtmlURL() {
		return htmlURL;
	}

	public void setHtmlURL(String htmlURL) {
		this.htmlURL = htmlURL;
	}

	public String getHtmlID() {
		return htmlID;
	}

	public void setHtmlID(String htmlID) {
		this.htmlID = htmlID;
	}

	public Integer getSourceVersion() {
		return sourceVersion;
	}

	public void setSourceVersion(Integer sourceVersion) {
		this.sourceVersion = sourceVersion;
	}

	public PortalTheme getTheme() {
		return theme;
	}

	public void setTheme(PortalTheme theme) {
		this.theme = theme;
	}

	public String getSourceURL() {
		return sourceURL;
	}

	public void setSourceURL(String sourceURL) {
		this.sourceURL = sourceURL;
	}

	public List<MPresetMenuMini> getBottom() {
		return bottom;
	}

	public void setBottom(List<MPresetMenuMini> bottom) {
		this.bottom = bottom;
	}

	public Integer getPcStatus() {
		return pcStatus;
	}

	public void setPcStatus(Integer pcStatus) {
		this.pcStatus = pcStatus;
	}
}
