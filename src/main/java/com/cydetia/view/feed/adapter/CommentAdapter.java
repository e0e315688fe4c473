/*
 * Renders a list of comments as rows, each holding an author header, the message with an optional
 * reply prefix, a location, a picture grid, a voice clip and file attachments. getView fills each
 * part from one MComment and hides any part whose data is empty. Picture, sound and file data
 * arrive as parallel comma-separated ID and name strings, which are split into MAttachment lists.
 * Clicks on the avatar, on attachments, on voice and on the row do nothing for visitors; row
 * clicks and long clicks go to the CommentListener given through setCommentListener. Voice rows
 * share playback through DJPlayer.player() and the static NeedModifyUtil.playFileID, so a rebound
 * row can show which clip is playing.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.component.media.handler.IPlayerListener;
import com.cydetia.mobile.android.framework.component.media.utils.AudioPlayerImageView;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.FeedHeaderView;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.attach.FileActivity;
import com.cydetia.view.other.component.net.SoundDownloadUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.NeedModifyUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.widget.MTextView;
import com.cydetia.view.other.widget.NineImageView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 评论列表适配器。
 *
 */
public class CommentAdapter extends MBaseAdapter {

    // 用于存放获取的评论。
    private List<MComment> mCommentList;

    /**
     * Given to the picture grid and to FileActivity along with mCommunityID; the voice listener
     * instead reads its token and community from DJCacheUtil.
     */
    private String mAccessToken;

    private String mUserID;

    private String mCommunityID;

    /**
     * Stays null until setCommentListener is called; row clicks and long clicks are dropped while
     * it is null.
     */
    private CommentListener commentListener;

    /**
     * 构造函数
     *
     * @param mContext
     *            上下文环境
     * @param mCommentList
     *            评论列表
     */
    public CommentAdapter(Context mContext, List<MComment> mCommentList, String accessToken, String userID,
            String communityID) {
        super(mContext);
        // The caller's list is kept by reference, not copied, so getCount and getView always read
        // its current contents.
        this.mCommentList = mCommentList;
        this.mAccessToken = accessToken;
        this.mCommunityID = communityID;
        this.mUserID = userID;
    }

