/*
 * A swipeable guide made of picsNum image pages followed by one blank page, with a row of dots
 * marking the current image page. The page count is read from the intro_pic_size string resource
 * in the constructor. Nothing is built until setBackGroundAndImage stores the name arrays,
 * inflates the layout, attaches the adapter and registers a page listener. The finish listener is
 * called either when the blank page is selected or when the button on the last image page is
 * tapped. The adapter's notifyDataSetChanged also rebuilds the dots, so attaching and notifying
 * the adapter is what creates the dot row.
 */
package com.cydetia.view.login.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.yqbang.R;

/**
 * 引导页视图
 */
public class IntroView extends RelativeLayout{
    
    private LinearLayout dot_ll;
    private ViewPager vp;
    private MyAdapter myAdapter;
    
    private String[] backGrounds;
    private String[] images;
    
    private Context context;
    /**
     * Number of image pages. The adapter adds one blank page after them, and the dot row has
     * exactly this many dots.
     */
    private int picsNum;

    private OnFinishListener onFinishListener;
    
    public IntroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Integer.parseInt throws NumberFormatException if the resource text is not a decimal
        // integer, so the view cannot be constructed in that case.
        picsNum = Integer.parseInt(context.getResources().getString(R.string.intro_pic_size));
    }

    public IntroView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroView(Context context) {
        this(context, null);
    }

    /**
     * Both arrays need at least picsNum entries, each naming a drawable resource; entry i of each
     * array fills page i.
     */
    public void setBackGroundAndImage(String[] backGrounds, String[] images){
        this.backGrounds = backGrounds;
        this.images = images;
        
        init();
    }
    
    /**
     * initialize the view
     */
    private void init() {
        inflate(getContext(), R.layout.view_intro, this);
        vp = (ViewPager) findViewById(R.id.vp);
        dot_ll = (LinearLayout) findViewById(R.id.dot_ll);
        
        myAdapter = new MyAdapter(backGrounds, images);
        vp.setAdapter(myAdapter);
        // This call goes through the overridden adapter method, which builds the dot row; without
        // it no dots would be shown.
        myAdapter.notifyDataSetChanged();
        
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reaching the blank page ends the guide. With picsNum 3 the pager has pages 0 to
                // 3: selecting page 3 calls the listener, while selecting page 1 focuses dot 1 and
                // resets dots 0 and 2.
                if (position == picsNum) {
                    if (null != onFinishListener) {
                        onFinishListener.onFinish(IntroView.this);
                    }
                } else {
                    for (int i = 0; i < dot_ll.getChildCount(); i++) {
                        dot_ll.getChildAt(i).setBackgroundResource(position == i ? R.drawable.dot_focused : R.drawable.dot_normal);
                    }
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            
            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
    }
    
    /**
     * setup the dots
     * 
     * @param backGrounds string array
     */
    private void initDots(String[] backGrounds) {
        // Clearing first keeps each repeated notify from adding another set of dots.
        dot_ll.removeAllViews();
        // One 8dp dot with 3dp side margins is added per image page. Only dot 0 starts focused,
        // matching the pager's starting page. The backGrounds parameter is not read.
        for (int i = 0; i < picsNum; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PhoneUtil.dip2px(getContext(), 8), PhoneUtil.dip2px(getContext(), 8));
            params.leftMargin = PhoneUtil.dip2px(getContext(), 3);
            params.rightMargin = PhoneUtil.dip2px(getContext(), 3);
            if (0 == i) {
                dot.setBackgroundResource(R.drawable.dot_focused);
            } else {
                dot.setBackgroundResource(R.drawable.dot_normal);
            }
            dot_ll.addView(dot, params);
        }
    }
    
    private class MyAdapter extends PagerAdapter{
        private String[] backGrounds;
        private String[] images;
        
        public MyAdapter(String[] backGrounds, String[] images){
            this.backGrounds = backGrounds;
            this.images = images;
        }
        @Override
        public int getCount() {
            // The extra page is the blank one that finishes the guide when it is swiped to.
            return picsNum + 1;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page key is the page view itself, because instantiateItem returns the view it
            // added.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = null;
            if (position < picsNum) {
                view = View.inflate(getContext(), R.layout.adapter_view_intro, null);
                RelativeLayout intro_bg_rl = (RelativeLayout) view.findViewById(R.id.intro_bg_rl);
                ImageView intro_logo_iv = (ImageView) view.findViewById(R.id.intro_logo_iv);
                ImageView intro_tv = (ImageView) view.findViewById(R.id.intro_tv);
                // getIdentifier resolves the drawable by name within this app's package and
                // returns 0 for an unknown name.
                intro_bg_rl.setBackgroundDrawable(ImageUtil.openBigDrawable(context, context.getResources().getIdentifier(backGrounds[position], "drawable", context.getPackageName())));
                intro_logo_iv.setImageDrawable(ImageUtil.openBigDrawable(context, context.getResources().getIdentifier(images[position], "drawable", context.getPackageName())));
                // Only the last image page shows intro_tv, and tapping it ends the guide the same
                // way as swiping past it.
                if (position == picsNum - 1) {
                    intro_tv.setVisibility(View.VISIBLE);
                    intro_tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != onFinishListener) {
                                onFinishListener.onFinish(IntroView.this);
                            }
                        }
                    });
                } else {
                    intro_tv.setVisibility(View.GONE);
                }
            } else {
                // Position picsNum is the trailing page: a plain full-size view with no content.
                view = new View(getContext());
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                view.setBackgroundColor(0xffffff);
            }
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {}

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state, and restoreState ignores
            // whatever it receives.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Every data-set notification rebuilds the dot row from picsNum.
            initDots(backGrounds);
        }
        
    }
    
    public void setOnClickFinishListener(OnFinishListener onClickFinishListener) {
        this.onFinishListener = onClickFinishListener;
    }
    
    /**
     * Implemented by the host to end the guide. It receives the view that triggered it.
     */
    public interface OnFinishListener {
        void onFinish(IntroView introView);
    }

}
