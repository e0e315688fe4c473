/*
 * Adds a picture button to the chat input's extension panel. A click opens the app's own
 * multi-image picker with nothing preselected, and the picker's result arrives in
 * onActivityResult. There each chosen image is shrunk into a new upload file and sent as an image
 * message to the conversation that is open at that moment. The request code ties the picker's
 * result to this provider.
 */
package com.cydetia.view.im.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.yqbang.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.ArrayList;

/**
 * 聊天输入扩展：从相册选图片发送(使用应用自己的多图选择)
 */
public class ImageInputDIYProvider extends InputProvider.ExtendProvider {

	/**
	 * Request code handed to startActivityForResult; onActivityResult ignores any result that
	 * carries another code.
	 */
	private static final int REQUEST_IMAGE = 8195;

	public ImageInputDIYProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.rc_ic_picture);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return context.getString(R.string.rc_plugins_image);
	}

	@Override
	public void onPluginClick(View view) {
		Intent intent = new Intent(view.getContext(), ImageFolerActivity.class);
		intent.putExtra("haveSelectedCount", 0);
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, a foreign request code or missing data all end here without sending
		// anything.
		if (requestCode != REQUEST_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		ArrayList<String> paths = data.getStringArrayListExtra("image_paths");
		Conversation conversation = getCurrentConversation();
		if (paths == null || conversation == null) {
			return;
		}
		// One message is sent per path, in the list's order; an empty list sends nothing.
		for (String path : paths) {
			// 压缩后发送
			File file = FileUtil.findUploadPicture(FileUtil.createPictureName());
			// The smaller copy written to file, not the original at path, is what gets sent.
			ImageUtil.getSmallerImage(path, file);
			Uri uri = Uri.fromFile(file);
			// The same local file Uri serves as both the thumbnail and the full image.
			ImageMessage message = ImageMessage.obtain(uri, uri);
			RongIM.getInstance().getRongIMClient().sendImageMessage(conversation.getConversationType(),
					conversation.getTargetId(), message, null, null, null);
		}
	}
}