    @Override
    public int getCount() {
        return mCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position doubles as the item ID, so IDs are not stable when comments are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the anonymous click listeners below capture the comment of this row and not a
        // later one.
        final MComment mComment = mCommentList.get(position);

        // A holder is only built when a new row is inflated; recycled rows get theirs back from
        // the view tag below.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_comment, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            holder.publishView = (FeedHeaderView) convertView.findViewById(R.id.publishView);
            holder.adapter_comment_content = (TextView) convertView.findViewById(R.id.adapter_comment_content);
            holder.location_ll = (LinearLayout) convertView.findViewById(R.id.location_ll);
            holder.comment_img_ll = (LinearLayout) convertView.findViewById(R.id.comment_img_ll);
            holder.comment_imgs = (NineImageView) convertView.findViewById(R.id.comment_imgs);
            holder.attachment_ll = (LinearLayout) convertView.findViewById(R.id.attachment_ll);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Comment rows never show the header's tag label.
        holder.publishView.getTagName().setVisibility(View.GONE);

        // Reset to the default avatar first, so a recycled row does not keep the previous author's
        // picture while the new one loads.
        holder.publishView.getUserHead().setImageResource(R.drawable.user_head_def);
        if (!StringUtil.isEmpty(mComment.getAuthorID())) {
            holder.publishView.getUserHead().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!VisitorCommunityUtil.isVisitor(mContext)) {
                        Intent intent = new Intent(mContext, PersonActivity.class);
                        intent.putExtra("personID", mComment.getAuthorID());
                        mContext.startActivity(intent);
                    }
                }
            });
            String personAvatarUrl = UrlUtil.getPersonAvatarUrl(mComment.getAuthorID(), "1");
            ImageLoader.displayImage(personAvatarUrl, holder.publishView.getUserHead());
        } else {
            // Clearing the listener keeps a recycled row from opening the profile of the author it
            // showed before.
            holder.publishView.getUserHead().setOnClickListener(null);
        }
        holder.publishView.getPublishAuthor().setText(StringUtil.filterNull(mComment.getAuthorName()));

        if (!StringUtil.isEmpty(mComment.getCommentTime())) {
            // DateUtil.getDateFot gets the current Date together with the stored comment time
            // string to build the shown time.
            holder.publishView.getPublishTime().setText(DateUtil.getDateFot(new Date(), mComment.getCommentTime()));
        } else {
            holder.publishView.getPublishTime().setText("");
        }

        // Any non-null messageHiding value shows the hidden tag; its actual value is not checked.
        if (mComment.getMessageHiding() != null) {
            holder.publishView.getHiddenTag().setVisibility(View.VISIBLE);
        } else {
            holder.publishView.getHiddenTag().setVisibility(View.GONE);
        }

        // 评论内容
        SpannableStringBuilder content = null;
        if (!StringUtil.isEmpty(mComment.getMessage())) {
            // SpannableUtil turns the raw message into styled text; the text view is shown only
            // when this result is non-null and non-empty.
            content = SpannableUtil.getSpannableString(mContext, null, mComment.getMessage(), null, true);
            if (content != null && content.length() > 0) {
                holder.adapter_comment_content.setVisibility(View.VISIBLE);
                // The link movement method makes clickable spans inside the message respond to
                // taps.
                holder.adapter_comment_content.setMovementMethod(MTextView.LocalLinkMovementMethod.getInstance());
                if (StringUtil.isEmpty(mComment.getToAuthorName())) {
                    holder.adapter_comment_content.setText(content);
                } else {
                    // Example: toAuthorName "Wang" with replyType 1 shows the btn_recommend
                    // string, then "Wang:", then the message; replyType null or 0 shows the
                    // message alone even when a name is present.
                    if ((mComment.getReplyType() == null) || (mComment.getReplyType() == 0)) {
                        // 无人名
                        holder.adapter_comment_content.setText(content);
                    } else {
                        // 有人名
                        holder.adapter_comment_content.setText(mContext.getResources().getString(R.string.btn_recommend)
                                + mComment.getToAuthorName() + ":");
                        holder.adapter_comment_content.append(content);
                    }
                }
            } else {
                holder.adapter_comment_content.setVisibility(View.GONE);
            }
        } else {
            holder.adapter_comment_content.setVisibility(View.GONE);
        }

        // Showing or hiding the location block is left to FeedViewUtils.setupLocation.
        FeedViewUtils.setupLocation(mContext, null, holder.location_ll, mComment.getLbs());

        if (!StringUtil.isEmpty(mComment.getPicID())) {

            holder.comment_img_ll.setVisibility(View.VISIBLE);
            // IDs and names are matched by index. Example: picID "a,b,c" with picName "x.jpg"
            // gives names of length 1, so a gets x.jpg while b and c fall back to a timestamp
            // name.
            String[] ids = mComment.getPicID().split(",");
            String[] names = null;
            if (!StringUtil.isEmpty(mComment.getPicName())) {
                names = mComment.getPicName().split(",");
            }
            List<MAttachment> mPics = new ArrayList<MAttachment>();
            for (int i = 0; i < ids.length; i++) {
                MAttachment mAttachment = new MAttachment();
                mAttachment.setFileID(ids[i]);
                if ((names != null) && (i < names.length) && (!StringUtil.isEmpty(names[i]))) {
                    mAttachment.setFileName(names[i]);
                } else {
                    // Fallback names are the current millisecond count plus ".jpg", so entries
                    // built in the same loop may share the same name.
                    mAttachment.setFileName(System.currentTimeMillis() + ".jpg");
                }
                mPics.add(mAttachment);
            }
            // The grid receives this adapter's token and community ID along with the built
            // attachment list.
            holder.comment_imgs.setImageList(1, null, mContext, mAccessToken, mCommunityID, mPics);
        } else {
            holder.comment_img_ll.setVisibility(View.GONE);
        }

        // The voice views are looked up on the row on every bind instead of being cached in the
        // holder.
        LinearLayout voice_ll = (LinearLayout) convertView.findViewById(R.id.voice_ll);
        if (!StringUtil.isEmpty(mComment.getSoundID())) {
            LinearLayout adapter_comment_voice_play_ll = (LinearLayout) convertView.findViewById(R.id.voice_play_ll);
            final ImageView button_play = (ImageView) convertView.findViewById(R.id.button_play);
            final AudioPlayerImageView play_level = (AudioPlayerImageView) convertView.findViewById(R.id.play_level);
            final TextView void_length = (TextView) convertView.findViewById(R.id.void_length);

            // Sound IDs and names are paired the same way as pictures, with ".amr" as the fallback
            // extension.
            String[] ids = mComment.getSoundID().split(",");
            String[] names = null;
            if (!StringUtil.isEmpty(mComment.getSoundName())) {
                names = mComment.getSoundName().split(",");
            }

            List<MAttachment> mSounds = new ArrayList<MAttachment>();
            for (int i = 0; i < ids.length; i++) {
                MAttachment mAttachment = new MAttachment();
                mAttachment.setFileID(ids[i]);
                if ((names != null) && (i < names.length) && (!StringUtil.isEmpty(names[i]))) {
                    mAttachment.setFileName(names[i]);
                } else {
                    mAttachment.setFileName(System.currentTimeMillis() + ".amr");
                }
                mSounds.add(mAttachment);
            }

            // Only the first sound's ID is bound to the listener. A new VOnClickListener is built
            // on each bind, and its constructor resets the play icon and level animation for this
            // row.
            voice_ll.setVisibility(View.VISIBLE);

            // 设置语音播放监听器
            voice_ll.setOnClickListener(new VOnClickListener(mContext, mSounds.get(0).getFileID(), button_play,
                    play_level));

            void_length.setVisibility(View.VISIBLE);
            // The length is shown followed by two apostrophes; a soundLength of 5 shows as 5''.
            void_length.setText(mComment.getSoundLength() + "''");
        } else {
            voice_ll.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(mComment.getFileID())) {

            holder.attachment_ll.setVisibility(View.VISIBLE);
            // Recycled rows still hold the attachment views added on their last bind, so they are
            // cleared before new ones are added.
            holder.attachment_ll.removeAllViews();

            String[] ids = mComment.getFileID().split(",");
            String[] names = null;
            if (!StringUtil.isEmpty(mComment.getFileName())) {
                names = mComment.getFileName().split(",");
            }
            final List<MAttachment> mFiles = new ArrayList<MAttachment>();
            for (int i = 0; i < ids.length; i++) {
                MAttachment mAttachment = new MAttachment();
                mAttachment.setFileID(ids[i]);
                if ((names != null) && (i < names.length) && (!StringUtil.isEmpty(names[i]))) {
                    mAttachment.setFileName(names[i]);
                    // The suffix is whatever follows the last dot: "report.final.pdf" gives "pdf",
                    // while "readme" has no dot, lastIndexOf returns -1, and the whole name
                    // "readme" becomes the suffix.
                    mAttachment.setFileSuffix(names[i].substring(names[i].lastIndexOf(".") + 1));
                } else {
                    // Without a usable name the file is labelled with the current millisecond
                    // count and no suffix is set.
                    mAttachment.setFileName("" + System.currentTimeMillis());
                }
                mFiles.add(mAttachment);
            }
            for (final MAttachment mAttachment : mFiles) {
                if (mAttachment != null) {
                    View attachView = View.inflate(mContext, R.layout.file_list_item, null);
                    ImageView attach_icon = (ImageView) attachView.findViewById(R.id.attach_icon);
                    TextView attach_name = (TextView) attachView.findViewById(R.id.attach_name);
                    // Long file names are capped at 8 ems wide.
                    attach_name.setMaxEms(8);
                    TextView attach_size = (TextView) attachView.findViewById(R.id.attach_size);
                    // The icon is picked from the file suffix by FileUtil.fileView.
                    FileUtil.fileView(mContext, attach_icon, mAttachment.getFileSuffix(), "45");
                    attach_name.setText(mAttachment.getFileName());
                    // Each attachment row is 45dp tall with a 5dp gap above it, converted to
                    // pixels for this device.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, PhoneUtil.dip2px(mContext, 45.0f));
                    params.topMargin = PhoneUtil.dip2px(mContext, 5.0f);
                    holder.attachment_ll.addView(attachView, params);
                    if (mAttachment.getFileSize() != null) {
                        attach_size.setText(FileUtil.FormetFileSize(mAttachment.getFileSize()));
                    } else {
                        attach_size.setText("");
                    }

                    attachView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!VisitorCommunityUtil.isVisitor(mContext)) {
                                Intent intent = new Intent(mContext, FileActivity.class);
                                intent.putExtra("accessToken", mAccessToken);
                                intent.putExtra("communityID", mCommunityID);
                                // The attachment travels as an intent extra, which putExtra only
                                // accepts for a Serializable or Parcelable type.
                                intent.putExtra("mAttachment", mAttachment);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }
            }
        } else {
            holder.attachment_ll.setVisibility(View.GONE);
        }

        // 添加点击监听
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visitors get no response; other users reach the listener only if one has been
                // set.
                if (!VisitorCommunityUtil.isVisitor(mContext)) {
                    if (commentListener != null) {
                        commentListener.clickComment(mComment);
                    }
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!VisitorCommunityUtil.isVisitor(mContext)) {
                    if (commentListener != null) {
                        commentListener.longClickComment(mComment);
                    }
                }
                // Returning true marks the long press as handled for every user, visitors
                // included, so it is not also treated as a normal click.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Holds the views found on first inflation so getView can skip repeated findViewById lookups
     * on recycled rows.
     */
    public class ViewHolder {
        FeedHeaderView publishView;

        TextView adapter_comment_content;

        public LinearLayout location_ll;

        LinearLayout comment_img_ll;

        NineImageView comment_imgs;

        LinearLayout adapter_comment_voice_play_ll;

        LinearLayout adapter_comment_voice_ll;

        LinearLayout attachment_ll;
    }

    /**
     * May be called at any time; the row listeners read the field when clicked, so a later call
     * also affects rows already on screen.
     */
    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Receives the comment behind a tapped or long-pressed row; it is only called when the user is
     * not a visitor.
     */
    public interface CommentListener {

        /**
         * 点击评论列表
         *
         * @param comment
         */
        public void clickComment(MComment comment);

        /**
         * 长按评论列表
         *
         * @param comment
         */
        public void longClickComment(MComment comment);

    }

    /**
     * Plays or stops one comment's voice clip. Play state sits in the static
     * NeedModifyUtil.playFileID, which every instance compares against its own fileID, so only the
     * row whose ID matches shows the stop icon and running level animation.
     */
    public class VOnClickListener implements View.OnClickListener {

        String fileID;

        ImageView buttonPlay;

        AudioPlayerImageView play_level;

        public Context context;

        public VOnClickListener(Context context, String id, ImageView button_play, AudioPlayerImageView play_level) {
            this.context = context;
            this.fileID = id;
            // Matching the static playing ID here restores the stop icon and animation when a row
            // for the clip now playing is rebound after scrolling.
            if (fileID.equals(NeedModifyUtil.playFileID)) {
                button_play.setImageResource(R.drawable.button_stop);
                play_level.start();
            } else {
                button_play.setImageResource(R.drawable.button_play);
                play_level.stop();
            }
            this.buttonPlay = button_play;
            this.play_level = play_level;

            Logger.E("===" + NeedModifyUtil.playFileID);
        }

        @Override
        public void onClick(View v) {
            if (!VisitorCommunityUtil.isVisitor(mContext)) {
                // Tapping the clip that is playing stops the shared player; playFileID is cleared
                // in the onPlayStop handlers below.
                if (fileID.equals(NeedModifyUtil.playFileID)) {
                    DJPlayer.player().stop();
                } else {
                    // loadSound is given the cached token and community ID. Its returned path is
                    // handled below, while the callback plays the clip whenever onSoundLoaded is
                    // delivered.
                    String soundPath = SoundDownloadUtil.loadSound(context, DJCacheUtil.readToken(), DJCacheUtil.readCommunityID(), fileID, new SoundDownloadUtil.ISoundCallback() {

                        @Override
                        public void onSoundLoaded(String soundPath) {
                            // 播放语音
                            DJPlayer.player().play(soundPath, new IPlayerListener() {
                                @Override
                                public void onPlayStop() {
                                    // Clearing the shared ID before resetting the views means rows
                                    // bound after this show the play icon.
                                    NeedModifyUtil.playFileID = null;
                                    play_level.stop();
                                    buttonPlay.setImageResource(R.drawable.button_play);
                                }

                                @Override
                                public void onProgress(int progress) {
                                }

                                @Override
                                public void onPlayStart() {
                                    // The shared ID is set only once playback really starts, so
                                    // rows bound later know which clip is active.
                                    NeedModifyUtil.playFileID = fileID;
                                    buttonPlay.setImageResource(R.drawable.button_stop);
                                    play_level.start();
                                }

                                @Override
                                public void onDurationGaint(int totalDuration) {
                                }
                            });
                        }

                        @Override
                        public void onSoundError() {
                            // On a download error the shared ID is cleared, the play icon restored
                            // and a failure message shown.
                            NeedModifyUtil.playFileID = null;
                            buttonPlay.setImageResource(R.drawable.button_play);
                            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.base_feed_view_download_failed));
                        }
                    });

                    // A non-empty returned path is played at once, using the same start and stop
                    // handling as the callback.
                    if (!StringUtil.isEmpty(soundPath)) {
                        // 播放语音
                        DJPlayer.player().play(soundPath, new IPlayerListener() {
                            @Override
                            public void onPlayStop() {
                                NeedModifyUtil.playFileID = null;
                                play_level.stop();
                                buttonPlay.setImageResource(R.drawable.button_play);
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onPlayStart() {
                                NeedModifyUtil.playFileID = fileID;
                                buttonPlay.setImageResource(R.drawable.button_stop);
                                play_level.start();
                            }

                            @Override
                            public void onDurationGaint(int totalDuration) {
                            }
                        });
                    }
                }
            }
        }
    }
}
