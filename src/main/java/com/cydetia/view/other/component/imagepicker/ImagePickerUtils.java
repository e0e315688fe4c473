/*
 * Lets the user pick an image by camera or gallery, optionally crops it, and hands the resulting
 * file path or paths to an OnCapturePrepare listener. The camera, system gallery, crop and
 * multi-select screens are started through a StartActivityForResultDelegate. The host must forward
 * its activity results to onActivityResult, which turns each request code into a status and, on
 * success, a listener call. Cropping is chained: when an ImagePickerOption is set, a capture or
 * gallery result launches the crop screen with request code 26, and that result comes back through
 * onActivityResult. The camera output path is also stored in SharedPreferences, so it survives
 * this object being recreated while the camera is open.
 */
package com.cydetia.view.other.component.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.yqbang.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerUtils {

    /**
     * Set by open. When null, capture and gallery results are passed on as they are; otherwise
     * they go through the crop screen using its aspect ratio and output size.
     */
    private ImagePickerOption imagePickerOption;

    /**
     * Return values of onActivityResult. UNKNOWN is returned for request codes this class does not
     * handle.
     */
    public static final int IMAGE_PICKER_SUCCESS = 1;

    public static final int IMAGE_PICKER_CANCEL = 2;

    public static final int IMAGE_PICKER_UNKNOWN = 3;

    private Context context;

    private StartActivityForResultDelegate iStartFrouResult;

    /**
     * Target file of the crop screen, assigned just before the crop screen starts and read when
     * request code 26 returns. Unlike capturePath, it is kept only in memory.
     */
    private File findOpenFile;

    private OnCapturePrepare onCapturePrepare;

    /**
     * The file the camera writes to, mirrored under capture_path in the image_picker preferences.
     */
    private File capturePath;

    public ImagePickerUtils(Context context, StartActivityForResultDelegate iStartFrouResult, OnCapturePrepare onCapturePrepare) {
        this.context = context;
        this.iStartFrouResult = iStartFrouResult;
        this.onCapturePrepare = onCapturePrepare;
    }

    /**
     * The single-path form receives camera, crop and single gallery results. The list form
     * receives the multi-select result.
     */
    public interface OnCapturePrepare{
        public void onCapture(String path);
        public void onCapture(List<String> paths);
    }


    /**
     * 打开选择图片控件,包括拍照选择，相册选择，没有剪裁
     */
    public void open(){
        open(null);
    }

    /**
     * 打开选择图片控件
     * @param imagePickerOption 拍照、相册选择的剪裁配置数据
     */
    public void open(ImagePickerOption imagePickerOption){
        this.imagePickerOption = imagePickerOption;

        List<String> items = new ArrayList<String>();
        items.add(context.getResources()
                .getString(R.string.btn_take_photo));
        items.add(context.getResources()
                .getString(R.string.btn_album));

        // The item order must match the switch below: index 0 is the camera entry and 1 is the
        // album entry. Cancel has no handler.
        DialogUtil.showAlert(context, context.getResources()
                .getString(R.string.btn_operation), items, context.getString(R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener() {

            @Override
            public void onDialogItemClick(int which) {
                switch (which) {
                    case 0:
                        openCapture();
                        break;
                    case 1:
                        openGallery();
                        break;
                }
            }

        }, null);
    }


    /**
     * 开启相册(android)
     */
    private void openGallery() {
        // The camera and both gallery entry points refuse to start when SDCardUtil reports the
        // card unusable; they show a toast instead.
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showMessage(context, context.getResources()
                    .getString(R.string.text_sd_unusable));
        } else {
            // ACTION_PICK on the external images URI returns a single content Uri, which is
            // handled under REQUEST_GALLERY.
            Intent selectIntent = new Intent(Intent.ACTION_PICK, null);
            selectIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            iStartFrouResult.startActivityForResult(selectIntent, Constants.REQUEST_GALLERY);
        }
    }

    /**
     * The multi-select alternative. It opens ImageFolerActivity with the number of images already
     * chosen elsewhere, and its image_paths list comes back under REQUEST_MULT.
     */
    public void openGallery(int haveSelectCount) {
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showMessage(context, context.getResources()
                    .getString(R.string.text_sd_unusable));
        } else {
            Intent selectIntent = new Intent(context, ImageFolerActivity.class);
            selectIntent.putExtra("haveSelectedCount", haveSelectCount);
            iStartFrouResult.startActivityForResult(selectIntent, Constants.REQUEST_MULT);
        }
    }

    /**
     * 开启相机
     */
    public void openCapture() {
        // select the picture from the camera
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showMessage(context, context.getResources()
                    .getString(R.string.text_sd_unusable));
        } else {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capturePath = FileUtil.findUploadPicture(FileUtil.createPictureName());
            // The path is saved before the camera starts, so onActivityResult can rebuild
            // capturePath if this object was recreated and the field is null.
            context.getSharedPreferences("image_picker", Context.MODE_PRIVATE).edit()
                    .putString("capture_path", capturePath.getAbsolutePath()).apply();
            Uri imageUri = Uri.fromFile(capturePath);
            // EXTRA_OUTPUT makes the camera write the image to capturePath, so the result Intent
            // is not read for REQUEST_CAPTURE.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    imageUri);
            iStartFrouResult.startActivityForResult(captureIntent, Constants.REQUEST_CAPTURE);
        }
    }


    /**
     * 剪切，拍照或者相册选择后的处理
     */
    public int onActivityResult(int requestCode, int resultCode, Intent data) {
        int status = IMAGE_PICKER_UNKNOWN;
        switch (requestCode) {
            case Constants.REQUEST_CAPTURE:
                // Restores the path saved in openCapture when the field is lost. If neither the
                // field nor the saved path exists, the result counts as a cancel.
                if (capturePath == null) {
                    String savedPath = context.getSharedPreferences("image_picker", Context.MODE_PRIVATE)
                            .getString("capture_path", null);
                    if (savedPath != null) {
                        capturePath = new File(savedPath);
                    }
                }
                if (resultCode == Activity.RESULT_OK && capturePath != null) {
                    if(imagePickerOption==null) { // 仅拍摄
                        if(onCapturePrepare!=null) {
                            onCapturePrepare.onCapture(capturePath.getAbsolutePath());// 拍摄的文件路径
                        }
                        status = IMAGE_PICKER_SUCCESS;
                    }else //拍照且裁剪
                    {
                        // The crop extras are the same in the camera and gallery branches. With
                        // return-data false, the cropper writes to findOpenFile instead of
                        // returning a bitmap in the Intent.
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(Uri.fromFile(capturePath), "image/*");
                        intent.putExtra("crop", "true");

                        // aspectX aspectY 是宽高的比例
                        intent.putExtra("aspectX", imagePickerOption.getAspectX());
                        intent.putExtra("aspectY", imagePickerOption.getAspectY());

                        // outputX,outputY 是剪裁图片的宽高
                        intent.putExtra("outputX", imagePickerOption.getOutputX());
                        intent.putExtra("outputY", imagePickerOption.getOutputY());
                        intent.putExtra("scale", true);
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        intent.putExtra("noFaceDetection", true); // 不启用人脸识别
                        findOpenFile = FileUtil.findOpenFile(
                                FileUtil.createPictureName());
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(findOpenFile));
                        intent.putExtra("return-data", false);

                        // 26 is the crop request code, matched by the case below.
                        iStartFrouResult.startActivityForResult(intent, 26);
                        // SUCCESS here only means the crop screen was launched. The final path
                        // arrives later with request code 26.
                        status = IMAGE_PICKER_SUCCESS;
                    }
                } else {
                    status = IMAGE_PICKER_CANCEL;
                }
                break;
            case 26:
                if (resultCode == Activity.RESULT_OK) {
                    // If findOpenFile is null, for example after this object was recreated during
                    // cropping, the status is still SUCCESS but the listener is not called.
                    if (findOpenFile != null) {
                        if(onCapturePrepare!=null) {
                            onCapturePrepare.onCapture(findOpenFile.getAbsolutePath());//已剪切的文件路径
                        }
                    }
                    status = IMAGE_PICKER_SUCCESS;
                } else {
                    status = IMAGE_PICKER_CANCEL;
                }
                break;
            case Constants.REQUEST_GALLERY:
                if (resultCode == Activity.RESULT_OK) {// 相册页面返回图片成功时
                    // The status is SUCCESS as soon as the gallery returns OK, even if data is
                    // null, the path lookup fails or the error toast below is shown.
                    status = IMAGE_PICKER_SUCCESS;
                    if (data != null) {
                        Uri images = data.getData();
                        if (images != null) {
                            try {
                                Cursor cursor = context.getContentResolver()
                                        .query(images, null, null, null, null);
                                String path = null;
                                // Without a cursor, the Uri's own path is used. Otherwise the
                                // first row's MediaStore DATA column gives the file path, and the
                                // finally block closes the cursor.
                                if (cursor == null) {
                                    path = images.getPath();
                                } else {
                                    try {
                                        cursor.moveToFirst();
                                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                    } finally {
                                        cursor.close();
                                    }
                                }

                                if(imagePickerOption==null) { // 仅选择
                                    if(onCapturePrepare!=null) {
                                        onCapturePrepare.onCapture(path);// 选择的文件路径
                                    }
                                } else { // 选择且裁剪
                                    Intent intent = new Intent(
                                            "com.android.camera.action.CROP");
                                    // The crop input is rebuilt as a file Uri from the resolved
                                    // path. A null path throws here and is caught below.
                                    File inputFile = new File(path);
                                    intent.setDataAndType(Uri.fromFile(inputFile), "image/*");
                                    intent.putExtra("crop", "true");
                                    // aspectX aspectY 是宽高的比例
                                    intent.putExtra("aspectX", imagePickerOption.getAspectX());
                                    intent.putExtra("aspectY", imagePickerOption.getAspectY());

                                    // outputX,outputY 是剪裁图片的宽高
                                    intent.putExtra("outputX", imagePickerOption.getOutputX());
                                    intent.putExtra("outputY", imagePickerOption.getOutputY());
                                    intent.putExtra("scale", true);
                                    intent.putExtra("outputFormat",
                                            Bitmap.CompressFormat.JPEG.toString());
                                    intent.putExtra("noFaceDetection", true); // 不启用人脸识别

                                    findOpenFile = FileUtil.findOpenFile(
                                            FileUtil.createPictureName());
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(findOpenFile));
                                    intent.putExtra("return-data", false);
                                    iStartFrouResult.startActivityForResult(intent, 26);
                                }
                            } catch (Exception e) {
                                // Any failure in the lookup or the crop launch only shows a toast,
                                // and the listener is not called.
                                DJToastUtil.showMessage(context, context.getResources()
                                        .getString(R.string.text_choose_file_failed));
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    status = IMAGE_PICKER_CANCEL;
                }
                break;
            case Constants.REQUEST_MULT:
                if (resultCode == Activity.RESULT_OK) {// 相册页面返回图片成功时
                    status = IMAGE_PICKER_SUCCESS;
                    // The list stays null when no Intent came back, and the listener is still
                    // called with that null.
                    List<String> listfile = null;
                    if (data != null) {
                        listfile = data.getStringArrayListExtra("image_paths");
                    }
                    if(onCapturePrepare!=null) {
                        onCapturePrepare.onCapture(listfile);
                    }
                } else {
                    status = IMAGE_PICKER_CANCEL;
                }
                break;
            default:
                break;
        }
        return status;
    }
}
