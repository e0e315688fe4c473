/*
 * Stand-in for the RongCloud IM kit's CameraInputProvider: the "+" panel's camera plugin; it
 * takes a picture with the device camera and sends it as an ImageMessage to the open
 * conversation.
 */
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraInputProvider extends InputProvider.ExtendProvider {

	private static final int REQUEST_CAMERA = 8194;

	public CameraInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(android.R.drawable.ic_menu_camera);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "拍照";
	}

	@Override
	public void onPluginClick(View view) {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Conversation conversation = getCurrentConversation();
		if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null
				|| data.getExtras() == null || conversation == null) {
			return;
		}
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		if (bitmap == null) {
			return;
		}
		File file = new File(getContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return;
		}
		Uri uri = Uri.fromFile(file);
		RongIM.getInstance().getRongIMClient().sendImageMessage(conversation.getConversationType(),
				conversation.getTargetId(), ImageMessage.obtain(uri, uri), null, null, null);
	}
}
