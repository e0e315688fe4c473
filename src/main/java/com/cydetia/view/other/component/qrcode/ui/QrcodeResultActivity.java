/*
 * Screen shown after a QR code scan that offers to join a community, or a group inside one, whose
 * IDs arrive as intent extras. processLogic fills in titles, avatars and names and checks
 * CommunityDao for an existing membership. The work button calls qrcodeJoinLogic, which either
 * enters an already joined community directly or asks CommunityService to join and branches on the
 * returned failTag. Success caches the community and returns to the main activity, refusals show a
 * dialog that closes the screen, and failTag 6 opens a form whose positive result retries the
 * join.
 */
package com.cydetia.view.other.component.qrcode.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.db.CommunityDao;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;

/**
 * 二维码扫描结果页面
 *
 */
public class QrcodeResultActivity extends BaseTopActivity {
  public static final int DOWN_FAIL    = 0;
  public static final int DOWN_ING     = 1;
  public static final int DOWN_SUCCESS = 2;

  // 组件
  private ImageView qrcode_bg,community_logo;
  private TextView community_scan,community_name;
  private TrackBackGroundButton work;
  private LinearLayout head_com;
  /**
   * Set in processLogic from the local database. A non-null value means the current person already
   * belongs to joinCommunityID, which lets qrcodeJoinLogic skip the server for a plain community
   * join.
   */
  private MCommunity joinedCommunity;

  // 数据
  private String  mAccessToken;
  private String  mUserID;
  private String  joinCommunityID;
  private String  joinGroupID;

  @Override
  protected void loadLayout() {
    setContentView(R.layout.activity_work);

    mAccessToken = DJCacheUtil.readToken();
    mUserID = DJCacheUtil.readPersonID();

    // These IDs drive every later step: a non-empty joinGroupID selects group mode, otherwise a
    // non-empty joinCommunityID selects community mode.
    Intent in = getIntent();
    joinCommunityID = in.getStringExtra("joinCommunityID");
    joinGroupID = in.getStringExtra("joinGroupID");
  }

  @Override
  protected void findView() {
	topbarView.setLeftImage(R.drawable.button_back);
    qrcode_bg = (ImageView) findViewById(R.id.qrcode_bg);
    community_scan = (TextView) findViewById(R.id.community_scan);
    work = (TrackBackGroundButton) findViewById(R.id.work);
    head_com = (LinearLayout) findViewById(R.id.head_com);
    community_logo = (ImageView) findViewById(R.id.community_logo);
    community_name = (TextView) findViewById(R.id.community_name);
  }

  @Override
  protected void setListener() {
	topbarView.setLeftClickListener(this);
	topbarView.setRightClickListener(this);
    qrcode_bg.setOnClickListener(this);
    work.setOnClickListener(this);
  }

