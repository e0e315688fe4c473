/*
 * Queues feed posts and comments for upload to the server, then reports each step to the rest of
 * the app through broadcasts. onStartCommand reads a message type and a serialized bean from the
 * starting Intent, writes the job to the local upload table with status 1, and announces that it
 * is queued. If the bean lists attachments, FileUploadService uploads them first, and the returned
 * file IDs are written into the feed or comment before FeedService.insertFeed or
 * CommentService.insertComment runs. Every outcome, whether success, server null, error, no
 * network or local error, rewrites the upload row with a status and fail type and sends a
 * broadcast that carries the result.
 */
package com.cydetia.view.feed.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.main.callback.IFileUploadCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.attach.provider.FileUploadService;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.yqbang.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 向服务器上传数据
 */
public class UploadService extends Service {
	/**
	 * Fixed pool of ten threads. It is created in onCreate and shut down in onDestroy.
	 */
	private ExecutorService exec;
	private Context mContext;
	/**
	 * Used both to insert feeds and, after a comment succeeds, to raise the comment count of the
	 * commented feed.
	 */
	private FeedService feedService;
	/**
	 * Local upload records keyed by user ID. Each job is inserted with status 1 when it arrives
	 * and is later updated to 3 (server returned an object) or 2 (failure), together with a fail
	 * type.
	 */
	private UploadDao uploadDao;
	private CommentService commentService;

