/*
 * Stand-in for the sea_monster resource library's Resource: a downloadable file named by its url.
 */
package com.sea_monster.resource;

import android.net.Uri;

public class Resource {

	private final Uri uri;

	public Resource(String url) {
		this.uri = Uri.parse(url);
	}

	public Uri getUri() {
		return uri;
	}
}
