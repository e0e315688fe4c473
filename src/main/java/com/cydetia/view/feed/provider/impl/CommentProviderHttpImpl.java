/*
 * Carries out comment operations over HTTP. getComments, deleteComment, insertComment and
 * getCommentsToMe each build a fresh parameter map and pass it to the inherited requestGet or
 * requestPost, with an endpoint URL that Configuration resolves from the held context. JSON
 * replies are parsed into model types through Gson type tokens.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.comment.MCommentUpload;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.feed.provider.CommentProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CommentProviderHttpImpl extends BaseHttpProvider implements CommentProvider {

    /**
     * Hands the context to BaseHttpProvider; the inherited mContext is what each request uses to
     * look up its endpoint URL in Configuration.
     */
    public CommentProviderHttpImpl(Context context) {
        super(context);
    }

    @Override
    public MPageObject<MComment> list(Integer page, Integer count, String feedID, Integer feedType, String communityID)
            throws AppException {
        return null;
    }

    @Override
    protected String requestGet(String url) throws AppException {
        return super.requestGet(url);
    }

    @Override
    public MPageObject<MComment> listByCurrent(Integer page, Integer count, Integer feedType, String communityID)
            throws AppException {
        return null;
    }

    @Override
    public void remove(String commentID, String feedID, Integer feedType, String communityID) throws AppException {
    }

    @Override
    public MReturnObject create(MCommentUpload commentUpload, String communityID) throws AppException {
        return null;
    }

    @Override
    public MPageObject<MComment> getComments(String communityID, String page, String count, String sourceID,
            String sourceType) throws AppException {
        // Arguments go into the query map unchanged; unlike getCommentsToMe, no number-to-string
        // conversion happens here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("communityID", communityID);
        params.put("page", page);
        params.put("count", count);
        params.put("sourceID", sourceID);
        params.put("sourceType", sourceType);
        String replyString = requestGet(Configuration.getComments(mContext), params);
        // The anonymous TypeToken subclass keeps the generic argument that a plain class literal
        // would erase, so Gson can build MComment items inside the page.
        Type type = new TypeToken<MPageObject<MComment>>() {
        }.getType();
        return JSONUtil.parseJSON(replyString, type);
    }

    @Override
    public void deleteComment(String commentID, String sourceID, Integer sourceType, String communityID)
            throws AppException {
        // Object values let sourceType stay an Integer in the posted body instead of being turned
        // into text.
        Map<String, Object> postValue = new HashMap<String, Object>();
        postValue.put("commentID", commentID);
        postValue.put("sourceID", sourceID);
        postValue.put("sourceType", sourceType);
        postValue.put("communityID", communityID);
        // The reply string is not read; the method completes once requestPost returns.
        requestPost(Configuration.deleteComment(mContext), postValue);

    }

    @Override
    public MReturnObject insertComment(String communityID, HashMap<String, String> atTags, MComment comment)
            throws AppException {
        Map<String, Object> params = new HashMap<String, Object>();
        // When StringUtil.isEmpty reports communityID as empty, the key is left out of the request
        // rather than sent blank.
        if (!StringUtil.isEmpty(communityID)) {
            params.put("communityID", communityID);
        }
        // The upload wrapper is always built and posted, even when comment and atTags are both
        // null; each is set only when it is present.
        MCommentUpload uploadComment = new MCommentUpload();
        if (null != comment) {
            uploadComment.setmComment(comment);
        }
        if (null != atTags) {
            uploadComment.setAtPersons(atTags);
        }
        params.put("commentUpload", uploadComment);
        String replyObject = requestPost(Configuration.insertComment(mContext), params);
        Type type = new TypeToken<MReturnObject>() {
        }.getType();
        return JSONUtil.parseJSON(replyObject, type);
    }

    @Override
    public MPageObject<MComment> getCommentsToMe(Integer isHistory, Integer page, Integer count, Integer sourceType,
            String communityID) throws AppException {
        Map<String, String> params = new HashMap<String, String>();
        // String concatenation turns a page of 2 into "2", and a null Integer into the text
        // "null".
        params.put("isHistory", isHistory + "");
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("sourceType", sourceType + "");
        // communityID is put directly, so a null stays a null map value rather than becoming
        // "null".
        params.put("communityID", communityID);
        String reply = requestGet(Configuration.getCommentsToMe(mContext), params);
        Type type = new TypeToken<MPageObject<MComment>>() {
        }.getType();
        return JSONUtil.parseJSON(reply, type);
    }
}
