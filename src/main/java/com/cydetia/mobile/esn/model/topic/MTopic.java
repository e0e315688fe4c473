/*
 * Holds a single topic name, readable through its getter only.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * 话题
 */
public class MTopic implements Serializable {

	private static final long serialVersionUID = -4190343387229678124L;

	private String topicName;

	/**
	 * Nothing in this class assigns topicName, so it stays null outside deserialization or
	 * reflection.
	 */
	public String getTopicName() {
		return topicName;
	}

}