	/**
	 * Returns null, so clients cannot bind to this service and can only start it with an Intent.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Every collaborator is built from the application context, so none of them holds a
		// reference to the short-lived service instance.
		exec = Executors.newFixedThreadPool(10);
		mContext = getApplicationContext();
		feedService = ServiceFactory.getFeedService(mContext);
		uploadDao = new UploadDao(mContext);
		commentService = ServiceFactory.getCommentService(mContext);

		super.onCreate();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// Stays -1 when the system redelivers a null Intent. The switch below is then skipped and
		// nothing is uploaded.
		int messageType = -1;
		if (intent != null) {
			messageType = intent.getIntExtra("messageType", -1);
			// The token is read once per command and passed only to the attachment uploads.
			// insertFeed and insertComment are not given it here.
			final String accessToken = DJCacheUtil.readToken();
			switch (messageType) {
			// Feed case: expects an UploadFeedBean under "uploadFeedBean" and an optional "resend"
			// string.
			case 0: // 动态消息
				final UploadFeedBean mUploadFeedBean = (UploadFeedBean) intent
						.getSerializableExtra("uploadFeedBean");
				// Any non-blank value marks the job as a retry. It changes only the type string of
				// the queued broadcast.
				String resend = intent.getStringExtra("resend");
				// A missing bean skips the whole feed case, including the database insert and
				// every broadcast.
				if (mUploadFeedBean != null) {
					// 上传数据库保存之
					uploadDao.insertToUpload(mUploadFeedBean.userID,
							ObjUtil.convertFeedToUpload(mUploadFeedBean),
							1);
					// Receivers of action "message" get the feedID, the bean and the queued text.
					// They can tell a first send from a resend by the type extra.
					Intent msgIntent = new Intent();
					msgIntent.setAction("message");
					// Restricting the broadcast to this app's package keeps the bean, which holds
					// the post content, from reaching other apps.
					msgIntent.setPackage(mContext.getPackageName());
					msgIntent.putExtra("feedID", mUploadFeedBean.feedID);
					msgIntent.putExtra("mUploadFeedBean", mUploadFeedBean);
					if (!StringUtil.isBlank(resend)) {
						msgIntent.putExtra("type", "message_in_resending");
					} else {
						msgIntent.putExtra("type", "message_in_sending");
					}
					msgIntent.putExtra("msg", mContext
							.getResources().getString(R.string.upload_to_queue));
					mContext.sendBroadcast(msgIntent);
					Logger.D("djsq", "sendWeixin ===== "+mUploadFeedBean.sendWeixin);
					Logger.D("djsq", "smsID ===== "+mUploadFeedBean.smsID);
					// With attachments, the feed is inserted only after every file has uploaded,
					// because the feed must reference the server file IDs. With no attachments the
					// feed goes straight to the else branch.
					if (mUploadFeedBean.fileList != null
							&& mUploadFeedBean.fileList.size() != 0) {
						// 先上传附件，成功后再发送动态
						FileUploadService fileUploadService = new FileUploadService(
								mContext);
						fileUploadService.uploadFile(accessToken,
								mUploadFeedBean.communityID,
								mUploadFeedBean.from, mUploadFeedBean.fileList,
								new IFileUploadCallback() {
									// obj is the uploaded file list, with each FileBean now
									// holding its server fileID. IDs are collected per fileType: 1
									// for pictures, 2 for sound, 3 for files.
									public void onSuccess(Object obj,boolean isSuccess) {
										StringBuilder picIDs = new StringBuilder();
										StringBuilder soundIDs = new StringBuilder();
										StringBuilder fileIDs = new StringBuilder();
										List<FileBean> fileList = (List<FileBean>) obj;
										Map<String, String> pics = null;
										String picStr = null, voiceStr = null, fileStr = null;
										for (int i = 0; i < fileList.size(); i++) {
											FileBean fileBean = fileList.get(i);
											if (fileBean.fileType == 1) {
												// 消息是要闻
												if ("13"
														.equals(mUploadFeedBean.feed
																.getInfoType())) {
													// subFileType 为 2 时为封面图片
													if (2 == fileBean.subFileType) {
														// Only the cover ID is set on the text. The cover
														// picture stays out of picIDs and pics.
														mUploadFeedBean.feed
																.getText()
																.setCoverPicID(
																		fileBean.fileID);
													} else {
														picIDs.append(fileBean.fileID + ",");
														if (pics == null) {
															pics = new HashMap<String, String>();
														}
														// The map ties each picture's occupyKey to its new
														// fileID and is passed to insertFeed. It stays null
														// for feeds that are not infoType "13".
														pics.put(fileBean.occupyKey, fileBean.fileID);
													}
												} else {
													picIDs.append(fileBean.fileID + ",");
												}
											} else if (fileBean.fileType == 2) {
												soundIDs.append(fileBean.fileID + ",");
											} else if (fileBean.fileType == 3) {
												fileIDs.append(fileBean.fileID + ",");
											}
											// The strings are trimmed again on every pass, so
											// after the last pass each one holds the full list
											// minus the trailing comma. For example, IDs a and b
											// give "a,b," and then "a,b". A type with no files
											// leaves its string null.
											if (!StringUtil.isEmpty(picIDs.toString())) {
												picStr = picIDs.substring(0,picIDs.length() - 1);
											}
											if (!StringUtil.isEmpty(soundIDs.toString())) {
												voiceStr = soundIDs.substring(0,soundIDs.length() - 1);
											}
											if (!StringUtil.isEmpty(fileIDs.toString())) {
												fileStr = fileIDs.substring(0,fileIDs.length() - 1);
											}

										}
										// Null values here mean the feed carries no picture, sound
										// or file IDs of that kind.
										mUploadFeedBean.feed.setPicID(picStr);
										mUploadFeedBean.feed.setSoundID(voiceStr);
										mUploadFeedBean.feed.setFileID(fileStr);
										// Sends the feed together with its targets (people,
										// groups, categories, topic), the picture map and the
										// notice flag. The handler below decides the final stored
										// status.
										feedService
												.insertFeed(
														mUploadFeedBean.smsID,
														mUploadFeedBean.sendWeixin,
														mUploadFeedBean.feed,
														mUploadFeedBean.communityID,
														mUploadFeedBean.atPersons,
														mUploadFeedBean.persons,
														mUploadFeedBean.groups,
														mUploadFeedBean.categories,
														mUploadFeedBean.topicPresetID,
														pics,mUploadFeedBean.sendNotice,
														new DataCallbackHandler<Void, Void, MReturnObject>() {
															public void onSuccess(
																	MReturnObject object) {
																super.onSuccess(object);
																Intent msgIntent = new Intent();
																msgIntent.setAction("message");
																msgIntent.setPackage(mContext.getPackageName());
																// Defaults for the null-result case. A non-null
																// MReturnObject is the only thing treated as
																// success.
																int status = 2, failType = 0;
																// On success the server message and fail type are
																// taken from the returned object, and the local
																// attachment copies are then tidied up.
																if (object != null) {
																	status = 3;
																	failType = object
																			.getFailType();
																	msgIntent.putExtra(
																			"msg",
																			object.getMessage());
																	msgIntent
																			.putExtra(
																					"type",
																					"feed_message_send_success");
																	// Any failure while moving or deleting files is
																	// caught, so the success broadcast and the database
																	// update below still happen.
																	try {
																		for (FileBean fileBean : fileList) {
																			if (fileBean.fileType == 1) {
																				// Each picture is moved to the path that
																				// findDownloadPictureOrig gives for its new fileID.
																				// Sound and other files are deleted.
																				FileUtil.moveFile(
																						fileBean.filePath,
																						FileUtil.findDownloadPictureOrig(fileBean.fileID));
																			} else if (fileBean.fileType == 2) {
																				File file = new File(
																						fileBean.filePath);
																				file.delete();
																			} else if (fileBean.fileType == 3) {
																				File file = new File(
																						fileBean.filePath);
																				file.delete();
																			}
																		}
																	} catch (Exception e) {
																		e.printStackTrace();
																	}
																} else {
																	// A null result is reported as a failure with the
																	// "already queued" text and stored with status 2 and
																	// fail type 0.
																	msgIntent.putExtra(
																			"msg",
																			mContext
																					.getResources()
																					.getString(
																							R.string.upload_already_queue));
																	msgIntent
																			.putExtra(
																					"type",
																					"message_send_fail");
																	status = 2;
																	failType = 0;
																}
																// Both outcomes carry the bean and feedID, so the
																// receiver can match the broadcast to the feed it
																// shows.
																msgIntent
																		.putExtra(
																				"mUploadFeedBean",
																				mUploadFeedBean);
																msgIntent
																		.putExtra(
																				"feedID",
																				mUploadFeedBean.feedID);
																mContext.sendBroadcast(msgIntent);
																// The row is rewritten from the bean, which now
																// holds the server file IDs set above.
																uploadDao
																		.updateToUpload(
																				mUploadFeedBean.userID,
																				ObjUtil.convertFeedToUpload(mUploadFeedBean),
																				status,
																				failType);
															};

															// A server error stores status 2 with fail type 9.
															// The broadcast carries the bean but no feedID.
															public void onError(
																	AppException exception) {
																super.onError(exception);
																Intent msgIntent = new Intent();
																msgIntent
																		.putExtra(
																				"msg",
																				mContext
																						.getResources()
																						.getString(
																								R.string.upload_already_queue));
																msgIntent
																		.putExtra(
																				"type",
																				"message_send_fail");
																msgIntent
																		.putExtra(
																				"mUploadFeedBean",
																				mUploadFeedBean);
																uploadDao
																		.updateToUpload(
																				mUploadFeedBean.userID,
																				ObjUtil.convertFeedToUpload(mUploadFeedBean),
																				2,
																				9);
																msgIntent
																		.setAction("message");
																msgIntent.setPackage(mContext.getPackageName());
																mContext.sendBroadcast(msgIntent);
															}
														});
									}

									// Attachment upload failed, so the feed is never inserted. The
									// row is marked status 2 with fail type 9 so the job can be
									// retried.
									@Override
									public void onUploadError(Object object,
											Object e,boolean isCanceled) {
										// 文件上传失败，有可能是网络或服务器的问题
										uploadDao.updateToUpload(mUploadFeedBean.userID,
														ObjUtil
																.convertFeedToUpload(mUploadFeedBean),
														2, 9);
										Intent msgIntent = new Intent();
										msgIntent.setAction("message");
										msgIntent.setPackage(mContext.getPackageName());
										// The error is only logged, and only when it is an
										// Exception or an MError. Other error objects are ignored.
										// The broadcast is the same either way.
										if (e instanceof Exception) {
											Exception exception = (Exception) e;
											exception.printStackTrace();
										} else if (e instanceof MError) {
											MError errorVo = (MError) e;
											Logger.E(UploadService.class
															.getSimpleName(),
													errorVo.getErrorMessage());
										}
										msgIntent
												.putExtra("msg",
														mContext.getResources()
																.getString(
																		R.string.upload_already_queue));
										msgIntent.putExtra("type","message_send_fail");
										msgIntent.putExtra("mUploadFeedBean", mUploadFeedBean);
										mContext.sendBroadcast(msgIntent);
									}

									// No network: the job is stored as failed (2, 9) and a failure
									// broadcast with the bean is sent. The flag printed below is
									// the DAO's update result.
									@Override
									public void onNoNetwork(Object object,
											String message,boolean isCanceled) {
										boolean flag = uploadDao
												.updateToUpload(
														mUploadFeedBean.userID,
														ObjUtil.convertFeedToUpload(mUploadFeedBean),
														2,
														9);
										System.out.println("插入数据库："+ flag);
										Intent msgIntent = new Intent();
										msgIntent.setAction("message");
										msgIntent.setPackage(mContext.getPackageName());
										msgIntent.putExtra("msg", mContext
												.getResources().getString(
														R.string.upload_already_queue));
										msgIntent
												.putExtra("type","message_send_fail");
										msgIntent.putExtra("mUploadFeedBean", mUploadFeedBean);
										mContext.sendBroadcast(msgIntent);
									}

									// Local error: handled the same way as the no-network case,
									// with status 2, fail type 9 and the same broadcast.
									@Override
									public void onLocaleError(Object object,
											String message,boolean isCanceled) {
										boolean flag = uploadDao
												.updateToUpload(
														mUploadFeedBean.userID,
														ObjUtil.convertFeedToUpload(mUploadFeedBean),
														2,
														9);
										System.out.println("插入数据库："+ flag);
										Intent msgIntent = new Intent();
										msgIntent.setAction("message");
										msgIntent.setPackage(mContext.getPackageName());
										msgIntent.putExtra("msg",mContext
												.getResources().getString(R.string.upload_already_queue));
										msgIntent.putExtra("type", "message_send_fail");
										msgIntent.putExtra("mUploadFeedBean", mUploadFeedBean);
										mContext.sendBroadcast(msgIntent);
									}
								});

					} else {
						// No attachments, so no file IDs are set and the picture map is passed as
						// null.
						feedService
								.insertFeed(
										mUploadFeedBean.smsID,
										mUploadFeedBean.sendWeixin,
										mUploadFeedBean.feed,
										mUploadFeedBean.communityID,
										mUploadFeedBean.atPersons,
										mUploadFeedBean.persons,
										mUploadFeedBean.groups,
										mUploadFeedBean.categories,
										mUploadFeedBean.topicPresetID,
										null,mUploadFeedBean.sendNotice,
										new DataCallbackHandler<Void, Void, MReturnObject>() {
											public void onSuccess(
													MReturnObject object) {
												// 上传的动态中没有附件
												Intent msgIntent = new Intent();
												msgIntent
														.setAction("message");
												msgIntent.setPackage(mContext.getPackageName());
												// Here a null result is stored with fail type 9,
												// unlike the attachment path above, which stores 0.
												int failType = 9;
												int status = 2;
												if (object != null) {
													status = 3;
													failType = object
															.getFailType();
													msgIntent.putExtra("msg",
															object.getMessage());
													msgIntent.putExtra("type",
															"feed_message_send_success");
												} else {
													msgIntent
															.putExtra(
																	"msg",
																	mContext
																			.getResources()
																			.getString(
																					R.string.upload_already_queue));
													msgIntent.putExtra("type",
															"message_send_fail");

												}
												msgIntent.putExtra(
														"mUploadFeedBean",
														mUploadFeedBean);
												msgIntent.putExtra("feedID",
														mUploadFeedBean.feedID);
												// The broadcast goes out before the database update,
												// so a receiver may still read the old status 1 row.
												mContext.sendBroadcast(msgIntent);
												uploadDao.updateToUpload(
														mUploadFeedBean.userID,
														ObjUtil.convertFeedToUpload(mUploadFeedBean),
														status, failType);
												// The superclass success handler runs last here,
												// while the attachment path calls it first.
												super.onSuccess(object);
											};

											// Server error: stores status 2 with fail type 9 and
											// sends a failure broadcast with the bean but no
											// feedID.
											public void onError(
													AppException exception) {
												Intent msgIntent = new Intent();
												msgIntent
														.putExtra(
																"msg",
																mContext.getResources()
																		.getString(
																				R.string.upload_already_queue));
												msgIntent.putExtra("type",
														"message_send_fail");
												msgIntent.putExtra(
														"mUploadFeedBean",
														mUploadFeedBean);
												uploadDao.updateToUpload(
														mUploadFeedBean.userID,
														ObjUtil.convertFeedToUpload(mUploadFeedBean),
														2,
														9);
												msgIntent
														.setAction("message");
												msgIntent.setPackage(mContext.getPackageName());
												mContext.sendBroadcast(msgIntent);
												super.onError(exception);
											}
										});
					}
				}
				break;
			// Comment case: expects an UploadCommentBean under "uploadCommentBean".
			case 1: // 动态评论消息
				final UploadCommentBean mUploadCommentBean = (UploadCommentBean) intent
						.getSerializableExtra("uploadCommentBean");
				if (mUploadCommentBean != null) {
					// As with feeds, the job is recorded with status 1 before anything is sent.
					uploadDao.insertToUpload(mUploadCommentBean.userID,
							ObjUtil.convertCommentToUpload(mUploadCommentBean),
							1);
				}
				// 发送队列中的flag
				Intent msgIntents = new Intent();
				// This queued broadcast has only the message text, with no type or bean, and it is
				// sent even when the comment bean is missing.
				msgIntents.setAction("message");
				msgIntents.putExtra("msg",mContext.getResources().getString(R.string.upload_to_queue));
				mContext.sendBroadcast(msgIntents);

				if (mUploadCommentBean != null) {
					// With attachments, the comment is inserted only after the files have
					// uploaded.
					if (mUploadCommentBean.fileList != null && mUploadCommentBean.fileList.size() != 0) {
						FileUploadService fileUploadService = new FileUploadService(mContext);
						fileUploadService.uploadFile(
								accessToken,
								mUploadCommentBean.communityID,
								mUploadCommentBean.from,
								mUploadCommentBean.fileList,
								new IFileUploadCallback() {
									// Alongside the IDs, display names are built from the local
									// file names, in the same order as the IDs of each type.
									public void onSuccess(Object obj,boolean isSuccess) {
										StringBuilder picIDs = new StringBuilder();
										StringBuilder picNames = new StringBuilder();
										StringBuilder soundIDs = new StringBuilder();
										StringBuilder soundNames = new StringBuilder();
										StringBuilder fileIDs = new StringBuilder();
										StringBuilder fileNames = new StringBuilder();
										List<FileBean> fileList = (List<FileBean>) obj;
										String picStr = null, picNameStr = null, soundStr = null, soundNameStr = null, fileStr = null, fileNameStr = null;
										for (int i = 0; i < fileList.size(); i++) {
											FileBean fileBean = fileList.get(i);
											if (fileBean.fileType == 1) {
												picIDs.append(fileBean.fileID + ",");
												File file = new File(fileBean.filePath);
												picNames.append(file.getName()+",");
											} else if (fileBean.fileType == 2) {
												soundIDs.append(fileBean.fileID + ",");
												File file = new File(fileBean.filePath);
												// Names ending in "amr" are reported with an mp3
												// extension. For example, "rec01.amr" gives
												// "rec01.mp3".
												if (file.getName().endsWith("amr")) {
													String su = file.getName().substring(0,file.getName().lastIndexOf("."));
													soundNames.append(su + ".mp3,");
												} else {
													soundNames.append(file.getName()+ ",");
												}
											} else if (fileBean.fileType == 3) {
												fileIDs.append(fileBean.fileID + ",");
												File file = new File(fileBean.filePath);
												// File attachments get the same amr-to-mp3 renaming
												// as sound attachments.
												if (file.getName().endsWith("amr")) {
													String su = file.getName().substring(0,file.getName().lastIndexOf("."));
													fileNames.append(su + ".mp3,");
												} else {
													fileNames.append(file.getName()+ ",");
												}
											}
											// The same trailing-comma trim as in the feed case. A
											// type with no files leaves both its ID string and its
											// name string null.
											if (!StringUtil.isEmpty(picIDs.toString())) {
												picStr = picIDs.substring(0,picIDs.length() - 1);
											}
											if (!StringUtil.isEmpty(picNames.toString())) {
												picNameStr = picNames.substring(0,picNames.length() - 1);
											}
											if (!StringUtil.isEmpty(soundIDs.toString())) {
												soundStr = soundIDs.substring(0,soundIDs.length() - 1);
											}
											if (!StringUtil.isEmpty(soundNames.toString())) {
												soundNameStr = soundNames.substring(0,soundNames.length() - 1);
											}
											if (!StringUtil.isEmpty(fileIDs.toString())) {
												fileStr = fileIDs.substring(0,fileIDs.length() - 1);
											}
											if (!StringUtil.isEmpty(fileNames.toString())) {
												fileNameStr = fileNames.substring(0,fileNames.length() - 1);
											}
										}
										// The ID and name strings are written onto the comment
										// before insertComment sends it.
										mUploadCommentBean.comment.setPicID(picStr);
										mUploadCommentBean.comment.setPicName(picNameStr);
										mUploadCommentBean.comment.setSoundID(soundStr);
										mUploadCommentBean.comment.setSoundName(soundNameStr);
										mUploadCommentBean.comment.setFileID(fileStr);
										mUploadCommentBean.comment.setFileName(fileNameStr);
										// Sends the comment with its community and @-mentioned
										// people. The handler below stores the result and tidies
										// up the attachments.
										commentService
												.insertComment(
														mUploadCommentBean.communityID,
														mUploadCommentBean.atPersons,
														mUploadCommentBean.comment,
														new DataCallbackHandler<Void, Void, MReturnObject>() {
															@Override
															public void onSuccess(
																	MReturnObject object) {
																super.onSuccess(object);
																// One Intent serves two broadcasts: first with
																// action "comment", then with action "message".
																Intent msgIntent = new Intent();

																// 上传完评论后更新动态评论的次数
																int status = 2, failType = 0;
																if (object != null) {
																	status = 3;
																	failType = object
																			.getFailType();
																	msgIntent
																			.putExtra(
																					"msg",
																					object.getMessage());
																	// The extra is called feedID but holds the comment's
																	// objID, which is the feed being commented on.
																	msgIntent
																			.putExtra(
																					"feedID",
																					mUploadCommentBean.comment
																							.getObjID());
																	msgIntent
																			.putExtra(
																					"type",
																					"message_send_success");
																	msgIntent
																			.setAction("comment");
																	mContext.sendBroadcast(msgIntent);
																	// A successful comment adds 1 to that feed's comment
																	// count, but only when the objID is present.
																	if (mUploadCommentBean != null) {
																		if (mUploadCommentBean.comment != null) {
																			String feedID = mUploadCommentBean.comment
																					.getObjID();
																			if (feedID != null) {
																				feedService
																						.updateFeedCommentCount(
																								mUploadCommentBean.communityID,
																								feedID,
																								1);
																			}
																		}
																	}
																	try {
																		for (FileBean fileBean : fileList) {
																			// Pictures are moved to the download path of their
																			// new fileID. Every other type, not just 2 and 3, is
																			// deleted.
																			if (fileBean.fileType == 1) {
																				FileUtil.moveFile(
																						fileBean.filePath,
																						FileUtil.findDownloadPictureOrig(fileBean.fileID));
																			} else {
																				File file = new File(
																						fileBean.filePath);
																				file.delete();
																			}
																		}
																	} catch (Exception e) {
																		e.printStackTrace();
																	}
																} else {
																	msgIntent.putExtra("msg",mContext.getResources().getString(R.string.upload_already_queue));
																	msgIntent.putExtra("type","message_send_fail");
																	status = 2;
																	failType = 0;
																}
																// The action is switched to "message" and the Intent
																// is sent again, still carrying any success extras,
																// so both listeners hear the result.
																msgIntent
																		.setAction("message");
																mContext.sendBroadcast(msgIntent);
																// On success this stores 3 with the server's fail
																// type. On a null result it stores 2 with fail type
																// 0.
																uploadDao
																		.updateToUpload(
																				mUploadCommentBean.userID,
																				ObjUtil.convertCommentToUpload(mUploadCommentBean),
																				status,
																				failType);
															}

															// Server error: stores status 2 with fail type 9 and
															// sends a failure broadcast with no comment data.
															@Override
															public void onError(
																	AppException exception) {
																super.onError(exception);
																Intent msgIntent = new Intent();

																msgIntent
																		.setAction("message");
																msgIntent
																		.putExtra(
																				"msg",
																				mContext.getResources()
																						.getString(
																								R.string.upload_already_queue));
																msgIntent
																		.putExtra(
																				"type",
																				"message_send_fail");
																uploadDao
																		.updateToUpload(
																				mUploadCommentBean.userID,
																				ObjUtil.convertCommentToUpload(mUploadCommentBean),
																				2,
																				9);
																mContext.sendBroadcast(msgIntent);
															}
														});
									}

									// obj is the file list, with an isSuccess flag on each entry,
									// so the result of each file is printed before the job is
									// marked failed (2, 9).
									public void onUploadError(Object obj,Object error,boolean isCanceled) {
										uploadDao
												.updateToUpload(
														mUploadCommentBean.userID,
														ObjUtil.convertCommentToUpload(mUploadCommentBean),
														2,
														9);
										List<FileBean> fileList = (List<FileBean>) obj;
										for (FileBean fileBean : fileList) {
											if (fileBean.isSuccess) {
												System.out
														.println(fileBean.filePath
																+ mContext
																		.getResources()
																		.getString(
																				R.string.upload_send_success));
											} else {
												System.out
														.println(fileBean.filePath
																+ mContext
																		.getResources()
																		.getString(
																				R.string.upload_send_failed));
											}
										}
										// Only Exception and MError errors are logged. The failure
										// broadcast below is sent in every case.
										if (error instanceof Exception) {
											Exception exception = (Exception) error;
											Logger.E(
													UploadService.class
															.getSimpleName(),
													exception.getMessage());
										} else if (error instanceof MError) {
											MError errorVo = (MError) error;
											Logger.E(
													UploadService.class
															.getSimpleName(),
													errorVo.getErrorMessage());
										}
										Intent msgIntent = new Intent();
										msgIntent
												.setAction("message");
										msgIntent
												.putExtra("msg",
														mContext.getResources()
																.getString(
																		R.string.upload_already_queue));
										msgIntent
												.putExtra("type",
														"message_send_fail");
										mContext.sendBroadcast(msgIntent);
									}

									// No network: marks the comment job failed (2, 9) and sends a
									// failure broadcast with no package restriction or bean.
									@Override
									public void onNoNetwork(Object obj,String str, boolean isCanceled) {
										uploadDao
										.updateToUpload(
												mUploadCommentBean.userID,
												ObjUtil.convertCommentToUpload(mUploadCommentBean),
												2,
												9);
										Intent msgIntent = new Intent();
										msgIntent.setAction("message");
										msgIntent.putExtra("msg", mContext
												.getResources().getString(
														R.string.upload_already_queue));
										msgIntent
												.putExtra("type",
														"message_send_fail");
										mContext.sendBroadcast(msgIntent);
									}

									// Local error: handled the same way as the no-network case.
									@Override
									public void onLocaleError(Object obj, String str, boolean isCanceled) {
										uploadDao
										.updateToUpload(
												mUploadCommentBean.userID,
												ObjUtil.convertCommentToUpload(mUploadCommentBean),
												2,
												9);
										Intent msgIntent = new Intent();
										msgIntent.setAction("message");
										msgIntent.putExtra("msg", mContext
												.getResources().getString(
														R.string.upload_already_queue));
										msgIntent
												.putExtra("type",
														"message_send_fail");
										mContext.sendBroadcast(msgIntent);
										
									}
								});
					} else {
						// No attachments, so the comment is sent exactly as built by the caller.
						commentService
								.insertComment(
										mUploadCommentBean.communityID,
										mUploadCommentBean.atPersons,
										mUploadCommentBean.comment,
										new DataCallbackHandler<Void, Void, MReturnObject>() {
											@Override
											public void onSuccess(
													MReturnObject object) {
												super.onSuccess(object);
												// 数据上传完毕
												Intent msgIntent = new Intent();
												// 上传完评论后更新动态评论的次数
												int status = 2, failType = 0;
												// Here the count update runs before the success
												// broadcast, while the attachment path broadcasts
												// first.
												if (object != null) {
													if (mUploadCommentBean != null) {
														if (mUploadCommentBean.comment != null) {
															String feedID = mUploadCommentBean.comment
																	.getObjID();
															if (feedID != null) {
																feedService
																		.updateFeedCommentCount(
																				mUploadCommentBean.communityID,
																				feedID,
																				1);
															}
														}
													}
													status = 3;
													failType = object
															.getFailType();
													msgIntent.putExtra("msg",
															object.getMessage());
													msgIntent
															.putExtra(
																	"feedID",
																	mUploadCommentBean.comment
																			.getObjID());
													msgIntent.putExtra("type",
															"message_send_success");
													msgIntent
															.setAction("comment");
													mContext.sendBroadcast(msgIntent);
												} else {
													msgIntent.putExtra("msg",mContext.getResources().getString(R.string.upload_already_queue));
													msgIntent.putExtra("type","message_send_fail");
												}
												// Second broadcast, with action "message". On a null
												// result it is the only one sent.
												msgIntent
														.setAction("message");
												mContext.sendBroadcast(msgIntent);
												// 更新上传下载管理器中数据库的状态
												uploadDao
														.updateToUpload(
																mUploadCommentBean.userID,
																ObjUtil.convertCommentToUpload(mUploadCommentBean),
																status,
																failType);
											}
											// Server error: marks the job failed (2, 9) and sends
											// one failure broadcast.
											@Override
											public void onError(
													AppException exception) {
												super.onError(exception);
												Intent msgIntent = new Intent();

												msgIntent
														.setAction("message");
												msgIntent
														.putExtra(
																"msg",
																mContext.getResources()
																		.getString(
																				R.string.upload_already_queue));
												msgIntent
														.putExtra("type",
																"message_send_fail");
												uploadDao
														.updateToUpload(
																mUploadCommentBean.userID,
																ObjUtil.convertCommentToUpload(mUploadCommentBean),
																2,
																9);
												mContext.sendBroadcast(msgIntent);
											}
										});
					}
				}
				break;
			// Any other message type is ignored, and no upload row is written.
			default:
				break;
			}
		}
		// The Intent is read only once, and no redelivery is requested. The return value is the
		// superclass default.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The pool is shut down so its threads do not outlive the service. shutdown lets queued
		// tasks finish and does not interrupt them.
		if (exec != null) {
			exec.shutdown();
		}
		super.onDestroy();
	}
}
