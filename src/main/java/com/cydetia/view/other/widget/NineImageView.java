/*
 * Lays out up to nine attachment images in a grid. setImageList copies the attachments and creates
 * one ImageView per image, with a placeholder and a tag holding a local path or download URL. It
 * starts loading each tag and attaches a click listener that opens ImageActivity at that image.
 * onMeasure picks the height from the image count. onLayout places the children in square cells
 * one third of the width wide, three per row, or two per row when there are exactly four.
 */
package com.cydetia.view.other.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.component.attach.ImageActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.yqbang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 按照一定规格展示布局图片
 *
 */
public class NineImageView extends ViewGroup {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Gap in pixels kept between neighbouring cells and at the top of each cell.
     */
    private static final int ITEM_PADDING = 4;
    /**
     * Static, so shared by all instances; each constructor reassigns it from the onepxpadding
     * dimension, and it becomes the inner padding of every image view.
     */
    private static int IMAGE_PADDING;
    private static final int ITEM_WIDTH = 300;
    protected ITaskHandler errorHandler;
    protected DisplayImageOptions defaultOptions;
    private List<ImageView> viewList;
    private List<MAttachment> mLists;
    protected FeedActionService feedActionService;

    public NineImageView(Context context) {
        this(context, null);
    }

    public NineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        IMAGE_PADDING = (int) context.getResources().getDimension(R.dimen.onepxpadding);
        feedActionService = ServiceFactory.getFeedActionService(context);
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Height follows the row count for width/3 cells: up to three images take one row, four to six
     * take two rows, more take three. Example: width 900 with five images gives height 600. With
     * no images the default measurement is used. Children are not measured here; onLayout
     * positions them directly.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mLists != null && mLists.size() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height;
            int size = mLists.size();
            if (size <= 3) {
                height = width / 3;
            } else if (size <= 6) {
                height = width * 2 / 3;
            } else {
                height = width;
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void startReqeustImage() {
        if (viewList != null) {
            for (ImageView image : viewList) {
                requestImageFromNetWork(image);
            }
        }
    }

    /**
     * Cells are square, one third of the laid-out width; nothing is laid out when the list is
     * empty.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mLists != null && mLists.size() > 0) {

            int width = (right - left) / 3;
            int height = width;

            layoutItemImage(width, height);
        }
    }

    /**
     * The column is i % mod and the row is i / mod. Every cell shrinks by ITEM_PADDING at top,
     * right and bottom, and on the left except in the first column. Example: cell 300, i = 4,
     * three columns gives column 1, row 1 and bounds 304, 304, 596, 596. With four images only two
     * columns are used, leaving the right third empty.
     */
    private void layoutItemImage(int width, int height) {
        int size = 9;
        if (mLists.size() < 9) {
            size = mLists.size();
        }
        int mod;
        if (size == 4) {
            mod = 2;
        } else {
            mod = 3;
        }
        for (int i = 0; i < size; i++) {
            int leftGap = i % mod == 0 ? 0 : 1;
            int sLeft = i % mod * width + leftGap * ITEM_PADDING;
            int sTop = i / mod * height + ITEM_PADDING;
            int sRight = (i % mod + 1) * width - ITEM_PADDING;
            int sBottom = (i / mod + 1) * height - ITEM_PADDING;
            viewList.get(i).layout(sLeft, sTop, sRight, sBottom);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Redraws so state-dependent drawables reflect the new state.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    /**
     * Replaces any previous images. lists must not be null. It is copied, so later changes to the
     * caller's list do not affect the grid, and only the first nine entries get views. The views
     * are created and start loading before any layout. The listeners share mLists, an ArrayList,
     * which is why the Serializable cast in the click handler succeeds.
     */
    public void setImageList(int feedType, MFeed feed, Context mContext, String mAccessToken, String mCommunityID, List<MAttachment> lists) {
        int size = 9;
        if (mLists == null) {
            mLists = new ArrayList<MAttachment>();
        } else {
            mLists.clear();
        }
        mLists.addAll(lists);
        if (viewList == null) {
            viewList = new ArrayList<ImageView>();
        } else {
            viewList.clear();
        }
        if (mLists.size() < 9) {
            size = mLists.size();
        }
        removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView ivImage = new ImageView(getContext());
            ivImage.setImageResource(R.drawable.pic_default);
            ivImage.setBackgroundResource(R.drawable.bg_picture);
            ivImage.setPadding(IMAGE_PADDING, IMAGE_PADDING, IMAGE_PADDING, IMAGE_PADDING);
            // A non-null local file path takes precedence over building a download URL from the
            // community and file IDs.
            if (mLists.get(i).getFilePath() != null) {
                ivImage.setTag(mLists.get(i).getFilePath());
            } else {
                ivImage.setTag(UrlUtil.getPictureDownloadUrl(mCommunityID, mLists.get(i).getFileID(), 1));
            }
            ivImage.setOnClickListener(new MOnClickListener(mContext, feed, mLists, i));
            ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewList.add(ivImage);
            addView(ivImage);
        }
        startReqeustImage();
        invalidate();
    }

    class MOnClickListener extends BaseFeedOnClickListener {
        private List<MAttachment> mPics;
        private int mPosition;

        public MOnClickListener(Context context, MFeed feed, List<MAttachment> pics, int position) {
            super(feed, context);
            mPics = pics;
            mPosition = position;
        }

        /**
         * The context the listener holds must be an Activity, or the cast throws
         * ClassCastException. The full list and the tapped index go in as the pics and position
         * extras.
         */
        @Override
        public void processClick(View v) {
            Intent intent = new Intent(mContext, ImageActivity.class);
            intent.putExtra("pics", (Serializable) mPics);// 传图片列表
            intent.putExtra("position", mPosition);
            Activity activity = (Activity) mContext;
            activity.startActivity(intent);
        }
    }

    /**
     * Loads the image named by the tag string set in setImageList through the framework image
     * loader.
     */
    private void requestImageFromNetWork(ImageView ivImage) {
        int itemWidth = ITEM_WIDTH;
        int width = getMeasuredWidth();
        if (width != 0) {
            itemWidth = width / 3;
        }

        com.cydetia.mobile.android.framework.component.imageloader.ImageLoader.displayImage((String) ivImage.getTag(), ivImage);
    }

}
