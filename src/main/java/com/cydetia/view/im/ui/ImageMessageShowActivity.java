/*
 * Shows an image from a chat message and lets the user save it or open it in another app.
 * processLogic passes the photo and thumbnail URIs from the intent to the first fragment, which
 * reports the downloaded file's URI back through a listener. Both buttons act only after that URI
 * has arrived. The file is copied under its name plus ".jpg" to a location from
 * FileUtil.findOpenFile, then either announced to the media scanner or handed to another app.
 */
package com.cydetia.view.im.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;

import java.io.File;

public class ImageMessageShowActivity extends CydetiaBaseActivity implements View.OnClickListener {

    private TrackBackGroundButton button_save;
    private TrackBackGroundButton button_open;
    private ImageMessageFragment mPhotoFragment;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_im_message_photo);
    }

    @Override
    protected void findView() {
        button_save = (TrackBackGroundButton) findViewById(R.id.button_save);
        button_open = (TrackBackGroundButton) findViewById(R.id.button_open);
        // Casts whatever fragment the manager lists at index 0, so an ImageMessageFragment must be
        // attached first by the time findView runs, or the cast fails.
        mPhotoFragment = (ImageMessageFragment) getSupportFragmentManager().getFragments().get(0);
    }

    @Override
    protected void setListener() {
        button_save.setOnClickListener(this);
        button_open.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The extras are read under the keys "photo" and "thumbnail". Without a photo the fragment
        // is never initialised, mDownloaded stays null and both buttons do nothing.
        Uri photo = getIntent().getParcelableExtra("photo");
        Uri thumb = getIntent().getParcelableExtra("thumbnail");

        if (photo != null) {
            mPhotoFragment.initPhoto(photo, thumb, new ImageMessageFragment.PhotoDownloadListener() {
                @Override
                public void onDownloaded(Uri uri) {
                    // On a download error nothing is set, so the buttons stay inactive.
                    mDownloaded = uri;
                }

                @Override
                public void onDownloadError() {
                }
            });
        }
    }

    /**
     * Set only by the fragment's download callback; it stays null until the download completes.
     */
    private Uri mDownloaded;

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.button_save:
            // Save and open share the copy step; only the handling after the copy differs.
            case R.id.button_open:
                if (mDownloaded != null) {
                    File photo = new File(mDownloaded.getPath());
                    // A cached file named "abc" is copied as "abc.jpg"; a name that already has an
                    // extension, such as "abc.png", becomes "abc.png.jpg".
                    String photoName = photo.getName() + ".jpg";
                    File temp = FileUtil.findOpenFile(photoName);
                    FileUtil.copyFile(photo, temp);
                    if (R.id.button_save == v.getId()) {
                    	DJToastUtil.showImageToast(mContext, getResources().getString(R.string.image_message_save_to_sdcard),
                                R.drawable.prompt_success, 3);
                        Uri photoUri = Uri.fromFile(temp);
                        // The broadcast asks the media scanner to index the copy so gallery apps
                        // can list it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                        sendBroadcast(mediaScanIntent);
                    } else if (R.id.button_open == v.getId()) {
                        // The copy is opened, not the cached original; a false return leads to the
                        // error toast.
                        boolean isSuccess = IntentUtil.openFileByOtherApp(mContext, temp.getAbsolutePath());
                        if (!isSuccess) {
                            DJToastUtil.showImageToast(mContext, getResources().getString(R.string.image_message_open_failed),
                                    R.drawable.prompt_error, 3);
                        }
                    }
                }
                break;
        }
    }
    
	   @Override
	    public String getPageID() {
	        return null;
	    }
}
