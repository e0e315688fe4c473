/*
 * Shows a full-screen guide pager built from two string arrays passed in the launching intent
 * under "background" and "image". It closes itself with no animation when the pager reports it is
 * done or when Back is pressed. The view is looked up first, then the finish listener is attached
 * to it, and the arrays are handed over last, which is the step that builds the pages.
 */
package com.cydetia.view.login.ui;

import android.view.KeyEvent;
import android.view.View;

import com.cydetia.view.login.view.IntroView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.yqbang.R;

/**
 * 引导页
 * 
 */
public class IntroActivity extends CydetiaBaseActivity {
    
    private IntroView introView;
    
    private String[] backGroundStr;
    private String[] imageViewStr;

	/**
	 * 加载Layout布局文件
	 */
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_intro);
		setCanLog(false);
		setSwipeBackEnable(false);
	}

	/**
	 * 查找View
	 */
	@Override
	protected void findView() {
	    introView = (IntroView) findViewById(R.id.intro_view);
	}

	/**
	 * 设置监听器
	 */
	@Override
	protected void setListener() {
	    introView.setOnClickFinishListener(new IntroView.OnFinishListener() {
            @Override
            public void onFinish(IntroView introView) {
                exit();
            }
        });
	}
	
	/**
	 * 处理Activity的所有View的点击事件
	 * 
	 * @param view
	 */
	@Override
	public void onClickEvent(View view) {
	}

	/**
	 * Activity的业务逻辑处理
	 */
	@Override
	protected void processLogic() {
        // getStringArrayExtra returns null when the launcher did not put that key, and the view
        // indexes both arrays for every image page.
        backGroundStr = getIntent().getStringArrayExtra("background");
        imageViewStr = getIntent().getStringArrayExtra("image");
        
	    introView.setBackGroundAndImage(backGroundStr, imageViewStr);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void exit(){
        finish();
        // Passing 0 for both animations makes the activity disappear at once, with no exit
        // transition.
        overridePendingTransition(0, 0);
    }

	@Override
	public String getPageID() {
		return null;
	}

}
