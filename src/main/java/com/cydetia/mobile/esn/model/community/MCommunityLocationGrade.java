/*
 * Serializable region node with ID, name and logo, plus child regions of the same type, forming a
 * tree.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;
import java.util.List;

/**
 * 社区所在地区(分级)
 */
public class MCommunityLocationGrade implements Serializable {

	private static final long serialVersionUID = -3433126353605309154L;

	private String locationID;

	private String locationName;

	private String locationLogo;

	// 下级地区
	private List<MCommunityLocationGrade> locations;

	public String getLocationID() {
		return locationID;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getLocationLogo() {
		return locationLogo;
	}

	/**
	 * Each child can hold its own locations, so walking all levels needs recursion. A null list
	 * must be checked before iterating.
	 */
	public List<MCommunityLocationGrade> getLocations() {
		return locations;
	}

	public void setLocations(List<MCommunityLocationGrade> locations) {
		this.locations = locations;
	}

}
