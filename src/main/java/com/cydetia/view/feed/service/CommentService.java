package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;

import java.util.HashMap;

/**
 * 
 * 评论service
 * 
 */
public interface CommentService {

    /**
     * 
     * 发布动态评论
     * 
     * @param communityID
     *            社区ID
     * @param atTags
     * @param comment
     *            评论或回复实体
     * @param callback
     *            回调Handler，返回带错误信息的反馈对象实体
     */
    void insertComment(String communityID, HashMap<String, String> atTags, MComment comment,
            DataCallbackHandler<Void, Void, MReturnObject> callback);

    /**
     * 
     * 获取评论列表
     * 
     * @param page
     *            评论分页起始页
     * @param count
     *            每页评论个数
     * @param feedID
     *            动态id
     * @param feedType
     *            动态类型
     * @param communityID
     *            社区id
     * @param callback
     *            回调Handler
     */
    void getComments(String page, String count, String feedID, String feedType, String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MComment>> callback);

    /**
     * 
     * 删除动态评论
     * 
     * @param commentID
     *            评论id
     * @param sourceID
     *            源数据id
     * @param sourceType
     *            源数据类型
     * @param communityID
     *            社区id
     * @param callback
     *            回调Handler
     */
    void deleteComment(String commentID, String sourceID, Integer sourceType, String communityID,
            DataCallbackHandler<Void, Void, Void> callback);

    /**
     * 
     * 获取评论给我列表
     * 
     * @param isHistory
     * @param page
     * @param count
     * @param sourceType
     * @param communityID
     * @param callback
     *            返回回调结果集
     */
    void getCommentsToMe(Integer isHistory, Integer page, Integer count, Integer sourceType, String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MComment>> callback);

}
