/*
 * Holds one tag: an id, a display title and a list of lower-level location grades. It is
 * Serializable, so a tag can travel wherever Java serialization is used.
 */
package com.cydetia.view.contact.view;

import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;

import java.io.Serializable;
import java.util.List;

/**
 * 标签
 */
public class Tag implements Serializable {

	/**
	 * Fixed serialization version. Changing it makes tags serialized earlier fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	/** 下级地区 */
	private List<MCommunityLocationGrade> locations;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<MCommunityLocationGrade> getLocations() {
		return locations;
	}

	public void setLocations(List<MCommunityLocationGrade> locations) {
		this.locations = locations;
	}
}
