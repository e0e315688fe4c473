/*
 * Stand-in for the RongCloud IM kit's AsyncImageView: an ImageView showing a Resource from the
 * ResourceHandler's disk cache; null (or an uncached resource) clears it.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sea_monster.resource.Resource;
import com.sea_monster.resource.ResourceHandler;

import java.io.File;

public class AsyncImageView extends ImageView {

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setResource(Resource resource) {
		File file = resource == null || ResourceHandler.getInstance() == null ? null : ResourceHandler.getInstance().getFile(resource);
		if (file != null && file.exists()) {
			setImageURI(Uri.fromFile(file));
		} else {
			setImageDrawable(null);
		}
	}
}
