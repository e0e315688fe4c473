/*
 * A full-screen pager for browsing images, where the user marks images for sending and returns the
 * chosen paths to the caller. loadLayout reads the image list, the already-selected list, the
 * start index, the title and the counts from the Intent. It then keeps the check button and the
 * title in step with the current page. The check button toggles the current path in mSelectedDatas
 * under a cap shared with images picked earlier, and the send label shows the running total.
 * Sending returns the raw selection when from is attach, and otherwise compresses the images
 * first; back stores the selection instead.
 */
package com.cydetia.view.other.component.multimage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.component.multimage.adapter.ImagePagerAdapter;
import com.cydetia.view.other.component.multimage.util.MultImageUtils;
import com.cydetia.view.other.component.multimage.util.Util;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;

/**
 * 多图浏览
 */
public class ImageBrowseActivity extends CydetiaBaseActivity {
    
    /** 图片选择集合 */
    public static final String EXTRA_IMAGES      = "extra_images";
    
    /** 记录选中的图片列表 */
    public static final String EXTRA_SELECTED_IMAGES        = "extra_selected_images";
    
    /** 记录第一次拿到intent的图片位置 */
    public static final String EXTRA_INDEX      = "extra_index";
    
    /** 标题 */
    public static final String EXTRA_TITLE      = "extra_title";
    
    /**
     * Paths shown by the pager, taken from EXTRA_IMAGES or, when that extra is absent, from the
     * selected list.
     */
    private ArrayList<String>  mDatas           = new ArrayList<String>();
    
    /**
     * Paths the user has checked. loadLayout replaces this list with the Intent's list and swaps a
     * missing extra for a new empty list.
     */
    private ArrayList<String>  mSelectedDatas   = new ArrayList<String>();
    
    /**
     * The current page, starting from EXTRA_INDEX. It must be a valid index into mDatas, because
     * loadLayout reads mDatas at this index directly.
     */
    private int                mPageIndex       = 0;
    
    private ImagePagerAdapter  mImageAdapter    = null;
    
    private ViewPager          mViewPager       = null;
    
    private TextView           tvTitle;
    
    private TrackBackGroundButton          btnSend;
    
    private RelativeLayout     topbar;
    
    private Button             cbChoose;
    
    private TextView           tvPreview;
    
    private View               rl_top, rl_bottom;
    
    private TextView           tvCancel;
    
    private String            title;
    
    private LinearLayout       llReturn;
    
    private Context            mContext;
    
    /**
     * Compared with attach to choose between returning the raw paths and compressing them first.
     */
    String                    from;        // 来源页面
    
    /**
     * The number of images chosen before this screen opened. They count toward allImageCount,
     * which defaults to 9.
     */
    private int               haveSelectedCount;
    
    int                       allImageCount;
    
