/*
 * Declares the community operations used by the contact screens: looking a community up, checking
 * whether it can be joined, joining and quitting, and listing communities. Lists cover the user's
 * own communities, outer, tagged, searched and location-filtered ones. It also fetches categories,
 * full details and a community's contacts page by page. Every method declares AppException. Each
 * call that returns MPageObject takes a page and a count. The two join overloads differ only by an
 * optional group ID.
 */
package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.community.MCommunityConfig;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.mobile.esn.model.community.MCommunityTag;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

import java.util.List;

/**
 * CommunityProviderHttpImpl implements this contract. Each of its methods builds a parameter map,
 * sends it to a URL taken from Configuration, and parses the JSON reply into the declared return
 * type.
 */
public interface CommunityProvider {

	/**
	 * 根据圈子ID查找圈子信息
	 */
	public MCommunity find(String communityID) throws AppException;

	/**
	 * 验证圈子是否可加
	 */
	public MReturnObject canAdd(String communityID) throws AppException;

	/**
	 * 获取我的圈子列表(配置文件切换)
	 */
	public MCommunityConfig myCommunity() throws AppException;

	/**
	 * 获取我的圈子列表(配置文件切换)
	 */
	public List<MCommunity> list() throws AppException;

	/**
	 * 获取我的圈子列表
	 */
	public MPageObject<MCommunity> outer(Integer page, Integer count, String companyID) throws AppException;

	/**
	 *加入圈子
	 */
	public MCommunityInfo join(String communityID) throws AppException;

	/**
	 * The HTTP implementation sends the first argument under the key communityID, together with
	 * communityName, to a separate join URL. It returns a list of communities rather than the
	 * MCommunityInfo that the join overloads return.
	 */
	public List<MCommunity> join2(String companyID, String communityName) throws AppException;
	
	/**
	 *加入圈子
	 */
	public MCommunityInfo join(String communityID, String groupID) throws AppException;
	/**
	 * 获取当前选择圈子所属企业的通讯录人员列表
	 */
	public MPageObject<MContactPerson> getAllContact(String communityID, int page, int count, String companyID) throws AppException;

	/**
	 * 退出圈子
	 */
	public MReturnObject quitCommunity(String communityID) throws AppException;

	/**
	 * 获取圈子分类
	 */
	MPageObject<MCommunityTag> getCommunityCategoryList(int page, int pageCount) throws AppException;

	/**
	 * 根据分类获取圈子列表
	 */
	MPageObject<MCommunity> getTagCommunityList(Integer page, Integer count, String tagID) throws AppException;

	/**
	 * 根据关键字搜索圈子列表
	 */
	MPageObject<MCommunity> getSearchCommunityList(Integer page, Integer count, String term, String scope) throws AppException;

	/**
	 * 获取圈子完整信息
	 */
	MCommunityComplate getCommunityComplate(String communityID) throws AppException;

	/**
	 * 根据城市，公司，及部门获取圈子
	 */
	MPageObject<MCommunity> listCommunityInLocation(String cityID, Integer page, Integer count, String companyID, String locationID) throws AppException;

	/**
	 * 得到公司的所有部门
	 */
	List<MCommunityLocationGrade> listLocationInCompany(String companyID) throws AppException;

	/**
	 * Unlike getAllContact, the HTTP implementation calls its own URL with only page, count and
	 * communityID, and never adds an orgID filter.
	 */
	public MPageObject<MContactPerson> listAllContacts(int page, int count, String communityID) throws AppException;
}
