/*
 * Daily sign-in screen: the user picks a face in a cover flow and taps the sign button, which
 * plays a spin and then a fly-off animation and only then sends the sign-in with the location and
 * the chosen face code. A successful reply is parsed into an MPersonSign, shown as ranking, share
 * of members beaten and streak score, and cached with today's date under person ID + community ID
 * + SIGNIN_STATUE. On opening, processLogic reads that entry and shows the signed panel instead of
 * the picker when the stored date is today. The history link opens SignInHistoryActivity with the
 * same tagName.
 */
package com.cydetia.view.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.feed.MPersonSign;
import com.cydetia.view.app.adapter.SigninAdapter;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.model.SigninState;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.main.anim.SimpleAnimationListener;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.libs.coverflow.FancyCoverFlow;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.yqbang.R;

/**
 * 签到
 */
public class SigninActivity extends CydetiaBaseActivity {
	
    private FancyCoverFlow converFlow;
    private LinearLayout dot_ll;
    private IconView button_close;
    private Button button_signin;
	private PresetMenu presetMenu;
	private String tagName;
	private SigninAdapter signinAdapter;
	
	/** 签到状态-已签到 */
	private RelativeLayout signin_signed;
	/**
	 * Panel shown while no sign-in is recorded for today; its visibility is always set opposite to
	 * signin_signed.
	 */
	private RelativeLayout signin_unsign;
	/** 签到成功后显示成就 */
	private View sign_result;
	/** 签到成功后动画区域*/
	private View sign_success;
	/** 签到排名 */
	private TextView signin_arange;
	/** 击败用户 */
	private TextView signin_fight;
	/** 连续签到 */
	private TextView signin_continue;
	private TextView button_history;
	
