/*
 * A popup prompt that points at an anchor view and is placed above it, or below it when there is
 * no room above. Only the anchor constructor builds what show() needs. It creates an inner
 * PopupWindow, which is the window actually displayed, and inflates a root layout holding an arrow
 * and a content container. Set the text with addPromptTitle before calling show(). show()
 * configures the inner window, adds a prompt row, measures the root and computes the position. It
 * then shifts the content block into one of five screen bands according to the anchor's centre.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.yqbang.R;

public class FirstLoginPromptView extends PopupWindow {


	/**
	 * This constructor leaves the inner window, root and inflater unset, so show() depends on the
	 * anchor constructor.
	 */
	public FirstLoginPromptView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FirstLoginPromptView(View anchor) {
		super(anchor);
		pointView = anchor;
		window = new PopupWindow(anchor.getContext());
		// Any touch delivered to the inner window dismisses it, and returning true consumes that
		// touch.
		window.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				FirstLoginPromptView.this.window.dismiss();

				return true;
			}
		});

		windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);

		context = anchor.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = (ViewGroup) inflater.inflate(R.layout.view_login_qa, null);


		mArrowDown = (ImageView) root.findViewById(R.id.arrow_down);
		// The root becomes the content of this outer window too, but preShow1 also gives it to the
		// inner window, which is the one shown.
		setContentView(root);
		//添加下拉式提示布局
		ll_content=(LinearLayout)root.findViewById(R.id.ll_content);
	}
	private LayoutInflater inflater;
	private String mTitle;
	private View root;
	private ImageView mArrowDown;
	protected PopupWindow window;
	private Context context;
	protected WindowManager windowManager;
	protected View pointView;
	private LinearLayout ll_content;
	/**
	 * The title is only read when show() builds the prompt row, so later calls do not change a
	 * prompt already on screen.
	 */
	public void addPromptTitle(String title){
		mTitle=title;
	}
	/**
	 * Show the popup menu.
	 */
	public void show() {

		preShow1();
		// Each show() adds a new row to ll_content without removing earlier ones.
		createActionList1();
		int[] location = new int[2];
		pointView.getLocationOnScreen(location);
		System.out.println("图片的位置是x="+location[0]+"y="+location[1]+"getWidth="+pointView.getWidth()+"getHeight="+ pointView.getHeight());
		Rect anchorRect = new Rect(location[0], location[1], location[0] + pointView.getWidth(), location[1]
				+ pointView.getHeight());

		// Auto size the popup, so it can measure its children views
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measuring here gives the widths and heights read below, including the arrow's measured
		// width in showArrow.
		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);





		// Display the popup
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		// This centres the popup horizontally: for a screen 1080 wide and a root 600 wide, xPos is
		// 240.
		int xPos = (screenWidth - rootWidth) / 2;
		 int yPos = anchorRect.top - rootHeight;
		// For an anchor top of 300 and a root height of 400, the popup cannot fit above, so it is
		// placed at the anchor's bottom edge.
		if(rootHeight>anchorRect.top){
		 yPos=anchorRect.bottom;
		}
		// The arrow is lined up with the horizontal centre of the anchor.
		showArrow(R.id.arrow_down, anchorRect.centerX(),screenWidth);
		window.showAtLocation(pointView, Gravity.NO_GRAVITY, xPos, yPos);
	}
	protected void preShow1() {
		if (root == null) {
			throw new IllegalStateException("需要为弹窗设置布局");
		}

		// Together with setOutsideTouchable, a background lets a touch outside the popup close it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setContentView(root);
	}
	private void createActionList1(){
	 View	gifView = getPrompt(mTitle);//添加提示
		 ll_content.addView(gifView);
	}
	/**
	 * 提示文字
	 * 
	 * @return 自定义View
	 */
	private View getPrompt(String mseage) {
		LinearLayout tvList = (LinearLayout) inflater.inflate(R.layout.item_prompt_info, null);
		TextView tv = (TextView) tvList.findViewById(R.id.tv_prompt);

		// A null title hides the text but still adds the row.
		if (mseage != null) {
			tv.setText(mseage);
		} else {
			tv.setVisibility(View.GONE);
		}

		return tvList;
	}
	/**
	 * 根据居左位置设置 三角箭头在不同位置
	 * @param whichArrow
	 * @param requestedX
	 */
	private void showArrow(int whichArrow, int requestedX,int screenWith) {
		final View showArrow = mArrowDown;
		final int arrowWidth = mArrowDown.getMeasuredWidth();
		showArrow.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
		// This margin puts the arrow's centre at requestedX, using the width measured in show().
		param.leftMargin = requestedX -arrowWidth/2;
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The screen is split into fifths. For example, a 1000-wide screen gives 200, and an arrow
		// margin of 650 lands in the 600–800 band, so the content starts at 560.
		int quarterWith=screenWith/5;
		if(param.leftMargin>=quarterWith*4){
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);;
		}else if(param.leftMargin>=quarterWith*3&&param.leftMargin<quarterWith*4){
			params.setMargins(quarterWith*3-40, 0, 0, 0);
		}else if(param.leftMargin>=quarterWith*2&&param.leftMargin<quarterWith*3){
			params.setMargins(quarterWith*2-40, 0, 0, 0);
		}else if(param.leftMargin>quarterWith&&param.leftMargin<quarterWith*2){
			params.setMargins(quarterWith-20, 0, 0, 0);
		}else if(param.leftMargin<=quarterWith){
			
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);	
		}
		// Fresh params replace ll_content's layout on every call, so only the latest band rule
		// applies.
		ll_content.setLayoutParams(params);
	
	

	}
}
