/*
 * Lets the user pick images from folders on external storage and returns the chosen files to the
 * caller. An ImageLoadTask loads the folders in the background and fills the list. Tapping a
 * folder opens ImageListActivity, and the preview button opens ImageBrowseActivity. Both are
 * started with REQUEST_CODE, and their results come back through onActivityResult. The current
 * selection is read from Util on each count refresh, preview and send, and it is cleared when the
 * screen is destroyed. Sending first compresses the selection and then returns it both as path
 * strings and as file Uris.
 */
package com.cydetia.view.other.component.multimage.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.component.multimage.adapter.ImageGroupAdapter;
import com.cydetia.view.other.component.multimage.listener.OnTaskResultListener;
import com.cydetia.view.other.component.multimage.model.ImageGroup;
import com.cydetia.view.other.component.multimage.task.ImageLoadTask;
import com.cydetia.view.other.component.multimage.util.MultImageUtils;
import com.cydetia.view.other.component.multimage.util.SDcardUtil;
import com.cydetia.view.other.component.multimage.util.TaskUtil;
import com.cydetia.view.other.component.multimage.util.Util;
import com.cydetia.view.other.component.multimage.widget.LoadingLayout;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示图片分组界面
 */
public class ImageFolerActivity extends CydetiaBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Used only as the denominator of the send button label. For example, 2 earlier picks plus 3
     * current ones show "5/9".
     */
    public static final int IMAGE_COUNT = 9;// 可选择照片数量

    public static final int REQUEST_CODE = 2;// 启动子界面时的请求码

    public static final String IMAGE_PATHS = "image_paths";

    /**
     * Read from the "haveSelectedCount" extra, defaulting to 0. It is added to the current
     * selection size in the labels and passed on to ImageListActivity.
     */
    private int haveSelectedCount; // 进入相册前已选择图片的个数

    private LoadingLayout mLoadingLayout = null;

    private ListView mGroupImagesLv = null;

    private ImageGroupAdapter mGroupAdapter = null;

    /**
     * Kept in a field so that loadImages can tell whether a load is still running.
     */
    private ImageLoadTask mLoadTask = null;

    private LinearLayout llReturn;

    private TextView tvCancel;

    private TextView tvPreview;

    private TrackBackGroundButton btnSend;

    private RelativeLayout topbar;

    @Override
    protected void loadLayout() {
        // Must be read before initView, because showImageCount uses it there.
        haveSelectedCount = getIntent().getIntExtra("haveSelectedCount", 0);
        setContentView(R.layout.activity_image_folder);
        initView();
        // Runs after initView because the load callback uses mLoadingLayout and mGroupImagesLv.
        loadImages();
    }

    @Override
    protected void findView() {
    
    }

    @Override
    protected void setListener() {
    
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
        case R.id.tv_cancel:
        // Both cancel controls go through onBackPressed, so the caller receives RESULT_CANCELED.
        case R.id.ll_return:
            onBackPressed();
            break;
        case R.id.tv_preview:
            ArrayList<String> lists = Util.getSeletedImages(this);
            // Preview opens only when something is selected, and it starts at index 0.
            if (lists.size() > 0) {
                startToPriview(lists, 0, getString(R.string.title_local_picture));
            }
            break;
        case R.id.btn_send:
            final ArrayList<String> pathList = Util.getSeletedImages(ImageFolerActivity.this);
            // An empty or null selection shows a toast and does not start compression.
            if (pathList == null || pathList.size() == 0) {
                ToastUtil.showMessage(mContext, getResources().getString(R.string.tips_no_choose_pic));
                break;
            }
            // The progress display stays up until the compression callback hides it.
            this.progressShow(this.getResources().getString(R.string.processing_image_manage), false);
            MultImageUtils.compressImage(pathList, new MultImageUtils.CompressListener() {
                @Override
                public void onCompressFinish(ArrayList<String> path) {
                    progressHide();
                    Intent data = new Intent();
                    data.putStringArrayListExtra("image_paths", path);
                    // 同时以Uri列表的形式返回结果
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    for (int i = 0; i < path.size(); i++) {
                        String file;
                        file = "file://" + path.get(i);
                        Uri uri = Uri.parse(file);
                        uris.add(uri);
                    }
                    data.putExtra("android.intent.extra.RETURN_RESULT",  uris );
                    // RESULT_OK is set before finish so the caller gets the data.
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            break;
        }
    }

    @Override
    protected void processLogic() {
    
    }

    private void initView() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mGroupImagesLv = (ListView) findViewById(R.id.images_lv);
        btnSend = (TrackBackGroundButton) findViewById(R.id.btn_send);
        tvPreview = (TextView) findViewById(R.id.tv_preview);
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);

        topbar = (RelativeLayout) findViewById(R.id.topbar);

        showImageCount(); // 显示已选择中的图片数量

        tvCancel.setOnClickListener(this);
        llReturn.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        btnSend.setOnClickListener(this);

        tvPreview.setText(R.string.btn_preview);

    }

    /**
     * Both labels count the earlier picks plus the current selection. With haveSelectedCount 2 and
     * nothing currently selected, the send label shows "2/9" and the preview label shows 0. Only
     * when both counts are 0 do the plain labels appear.
     */
    private void showImageCount() {
        ArrayList<String> lists = Util.getSeletedImages(this);
        int size = lists.size();
        if (haveSelectedCount + size > 0) {
            btnSend.getLeftText().setText(getString(R.string.btn_send_pic_1, (haveSelectedCount + size) + "/" + IMAGE_COUNT));
            tvPreview.setText(getString(R.string.btn_preview_1, size));
        } else {
            btnSend.getLeftText().setText(R.string.btn_send_pic);
            tvPreview.setText(R.string.btn_preview);
        }
    }

    /**
     * 加载图片
     */
    private void loadImages() {
        mLoadingLayout.showLoading(true);
        // Without external storage, an empty message is shown and no task is started.
        if (!SDcardUtil.hasExternalStorage()) {
            mLoadingLayout.showEmpty(getString(R.string.donot_has_sdcard));
        } else if (mLoadTask == null || mLoadTask.getStatus() != AsyncTask.Status.RUNNING) {
            mLoadTask = new ImageLoadTask(this, new OnTaskResultListener() {
                @Override
                public void onResult(boolean success, String msg, Object ret) {

                    mLoadingLayout.showLoading(false);
                    // Failure is shown when the task reports no success, returns null, or returns
                    // something other than an ArrayList.
                    if (success && ret != null && ret instanceof ArrayList) {
                        setImageAdapter((ArrayList<ImageGroup>) ret);
                    } else
                        mLoadingLayout.showFailed(getString(R.string.loaded_fail));
                }
            });
            TaskUtil.execute(mLoadTask);
        }
    }

    /**
     * 给Listview设置Adapter
     */
    private void setImageAdapter(ArrayList<ImageGroup> data) {
        // A null or empty folder list shows the no-images message in the loading layout.
        if (data == null || data.size() == 0) {
            mLoadingLayout.showEmpty(getString(R.string.no_images));

        }
        // The adapter receives the ListView together with the folder data.
        mGroupAdapter = new ImageGroupAdapter(this, data, mGroupImagesLv);
        mGroupImagesLv.setAdapter(mGroupAdapter);
        mGroupImagesLv.setOnItemClickListener(this);
    }

    /**
     * 点击分组回调
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageGroup imageGroup = mGroupAdapter.getItem(position);
        // getItem may return null, and in that case the tap is ignored.
        if (imageGroup != null) {
            ArrayList<String> childList = imageGroup.getImages();
            Intent mIntent = new Intent(ImageFolerActivity.this, ImageListActivity.class);
            mIntent.putExtra("extra_title", imageGroup.getDirName());
            // The earlier count is forwarded so that the folder screen can work out the same
            // combined total.
            mIntent.putExtra("haveSelectedCount", haveSelectedCount);
            mIntent.putStringArrayListExtra("extra_images", childList);
            startActivityForResult(mIntent, REQUEST_CODE);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so that the cancel reaches the caller.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode because both child screens share REQUEST_CODE. A cancel from
        // a child cancels this screen too, and RESULT_OK forwards the child's data unchanged and
        // finishes.
        switch (resultCode) {
        case RESULT_CANCELED:
            onBackPressed();
            break;
        case RESULT_OK:
            setResult(RESULT_OK, data);
            finish();
            break;
        // Result code 1 only refreshes the labels. Unlike showImageCount, it tests the current
        // selection size alone, so with earlier picks but no current selection the plain labels
        // are shown.
        case 1: // 从预览返回
            List<String> lists = Util.getSeletedImages(this);
            int size = lists.size();
            if (size > 0) {
                btnSend.getLeftText().setText(getString(R.string.btn_send_pic_1, (haveSelectedCount + size) + "/" + IMAGE_COUNT));
                tvPreview.setText(getString(R.string.btn_preview_1, size));
            } else {
                btnSend.getLeftText().setText(R.string.btn_send_pic);
                tvPreview.setText(R.string.btn_preview);
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // The shared selection is cleared before super.onDestroy, so a later session starts with
        // nothing selected.
        Util.clearSelectedImages(this);
        super.onDestroy();
    }

    private void startToPriview(ArrayList<String> mImages, int position, String title) {
        Intent i = new Intent(this, ImageBrowseActivity.class);
        // The same selected list is passed as both the full image set and the selected set.
        i.putExtra("extra_images", mImages);
        i.putExtra("extra_selected_images", mImages);
        i.putExtra("extra_index", position);
        i.putExtra("extra_title", title);
        startActivityForResult(i, REQUEST_CODE);
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        // The top bar and the send button are registered with the theme's "titleColor" entry, with
        // R.color.topbar_blue passed alongside it.
        customViews.add(new CustomView(topbar, 0, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
        customViews.add(new CustomView(btnSend, 0, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
    }

    @Override
    public String getPageID() {
        return null;
    }
}