	/** 本地缓存签到状态的key后缀，前接人员ID和社区ID */
	public static final String SIGNIN_STATUE = "SigninStatue";
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_signin);
		// The presetMenu extra must be present; its name serves as tagName for the button label,
		// the logged event, the service call and the history screen.
		presetMenu = (PresetMenu) getIntent().getSerializableExtra("presetMenu");
		tagName = presetMenu.getmName();
		//签到时获取定位 带地址
		LocationService.getInstance().startLocation(true);
	}

	@Override
	protected void findView() {
	    signin_unsign = (RelativeLayout) findViewById(R.id.signin_unsign);
		converFlow = (FancyCoverFlow) findViewById(R.id.signin_flow);
		dot_ll = (LinearLayout) findViewById(R.id.dot_ll);
		button_close = (IconView) findViewById(R.id.button_close);
        button_signin = (Button) findViewById(R.id.button_signin);
        button_signin.setText(tagName);
        signin_signed = (RelativeLayout) findViewById(R.id.signin_signed);
        sign_result = findViewById(R.id.sign_result);
        signin_arange = (TextView) findViewById(R.id.signin_arange);
        signin_fight = (TextView) findViewById(R.id.signin_fight);
        signin_continue = (TextView) findViewById(R.id.signin_continue);
        button_history = (TextView) findViewById(R.id.button_history);
        sign_success = findViewById(R.id.sign_success);
	}

	@Override
	protected void setListener() {
		// Tapping the signed panel closes the screen, like the close button.
		signin_signed.setOnClickListener(this);
		button_close.setOnClickListener(this);
		button_signin.setOnClickListener(this);
		converFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			    // One dot per face is built in initDots, so dot index i matches cover flow
			    // position i.
			    for (int i = 0; i < dot_ll.getChildCount(); i++) {
			      dot_ll.getChildAt(i).setBackgroundResource(position == i ? R.drawable.face_fot_focused : R.drawable.face_fot_normal);
	            }
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@SuppressLint("NewApi")
    @Override
	protected void onClickEvent(final View v){
		switch(v.getId()){
		case R.id.button_close:
		case R.id.signin_signed:
			exit();
			break;
		case R.id.button_signin://签到
			final View selectedView = converFlow.getSelectedView();
			// Two full counter-clockwise turns about the view's centre over one second.
			RotateAnimation animation=new RotateAnimation(0, -720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setFillAfter(false);  
            animation.setDuration(1000);
            selectedView.startAnimation(animation);
			animation.setAnimationListener(new SimpleAnimationListener(){
                @Override
                public void onAnimationEnd(Animation animation) {
                	// Second stage: moves the face 1024 pixels straight up over one second.
                	TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,Animation.ABSOLUTE, 0f,Animation.ABSOLUTE, -1024f);
                    ta.setFillAfter(false);
                    ta.setDuration(1000);
                    // The face stays hidden after the fly-off; the failure paths make it visible
                    // again.
                    selectedView.setVisibility(View.INVISIBLE);
                    ta.setAnimationListener(new SimpleAnimationListener(){
						@Override
						public void onAnimationEnd(Animation animation) {
							//签到
			                progressShow(getResources().getString(R.string.processing_signing), false);
			                MLogger.onEvent(mContext, "PersonSign", tagName);
			                SignInService signInService = ServiceFactory.getSignInService(mContext);
			                String communityID = DJCacheUtil.readCommunityID();
			                // Location is read as "latitude,longitude" at send time from the
			                // service started in loadLayout.
			                String locations = String.valueOf(LocationService.getLatitude())+","+String.valueOf(LocationService.getLongitude());
			                // The selected position indexes the face code array, so the adapter's
			                // order has to match Expression.bigFaceStrs.
			                String expressions = Expression.bigFaceStrs[converFlow.getSelectedItemPosition()];
			                signInService.addSignIn(tagName, communityID, locations, expressions, new DefaultDataCallbackHandler<Void, Void, MReturnObject>(errorHandler) {
			                    @Override
			                    public void onSuccess(@SuppressWarnings("rawtypes") MReturnObject result) {
			                    	// Fail type 1 gets no animation and no toast, but still goes
			                    	// on below to parse, cache and show the signed panel like a
			                    	// success.
			                    	if(result != null && !result.isSuccess() && 1 == result.getFailType()){
			                    		
			                    	} else if (result != null && !result.isSuccess()) {
			                    		super.onSuccess(result);
			                    		ToastUtil.showMessage(mContext, "签到失败");
			                    		signin_signed.setVisibility(View.GONE);
			                    		signin_unsign.setVisibility(View.VISIBLE);
			                    		selectedView.setVisibility(View.VISIBLE);
			                    		return;
			                    	} else {
			                    		AlphaAnimation anim = new AlphaAnimation(0, 1);
					                    anim.setDuration(500);
			                    		sign_result.startAnimation(anim);
			                    		ScaleAnimation scaleAnimation = new ScaleAnimation(
			                    				3f,1f,3f,1f,
			                    				Animation.RELATIVE_TO_SELF,0.5f,
			                    				Animation.RELATIVE_TO_SELF,0.5f);
			                    		scaleAnimation.setDuration(500);
			                    		sign_success.startAnimation(scaleAnimation);
			                    	}
			                         // The reply's message carries the sign record as JSON.
			                         MPersonSign mPersonSign = JSONUtil.parseJSON(result.getMessage(), MPersonSign.class);
			                         initResult(mPersonSign);
			                         SigninState signinState = new SigninState();
			                         signinState.setSignTime(DateUtil.getCurrentDate("yyyy-MM-dd"));
			                         signinState.setPersonSign(mPersonSign);
			                         // Stored with today's date so that reopening the screen on
			                         // the same day skips the picker.
			                         DJCacheUtil.keep(DJCacheUtil.readPersonID()+DJCacheUtil.readCommunityID()+SIGNIN_STATUE, JSONUtil.toJSON(signinState));
			                         signin_signed.setVisibility(View.VISIBLE);
			                         signin_unsign.setVisibility(View.GONE);
			                        super.onSuccess(result);
			                    }
			                    @Override
			                    public void onError(final AppException ex) {
			                        // Same recovery as a failed reply: toast, picker shown again,
			                        // face visible.
			                        super.onError(ex);
			                        ToastUtil.showMessage(mContext, "签到失败");
			                        signin_signed.setVisibility(View.GONE);
			                        signin_unsign.setVisibility(View.VISIBLE);
	                                selectedView.setVisibility(View.VISIBLE);
			                    }
			                });
							super.onAnimationEnd(animation);
						}
					});
                    // The fly-off runs on the currently selected view, the same face that just
                    // spun.
                    converFlow.getSelectedView().startAnimation(ta);
                    super.onAnimationEnd(animation);
                }
			});
			break;
		// This click listener is only attached in initResult, so the link responds only after a
		// sign result has been shown.
		case R.id.button_history:
			Intent intent = new Intent(mContext, SignInHistoryActivity.class);
			intent.putExtra("tagName", tagName);
			startActivity(intent);
			exit();
		default:
			break;
		}	
	}

	@Override
	protected void processLogic() {
	    initDots();
	    signinAdapter = new SigninAdapter();
        converFlow.setAdapter(signinAdapter);
        converFlow.setUnselectedAlpha(0.5f);
        converFlow.setUnselectedSaturation(1.0f);
        converFlow.setUnselectedScale(0.6f);
        converFlow.setSpacing(0);
        converFlow.setMaxRotation(0);
        converFlow.setScaleDownGravity(0.5f);
        // Unselected faces are drawn at half alpha and 60% scale, with no gap and no rotation.
        converFlow.setActionDistance(Integer.MAX_VALUE);
        
        // The cached entry is a JSON SigninState holding the sign date and the sign record.
        String signTimeStr = DJCacheUtil.read(DJCacheUtil.readPersonID()+DJCacheUtil.readCommunityID()+SIGNIN_STATUE);
        if (StringUtil.isNotEmpty(signTimeStr)) {
            SigninState signinState = JSONUtil.parseJSON(signTimeStr, SigninState.class);
            // Dates are compared as yyyy-MM-dd strings, so an entry from any earlier day shows the
            // picker again.
            if (signinState != null && DateUtil.getCurrentDate("yyyy-MM-dd").equals(signinState.getSignTime())) {
                signin_unsign.setVisibility(View.INVISIBLE);
                signin_signed.setVisibility(View.VISIBLE);
                initResult(signinState.getPersonSign());
            } else {
                signin_unsign.setVisibility(View.VISIBLE);
                signin_signed.setVisibility(View.INVISIBLE);
            }
        } else {
            signin_unsign.setVisibility(View.VISIBLE);
            signin_signed.setVisibility(View.INVISIBLE);
        }
	}
    
    /**
     * 初始化点
     */
    private void initDots() {
      // Cleared first so a repeat call does not add a second row of dots.
      dot_ll.removeAllViews();
      for(int i = 0; i < Expression.bigFaceIcons.length; i++){
        View dot = new View(mContext);
        // Each dot is 6dp square with 3dp margins on both sides, a 12dp pitch.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PhoneUtil.dip2px(mContext, 6), PhoneUtil.dip2px(mContext, 6));
        params.leftMargin = PhoneUtil.dip2px(mContext, 3);
        params.rightMargin = PhoneUtil.dip2px(mContext, 3);
        // The first dot starts focused, matching position 0.
        if(i == 0){
          dot.setBackgroundResource(R.drawable.face_fot_focused);
        }else{
          dot.setBackgroundResource(R.drawable.face_fot_normal);
        }
        dot_ll.addView(dot, params);
      }
    }
    
    /**
     * 获取成就
     */
    private void initResult(MPersonSign ms) {
        if (ms != null) {
        	int continueint = NumberParser.parseInteger(ms.getContinueDay(),1);
        	Integer intranking = NumberParser.parseInteger(ms.getRanking(),1);
        	signin_arange.setText(String.format(getResources().getString(R.string.signin_ranking), intranking));
        	int totalscore = 0;
        	String beatements="1%";
        	MCommunityComplate cacheComunity = ConfigManager.readConfig(mContext);
        	if(cacheComunity != null && cacheComunity.getSign() != null && cacheComunity.getCommunity() != null){
        		int basicscore = NumberParser.parseInteger(cacheComunity.getSign().getSignBasicScore(),1);
            	int continuethanconfig  = NumberParser.parseInteger(cacheComunity.getSign().getSignContinueDay(),1);
        		int increase = NumberParser.parseInteger(cacheComunity.getSign().getSignIncreaseScore(),1);
        		int membership = NumberParser.parseInteger(cacheComunity.getCommunity().getMembership(),1);
        		// Example: 200 members and rank 50 give (200 - 50) / 200 * 100 = 75, shown as
        		// "75%"; a rank at or above the member count gives "0%".
        		if(membership > 1 && intranking.intValue()>1){
        			if(membership<=intranking.intValue()){
                        beatements="0%";
                    }else{
                        beatements=String.format("%s", (int)(NumberParser.parseInteger(membership-intranking.intValue())/(float)membership*100)+"%");
                    }
        		} else {
        			// A membership or ranking of 1 or less shows "100%".
        			beatements="100%";
        		}
        		
            	// The streak bonus stops at the configured day: config 7 with a 3-day streak caps
            	// the days at 4, while a 10-day streak keeps 7.
            	if(continueint+1 < continuethanconfig){
            		continuethanconfig=continueint+1;
            	}
		        // E.g. basic 5 and increase 2: capped days 4 give 5 + 3 * 2 = 11, capped days 7
		        // give 17.
		        totalscore = basicscore+(continuethanconfig-1)*increase;
        	}
            // The fighting string is parsed as HTML, so markup in the resource is rendered.
            signin_fight.setText(Html.fromHtml(getString(R.string.signin_fighting, beatements)));
            signin_continue.setText(getString(R.string.signin_continue, continueint,totalscore));
            // The history link is enabled only once a result is on screen.
            button_history.setOnClickListener(this);
        }
    }
	
	@Override
	public String getPageID() {
		// Returns null as this page's identifier.
		return null;
	}

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean keyResut = true;
        // Back closes the screen through exit and reports the key as handled.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exit();
        }else{
            keyResut = super.onKeyDown(keyCode, event);
        }
        return keyResut;
    }
	
	private void exit(){
	    finish();
        // Zero resources turn off the closing transition animation.
        overridePendingTransition(0, 0);
	}
	
}
