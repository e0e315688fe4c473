/*
 * Declares the comment operations a provider offers for a community: paged comment lists,
 * creating, inserting and removing comments, and a paged list filtered by a history flag and
 * source type. Every method may throw AppException, and list results come back as MPageObject
 * pages of MComment.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.comment.MCommentUpload;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;

import java.util.HashMap;

public interface CommentProvider {

    MPageObject<MComment> list(Integer page, Integer count, String feedID, Integer feedType, String communityID)
            throws AppException;

    MPageObject<MComment> listByCurrent(Integer page, Integer count, Integer feedType, String communityID)
            throws AppException;

    void remove(String commentID, String feedID, Integer feedType, String communityID) throws AppException;

    MReturnObject create(MCommentUpload commentUpload, String communityID) throws AppException;

    /**
     * Paging values arrive as strings here, unlike the Integer paging of list; the HTTP
     * implementation sends the five arguments by position as communityID, page, count, sourceID
     * and sourceType.
     */
    MPageObject<MComment> getComments(String toEntityID, String page, String count, String entityType, String meetingID)
            throws AppException;

    /**
     * Returns nothing, so a caller learns of a failed delete through a thrown AppException rather
     * than a return value.
     */
    void deleteComment(String commentID, String sourceID, Integer sourceType, String communityID) throws AppException;

    /**
     * 
     * 发布评论接口
     * 
     * @param communityID
     *            社区ID
     * @param atTags
     * @param mComment
     *            comment实体对象
     * @return MReturnObject 带错误信息的反馈对象实体
     * @throws AppException
     */
    MReturnObject insertComment(String communityID, HashMap<String, String> atTags, MComment mComment)
            throws AppException;

    /**
     * 
     * 获取新回复和@我的列表
     * 
     * @param isHistory
     *            是否查询历史
     * @param page
     *            当前页数
     * @param count
     *            每页条数
     * @param sourceType
     *            源数据类型
     * @param communityID
     *            社区ID
     * @return MPageObject<MComment> 分页实体对象
     * @throws AppException
     */
    MPageObject<MComment> getCommentsToMe(Integer isHistory, Integer page, Integer count, Integer sourceType,
            String communityID) throws AppException;

}