    /**
     * 初始化图片界面
     */
    private void initViews() {
        
        mContext = this;
        mViewPager = (ViewPager) findViewById(R.id.image_vp);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnSend = (TrackBackGroundButton) findViewById(R.id.btn_send);
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        cbChoose = (Button) findViewById(R.id.cb_choose);
        
        tvPreview = (TextView) findViewById(R.id.tv_preview);
        // This runs before loadLayout reads the counts from the Intent, so both are still zero
        // here; loadLayout calls it again afterwards.
        showImageCount();
        
        cbChoose.setVisibility(View.VISIBLE);
        tvPreview.setVisibility(View.GONE);
        
        rl_top = findViewById(R.id.rl_top);
        
        rl_bottom = findViewById(R.id.rl_bottom);
        
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        
        tvCancel.setOnClickListener(this);
        llReturn.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        mViewPager.setOnClickListener(this);
        cbChoose.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                String imgPath = (String) mImageAdapter.getItem(mViewPager.getCurrentItem());
                if (!cbChoose.isSelected()) {
                    // The cap includes earlier picks. With haveSelectedCount 3 and allImageCount
                    // 9, checking a seventh image here fails (3 + 6 < 9 is false), so a toast
                    // shows and the button stays unselected.
                    if (haveSelectedCount + mSelectedDatas.size() < allImageCount) {
                        cbChoose.setSelected(true);
                        if (!mSelectedDatas.contains(imgPath)) {
                            mSelectedDatas.add(imgPath);
                        }
                    } else {
                        String tips = mContext.getString(R.string.tips_overtop_pic_count, "" + allImageCount);
                        Toast.makeText(mContext, tips, Toast.LENGTH_LONG).show();
                    }
                    
                } else {
                    cbChoose.setSelected(false);
                    mSelectedDatas.remove(imgPath);
                }
                // The label shows the total including earlier picks, so 3 earlier and 2 here gives
                // 5/9. With nothing selected here, the plain label comes back even if
                // haveSelectedCount is above zero.
                int size = mSelectedDatas.size();
                if (size > 0) {
                    btnSend.getLeftText().setText(
                        getString(R.string.btn_send_pic_1, haveSelectedCount + size + "/" + allImageCount));
                } else {
                    btnSend.getLeftText().setText(R.string.btn_send_pic);
                }
            }
        });
        
    }
    
    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        // Both views are added to the base class's customViews list with the color ThemeEngine
        // returns for titleColor.
        customViews.add(new CustomView(topbar, 0, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
        customViews.add(new CustomView(btnSend, 0, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
    }
    
    /**
     * 显示已选择图片数量
     */
    private void showImageCount() {
        // Counts the selection stored through Util rather than mSelectedDatas, so the preview
        // count reflects what was saved earlier.
        ArrayList<String> lists = Util.getSeletedImages(this);
        int size = lists.size();
        if (haveSelectedCount + size > 0) {
            btnSend.getLeftText().setText(getString(R.string.btn_send_pic_1,  haveSelectedCount + size + "/" + allImageCount));
            tvPreview.setText(getString(R.string.btn_preview_1, size));
        } else {
            btnSend.getLeftText().setText(R.string.btn_send_pic);
            tvPreview.setText(R.string.btn_preview);
        }
        
    }
    
    @Override
    public void onBackPressed() {
        // 非附件来源时保存已选图片
        if (mSelectedDatas != null && !"attach".equals(from)) {
            // Stores the current selection through Util. Result code 1 is set in both cases.
            Util.saveSelectedImags(this, mSelectedDatas);
        }
        setResult(1);
        super.onBackPressed();
    }
    
    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_image_browse);
        initViews();
        
        Intent intent = getIntent();
        haveSelectedCount = intent.getIntExtra("haveSelectedCount", 0);
        allImageCount = intent.getIntExtra("allImageCount", 9);
        showImageCount();
        
        if (intent.hasExtra(EXTRA_IMAGES)) {
            // Without EXTRA_IMAGES, the pager shows only the already-selected images.
            mDatas = intent.getStringArrayListExtra(EXTRA_IMAGES);
        } else {
            mDatas = intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);// 看图页面要显示的图片
        }
        from = intent.getStringExtra("from");
        // May be null when the extra is missing. The null is replaced further down, after the page
        // listener is set.
        mSelectedDatas = intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);// 中心页面已选中图片
        mPageIndex = intent.getIntExtra(EXTRA_INDEX, 0);// 整个界面图片的index
        
        mImageAdapter = new ImagePagerAdapter(mDatas);
        
        mViewPager.setAdapter(mImageAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int arg0) {
                // Keeps the check button and the title counter in step with the page. For example,
                // index 1 of 10 images shows the title followed by (2/10).
                mPageIndex = arg0;
                mViewPager.setCurrentItem(mPageIndex);
                boolean isCurrentPicItemChoosed = mSelectedDatas != null && mSelectedDatas.contains(mImageAdapter.getItem(arg0));
                cbChoose.setSelected(isCurrentPicItemChoosed);
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title + " (" + (mPageIndex + 1) + "/" + mDatas.size() + ")");
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Jumps to the start index. The check state and the title for the start page are also set
        // explicitly below.
        mViewPager.setCurrentItem(mPageIndex);
        if (mSelectedDatas == null) {
            mSelectedDatas = new ArrayList<String>();// 选取的图片
        } else {
            int size = mSelectedDatas.size();
            if (size > 0) {
                // Uses the same total as the check button handler, so haveSelectedCount 2 and 3
                // preselected images gives 5/9.
                btnSend.getLeftText().setText(
                    String.format(getString(R.string.btn_send_pic_1), haveSelectedCount + size + "/" + allImageCount));
            }
        }
        // Skipped when StringUtil.isEmpty reports mDatas empty. Otherwise mPageIndex must lie
        // inside the list.
        if (!StringUtil.isEmpty(mDatas)) {
            if (mSelectedDatas.contains(mDatas.get(mPageIndex))) {
                cbChoose.setSelected(true);
            }
        }
        
        title = getIntent().getStringExtra(EXTRA_TITLE);
        // The title gets the position suffix only when EXTRA_TITLE is present; otherwise tvTitle
        // keeps its layout text.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title + " (" + (mPageIndex + 1) + "/" + mDatas.size() + ")");
        }
        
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
                // Result code 0 marks a cancel, while back sets 1.
                setResult(0);
                
                finish();
                break;
            case R.id.btn_send:
                // Attach callers get the uncompressed paths with no empty check, so an empty list
                // can be returned.
                if ("attach".equals(from)) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("image_paths", mSelectedDatas);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    if (mSelectedDatas == null || mSelectedDatas.size() == 0) {
                        ToastUtil.showMessage(mContext, getResources().getString(R.string.tips_no_choose_pic));
                        return;
                    }
                    
                    if (mSelectedDatas != null) {
                        progressShow(getResources().getString(R.string.processing_image_manage), false);
                        // A progress dialog stays up while compressing. The result carries the
                        // compressed paths under image_paths and the same paths as file Uris under
                        // EXTRA_RETURN_RESULT.
                        MultImageUtils.compressImage(mSelectedDatas, new MultImageUtils.CompressListener() {
                            
                            @Override
                            public void onCompressFinish(ArrayList<String> compressPaths) {
                                progressHide();
                                Intent intent = new Intent();
                                intent.putStringArrayListExtra("image_paths", compressPaths);
                                ArrayList<Uri> uriArrayExtra = new ArrayList<Uri>();
                                for (int i = 0; i < compressPaths.size(); i++) {
                                    String path = "file://" + compressPaths.get(i);
                                    Uri uri = Uri.parse(path);
                                    uriArrayExtra.add(uri);
                                }
                                intent.putExtra(Intent.EXTRA_RETURN_RESULT, uriArrayExtra);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                }
                break;
            
            case R.id.ll_return:
                onBackPressed();
                break;
            case R.id.image_vp:
                // 点击时切换顶部栏和底部栏的显示
                int visiable = 0;
                // If either bar is visible, both are hidden. Both are shown only when both are
                // hidden.
                if (rl_top.getVisibility() == View.VISIBLE || rl_bottom.getVisibility() == View.VISIBLE) {
                    visiable = 1;
                }
                rl_top.setVisibility(visiable == 0 ? View.VISIBLE : View.GONE);
                rl_bottom.setVisibility(visiable == 0 ? View.VISIBLE : View.GONE);
                break;
        }
        
    }
    
    @Override
    protected void processLogic() {
    }
    
    @Override
    public String getPageID() {
        return null;
    }
    
}
