/*
 * Lets the user pick people from the community's contacts, either to mention them or, when the
 * "type" extra equals PersonListActivity.REQUEST_TYPE, to set who a feed's range covers.
 * loadLayout reads the intent extras (title, type, the feed and its author ID), then processLogic
 * pre-selects any people passed in "personList" and starts initAllPerson, which filters the
 * contacts and hands them to ScopeSelectView. Pull-to-refresh runs getAllPerson, which refills the
 * same mAllDataList in place. The done button calls finishSeletion, which either returns the
 * selection as JSON or sends it to the server as the feed's new range and broadcasts the result.
 */
package com.cydetia.view.feed.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.feed.util.ScopeConvertor;
import com.cydetia.view.feed.view.ScopeSelectView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.yqbang.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * at人先择的界面
 */
public class AtOptionActivity extends BaseTopActivity {
    private ScopeSelectView scopeSelectView;
    int curPage = 1;

    /**
     * Filled by initAllPerson and passed to setData there; getAllPerson clears and refills this
     * same instance and then only calls notifyDataSetChanged, so it must not be replaced with a
     * new list.
     */
    private List<ScopeModel> mAllDataList;
    private List<List<ScopeModel>> recentContactList;
    private String title;
    /**
     * Null when the intent has no "type" extra; every check calls equals on REQUEST_TYPE, so a
     * null type simply means mention mode.
     */
    private String type;
    /**
     * Read only in range mode, where finishSeletion needs its feed ID both for the update call and
     * for the broadcast.
     */
    private MFeed mFeed;
    private FeedRangeService feedRangeService;
    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_at_option);
        // A caller-supplied title takes precedence over the default mention title.
        if (getIntent().hasExtra("title")) {
        	topbarView.setTitle(getIntent().getStringExtra("title"));
		}else {
			topbarView.setTitle(getResources().getString(R.string.title_at));
		}
        if (getIntent().hasExtra("type")) {
        	type = getIntent().getStringExtra("type");
		}
        // The feed and its author are only looked up in range mode; the author ID is kept only
        // when it is non-empty, otherwise authorId keeps its default.
        if (PersonListActivity.REQUEST_TYPE.equals(type)) {
        	mFeed=(MFeed)getIntent().getSerializableExtra("mfeed");
        	if (mFeed != null && mFeed.getAuthor() != null && !StringUtil.isEmpty(mFeed.getAuthor().getAuthID())) {
        		authorId = mFeed.getAuthor().getAuthID();
        	}
		}
        mAllDataList = new ArrayList<ScopeModel>();
        feedRangeService = ServiceFactory.getFeedRangeService(mContext);
    }

    @Override
    protected void findView() {
    	topbarView.setLeftImage(R.drawable.button_back);
    	topbarView.setRightTV(getResources().getString(R.string.btn_done));
    	topbarView.setRightClickListener(this);
    	
    	blankView.setBlankImageAndText(R.string.icon_feed_empty, R.string.no_group);
        scopeSelectView = (ScopeSelectView) findViewById(R.id.scopeSelectView);
        // Loading more is turned off, which is why onLoaderMore below does nothing; only
        // pull-to-refresh triggers a reload.
        scopeSelectView.setPullLoadEnable(false);
    }

    @Override
    protected void setListener() {
    	topbarView.setLeftClickListener(this);
    	topbarView.setRightTVClickListener(this);
        scopeSelectView.setOnLoadListener(new ScopeSelectView.OnLoadListener() {
            @Override
            public void onRefresh() {
                getAllPerson();
            }

            @Override
            public void onLoaderMore() {

            }
        });
    }
    
    @Override
    public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			scopeSelectView.hideSoftInput();
			// In range mode, leaving with people already selected asks for confirmation first; the
			// first button only closes the dialog, while the second also closes the activity.
			if (PersonListActivity.REQUEST_TYPE.equals(type)&&scopeSelectView.getSelectMap().size()>0) {
				showConfirmPrompt(getResources().getString(R.string.tips_give_up_choose), getResources().getString(R.string.btn_cancle),  
		                new DialogInterface.OnClickListener() { 
		                    public void onClick(DialogInterface dialog, 
		                        int whichButton) { 
		                        dialog.dismiss(); 
		                    } 
		                },
		                getResources().getString(R.string.btn_sure),  
		                new DialogInterface.OnClickListener() { 
		                    public void onClick(DialogInterface dialog, 
		                        int whichButton) { 
		                        dialog.dismiss(); 
		                        finish();
		                    } 
		                });
			}else {
				finish();
			}
			break;
		case R.id.topRightTV:
			// Hides the keyboard before finishSeletion, which may finish the activity right away.
			scopeSelectView.hideSoftInput();
			finishSeletion();
			break;

		default:
			break;
		}
	}

    @Override
    protected void processLogic() {
    	
		// Each KeyValue carries a person ID as key and a name as value. The map is keyed by ID, so
		// for a duplicate ID the later entry's name wins, e.g. ("a","Ann"),("a","Bo") leaves only
		// "Bo".
		if (getIntent().hasExtra("personList")) {
			List<KeyValue<String, String>> mPersonList = (List<KeyValue<String, String>>) getIntent().getSerializableExtra("personList");
			if (mPersonList != null&&mPersonList.size()!=0) {
				Map<String, ScopeModel> mPassSelectPersonMap = new HashMap<String, ScopeModel>();
				for (KeyValue<String, String> kv : mPersonList) {
					ScopeModel mp = new ScopeModel();
					mp.setID(kv.key);
					mp.setName(kv.value);
					mPassSelectPersonMap.put(mp.getID(), mp);
				}
				scopeSelectView.setPassSelectPersonMap(mPassSelectPersonMap);
			}
		}

        // Runs after the pre-selection is set, so the view already knows the passed people when
        // the contact list arrives.
        initAllPerson();
    }

    /**
     * Shows a progress indicator, loads the community's contacts through getUserFromLocalElseNet,
     * drops excluded people, converts the rest with ScopeConvertor and calls setData once;
     * onHandleFinal hides the indicator again.
     */
    private void initAllPerson() {
        progressShow(getResources().getString(R.string.processing_loading), false);
        CommunityService communityService = ServiceFactory.getCommunityService(mContext);
        communityService.getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null,
                new DataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {
                    @Override
                    public void onSuccess(List<MContactPerson> result) {

                        // With a null result, setData is still called with the empty list, so the
                        // view is populated either way.
                        if (result != null) {
                        	if (result != null && result.size() > 0) {
                        		// leave out the current user and, when editing a feed range, the feed's author
                        		List<MContactPerson> temp=new LinkedList<MContactPerson>(); 
                        		// Collects the current user and, in range mode, the feed's author.
                        		// A contact matching both is added twice, which is harmless
                        		// because removeAll drops every element of result contained in
                        		// temp.
                        		for (MContactPerson mPersonCard : result) {
                        			if (DJCacheUtil.readPersonID().equals(mPersonCard.getpID())) {
                        				temp.add(mPersonCard);
                        			}
                        			if (PersonListActivity.REQUEST_TYPE.equals(type)&&authorId.equals(mPersonCard.getpID())) {
                        				temp.add(mPersonCard);
                        			}
                        		}
                        		if (temp != null) {
                        			result.removeAll(temp);
                        		}
                        	}
                            for (MContactPerson mContactPerson : result) {
                            	mAllDataList.add(ScopeConvertor.contactToScope(mContactPerson));
                            }
                        }
                        scopeSelectView.setData(recentContactList, mAllDataList, true);
                        super.onSuccess(result);
                    }

                    @Override
                    public void onHandleFinal() {
                        progressHide();
                        super.onHandleFinal();
                    }
                });
    }
    
    /**
     * Defaults to an empty string so the authorId.equals calls in the load callbacks never run on
     * null when the feed has no author ID.
     */
    private String authorId="";

    /**
     * Refresh path. Unlike initAllPerson, it uses getAllUsers, and a null or empty result leaves
     * mAllDataList and the view unchanged instead of clearing them.
     */
    private void getAllPerson() {
        CommunityService communityService = ServiceFactory.getCommunityService(mContext);
        communityService.getAllUsers(DJCacheUtil.readCommunityID(), null,
                new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {
                    @Override
                    public void onSuccess(List<MContactPerson> result) {
                        if (result != null && result.size() > 0) {
                            List<MContactPerson> temp = new LinkedList<MContactPerson>();
                            for (MContactPerson mPersonCard : result) {
                                if (DJCacheUtil.readPersonID().equals(mPersonCard.getpID())) {
                                	temp.add(mPersonCard);
                                }
                                if (PersonListActivity.REQUEST_TYPE.equals(type)&&authorId.equals(mPersonCard.getpID())) {
                                	temp.add(mPersonCard);
                                }
                            }
                            if (temp != null) {
                                result.removeAll(temp);
                            }
                            // Cleared only after a non-empty result has arrived, so a failed or
                            // empty refresh keeps the old rows.
                            mAllDataList.clear();
                            for (MContactPerson mContactPerson : result) {
                            	mAllDataList.add(ScopeConvertor.contactToScope(mContactPerson));
                            }
                            scopeSelectView.notifyDataSetChanged();
                        }
                        super.onSuccess(result);
                    }

                    @Override
                    public void onHandleFinal() {
                        // onLoad is called here rather than in onSuccess, so the refresh state is
                        // closed even when onSuccess does not touch the list.
                        scopeSelectView.onLoad();
                        super.onHandleFinal();
                    }
                });
    }
    
    /**
     * Converts the view's selection, keyed by person ID, into MContactPerson values under the same
     * keys, then branches on mode.
     */
    public void finishSeletion() {
    	Intent resultIntent = new Intent();
    	Map<String, MContactPerson> mSelectPersonMap = new HashMap<String, MContactPerson>();
    	Gson gson = new Gson();
        Map<String, ScopeModel> selectMap = scopeSelectView.getSelectMap();
        List<MContactPerson> list = new ArrayList<MContactPerson>();
        for (Map.Entry<String, ScopeModel> entry : selectMap.entrySet()) {
            MContactPerson contactPerson = ScopeConvertor.scopeToContact(entry.getValue());
            mSelectPersonMap.put(entry.getKey(), contactPerson);
            list.add(contactPerson);
        }
        
        // In range mode an empty selection sends nothing and the activity stays open; otherwise
        // one MActionPerson carrying ID and name is built per selected key.
        if (PersonListActivity.REQUEST_TYPE.equals(type)) {
			if (mSelectPersonMap != null && mSelectPersonMap.size()>0) {
	            MFeedRange feedRange=new MFeedRange();
	            List<MActionPerson> rangePerson = new ArrayList<MActionPerson>();
	            Set<String> keySet = mSelectPersonMap.keySet();
	            Iterator<String> keyIt = keySet.iterator();
	            while (keyIt.hasNext()) {
	                String personId = keyIt.next();
	                MContactPerson person = mSelectPersonMap.get(personId);
	                MActionPerson actionPerson=new MActionPerson();
	                actionPerson.setPersonID(personId);
	                actionPerson.setPersonName(person.getpName());
	                rangePerson.add(actionPerson);
	            }
	            feedRange.setPersons(rangePerson);
	            progressShow(getResources().getString(R.string.processing_adding), false);
	            // On success with a non-null range, the range is returned under result code 2 and
	            // also broadcast with action "feedrange" together with the feed ID. A null result
	            // only hides the progress and leaves the activity open. On error a failure toast
	            // is shown and the activity also stays open.
	            feedRangeService.updateFeedRange(mFeed.getFeedID(), DJCacheUtil.readCommunityID(),feedRange, new DefaultDataCallbackHandler<Void, Void, MFeedRange>(errorHandler) {

	                @Override
	                public void onSuccess(MFeedRange result) {
	                	progressHide();
		            	if (result != null) {
							resultIntent.putExtra("result", result);
							setResult(2, resultIntent);
							Intent intent2 = new Intent();
							intent2.setAction("feedrange");
							intent2.putExtra("feedID", mFeed.getFeedID());
							intent2.putExtra("range", result);
							mContext.sendBroadcast(intent2);
							finish();
	                	}
		            	super.onSuccess(result);
	                }

	                @Override
	                public void onError(AppException e) {
	                	progressHide();
	                	ToastUtil.showMessage(mContext, getResources().getString(R.string.tips_add_failed));
	                	super.onError(e);
	                }
	            });
	            
	            
			}
		}else {
			// Mention mode returns the ID-to-contact map as a Gson JSON string under result code
			// 2, even when nothing is selected, in which case the string is "{}".
			resultIntent.putExtra("result", gson.toJson(mSelectPersonMap));
			setResult(2, resultIntent);
			finish();
		}
    }

    @Override
    public String getPageID() {
        return "ChoosePersonList";
    }

    @Override
    public String getTagName() {
    	// The tag follows the mode: "Loop" for a feed range and "At" for a mention.
    	return PersonListActivity.REQUEST_TYPE.equals(type)?"Loop":"At";
    }
}