  @Override
  public void onClickEvent(View view) {
    switch (view.getId()) {
      case R.id.topbar_left:
        finish();
        break;
      case R.id.work:
        qrcodeJoinLogic();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case Constants.REQUEST_JOIN_COMMUNITY:
        // The form opened for failTag 6 returns here. Only RESULT_JOIN_COMMUNITY re-runs the join,
        // and any other result leaves the screen as it is.
        if (Constants.RESULT_JOIN_COMMUNITY == resultCode) {
          qrcodeJoinLogic();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Makes the joined community the current one in the cache (ID, name and short chain) before
   * going to the main activity. qrcodeJoinLogic writes the same three keys on its direct path.
   */
  public void onAddSuccess(String communityID, String communityName, String shortChain) {

    DJCacheUtil.keepCommunityID(communityID);
    DJCacheUtil.keep("communityName", communityName);
    DJCacheUtil.keep("communityShortChain", shortChain);

    mApplication.exitToMainActivity(mContext);
  }

  @Override
  protected void addCutomeViews() {
    super.addCutomeViews();
	customViews.add(new CustomView(work, 0, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
  }

  @Override
  protected void processLogic() {

    CommunityDao communityDao   = new CommunityDao(mContext);
    // The lookup runs before the branch below, so joinedCommunity is set in both modes, but only
    // community mode uses it to change the button text.
    joinedCommunity = communityDao.findCommunityByCommunityID(DJCacheUtil.readPersonID(), joinCommunityID);

    // Group mode: the large image shows the group avatar, the header row shows the parent
    // community's logo and name, and the button reads join group. Both names load asynchronously
    // and are written only when the result is non-null.
    if(!StringUtil.isEmpty(joinGroupID)) {
      topbarView.setTitle(R.string.title_group_join);
      qrcode_bg.setImageResource(R.drawable.group_head_def_big);
      work.getLeftText().setText(getResources().getString(R.string.qrcode_join_group));

	  ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(joinCommunityID, joinGroupID, "2"), qrcode_bg);

      GroupService groupService = ServiceFactory.getGroupService(mContext);
      groupService.getGroup(joinCommunityID, joinGroupID, new DefaultDataCallbackHandler<Void, String, MGroup>(errorHandler) {
        @Override
        public void onSuccess(MGroup result) {
          if (result!=null) {
            community_scan.setText(result.getgName());
          }
          super.onSuccess(result);
        }
      });
      head_com.setVisibility(View.VISIBLE);
	  ImageLoader.displayImage(UrlUtil.getCommunityAvatarUrl(joinCommunityID, "2"), community_logo);

      CommunityService communityService = ServiceFactory.getCommunityService(mContext);
      communityService.accessCommunity(DJCacheUtil.readPersonID(), joinCommunityID, new DefaultDataCallbackHandler<Void, Void, MCommunity>(errorHandler) {
		@Override
		public void onSuccess(MCommunity result) {
		  if (result!=null) {
			community_name.setText(result.getcName());
		  }
		  super.onSuccess(result);
		}
	  });
    }else if(!StringUtil.isEmpty(joinCommunityID)) {
      if (joinedCommunity!=null) {
        work.getLeftText().setText(getResources().getString(R.string.qrcode_enter_community));
      }
      topbarView.setTitle(R.string.title_community_join);
	  ImageLoader.displayImage(UrlUtil.getCommunityAvatarUrl(joinCommunityID, "2"), qrcode_bg);

      CommunityService communityService = ServiceFactory.getCommunityService(mContext);
      communityService.accessCommunity(DJCacheUtil.readPersonID(), joinCommunityID, new DefaultDataCallbackHandler<Void, Void, MCommunity>(errorHandler) {
		@Override
		public void onSuccess(MCommunity result) {
		  if (result!=null) {
			community_scan.setText(result.getcName());
		  }
		  super.onSuccess(result);
		}
	  });
    }
  }

  public void qrcodeJoinLogic() {
    // Already joined with no group ID: no request is made and the cached community is switched
    // directly. Every other case goes to the server, including a group join in a community the
    // person already belongs to.
    if (joinedCommunity!=null&&StringUtil.isEmpty(joinGroupID)) {
      DJCacheUtil.keepCommunityID(joinCommunityID);
      DJCacheUtil.keep("communityName", joinedCommunity.getcName());
      DJCacheUtil.keep("communityShortChain", joinedCommunity.getShortChain());
      mApplication.exitToMainActivity(mContext);
    }else{
      // The progress dialog is hidden at the top of onSuccess, and errors are passed to
      // errorHandler.
      progressShow(getResources().getString(R.string.processing_joining), false);
      CommunityService communityService = ServiceFactory.getCommunityService(mContext);
      communityService.joinCommunity(mUserID, joinCommunityID, joinGroupID, new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(
          errorHandler) {
        @Override
        public void onSuccess(MCommunityInfo info) {
          progressHide();

          if (info!=null) {
            Logger.D("djsq", "info.getFailTag() ============ " + info.getFailTag());
            MCommunity co = info.getCommunity();
            // Group join results: 0 joined, 1 full, 2 awaiting review, 3 not permitted, 4 other
            // failure, 6 a form must be filled in. Any other value only hides the progress dialog.
            if(StringUtil.isNotBlank(joinGroupID)) {

              if (info.getFailTag() == 0) {// 入群成功
                onAddSuccess(joinCommunityID, co.getcName(), co.getShortChain());

              } else if (info.getFailTag() == 2) {// 审核中
                showAlertMsg(getResources().getString(R.string.processing_join_auditing), getResources().getString(R.string.qrcode_by_audit), true);
              } else if (info.getFailTag() == 1) {// 人数已满
                showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.text_join_full), true);
              } else if (info.getFailTag() == 3) { // 无权限
                showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_unable), true);
              } else if (info.getFailTag() == 4) { // 其它
                showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_others), true);
              }else if (info.getFailTag() == 6) {
                // The form is started for result, so a positive RESULT_JOIN_COMMUNITY in
                // onActivityResult calls qrcodeJoinLogic again.
                Intent collectIntent = new Intent(mContext, WebActivity.class);
                collectIntent.putExtra("category", 22);
                collectIntent.putExtra("canSkip", false);
                collectIntent.putExtra("web_url",
                    Utils.getAddClectFormUrl(mContext, co));
                collectIntent.putExtra("title", co.getcName());
                startActivityForResult(collectIntent, Constants.REQUEST_JOIN_COMMUNITY);
              }
            }else {
              // Community join results differ from group results: 3 shows the waiting message
              // instead of not permitted. 2 also disables the button and relabels it as under
              // review, and confirming its dialog still closes the screen.
              if(info.getFailTag()==3){
                showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_waite), true);
              }else if (info.getFailTag() == 0) {// 加入成功
                onAddSuccess(joinCommunityID, co.getcName(), co.getShortChain());

              } else if (info.getFailTag() == 1) {// 人数已满
                showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.text_join_full), true);
              } else if (info.getFailTag() == 2) {// 审核中
                work.setEnabled(false);
                work.getLeftText().setText(getResources().getString(R.string.processing_join_auditing));
                showAlertMsg(getResources().getString(R.string.processing_join_auditing), getResources().getString(R.string.qrcode_by_audit), true);
              } else if (info.getFailTag() == 6) {
                Intent collectIntent = new Intent(mContext, WebActivity.class);
                collectIntent.putExtra("category", 22);
                collectIntent.putExtra("canSkip", false);
                collectIntent.putExtra("web_url",
                    Utils.getClectFormUrl(mContext, co));
                collectIntent.putExtra("title", co.getcName());
                // Unlike the group branch, this one passes the community object itself, and it
                // caches isFilledCol under cID + "filledcol" when that value is present.
                collectIntent.putExtra("community", co);
                if (co.getIsFilledCol() != null) {
                  DJCacheUtil.keepInt(mContext, co.getcID() + "filledcol", co.getIsFilledCol());
                }
                startActivityForResult(collectIntent, Constants.REQUEST_JOIN_COMMUNITY);
              }
            }
          }else {
            // A null info is treated as a failed join and shows the waiting message.
            showAlertMsg(getResources().getString(R.string.qrcode_join_fail), getResources().getString(R.string.qrcode_join_waite), true);
          }
          super.onSuccess(info);
        }
      });
    }
  }


  /**
   * Every caller passes canClose true, so confirming any of these dialogs also finishes the
   * activity.
   */
  private void showAlertMsg(String title, String content, final boolean canClose) {
    showConfirmPrompt(title, content, null, null, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if(canClose){
          finish();
        }
      }
    });
  }

  @Override
  protected void onStart() {
    setCanLog(false);
    super.onStart();
  }

  @Override
  public String getPageID() {
    return null;
  }


}
