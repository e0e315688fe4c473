/*
 * Base activity that places every layout inside a TopFrameView made of a top bar, a content
 * container and a blank placeholder. setContentView inflates the frame, inflates the given layout
 * into its container, and looks up the web error view with its retry button. Only then does it
 * install the frame as the window content, and findViewById searches only that container.
 */
package com.cydetia.view.main.base;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cydetia.view.main.view.TopFrameView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.yqbang.R;

import java.util.List;

/**
 * 带顶部栏和空白提示页的Activity基类
 */
public abstract class BaseTopActivity extends CydetiaBaseActivity {
    protected BlankView blankView;
    protected TopFrameView topFrameView;

    protected RelativeLayout contentRL;
    protected View contentView;
    
    protected View web_error;
    protected Button button_try_again;

    @Override
    public void setContentView( int layoutResID) {
        topFrameView = (TopFrameView) inflater.inflate(R.layout.frame_top_frame, null);
        topbarView = topFrameView.getTopbarView();
        contentRL = topFrameView.getContentRL();
        blankView = topFrameView.getBlankView();
        // inflate with a root attaches the layout and returns the root, so contentView is
        // contentRL itself, not the layout's top view.
        contentView = inflater.inflate(layoutResID, contentRL);
        // Uses the overridden findViewById, so webErrorView must be inside contentRL; if it is
        // absent, web_error is null and the next line throws.
        web_error = findViewById(R.id.webErrorView);
        button_try_again = (Button) web_error.findViewById(R.id.button_try_again);
        super.setContentView(topFrameView);
    }

    @Override
    public View findViewById( int id) {
        return contentRL.findViewById(id);
    }

    @Override
    protected  void refreshTheme() {
		super.refreshTheme();
		skinManager.setTopbarView(topbarView, ThemeEngine.getInstance()
                .getColor("titleBackGroundColor", R.color.topbar_blue));
	        
	}
    
	public <T> void resetNullNotification(List<T> data) {
		// A null or empty list shows the blank placeholder; any item hides it.
		if(data == null || data.size() == 0){
			blankView.setVisibility(View.VISIBLE);
		}else{
			 blankView.setVisibility(View.GONE);	
		}
	}
	public void hideBlank(){
		blankView.setVisibility(View.GONE);	
	}
}
