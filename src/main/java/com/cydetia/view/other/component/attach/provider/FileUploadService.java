/*
 * Uploads a list of attachments one at a time on a background thread and reports the outcome to an
 * IFileUploadCallback on the thread that called uploadFile. The worker posts one Message per file
 * to a Handler built in uploadFile. The Handler maps message codes 0 to 3 onto the callback's
 * no-network, success, server-error and local-error methods. The fields isSuccess and fileNum are
 * shared by the caller, the worker thread and the Handler, and each upload resets them. Each
 * uploaded FileBean gets the server's fileID written back, so a later retry skips that file.
 */
package com.cydetia.view.other.component.attach.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.view.main.callback.IFileUploadCallback;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.exception.FileErrorException;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.model.FormFile;
import com.cydetia.view.yqbang.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件上传触发器
 */
public class FileUploadService {

    private Context mContext;
    private static final String TAG = FileUploadService.class.getSimpleName();
    /**
     * Cleared on the first failure. The loop condition reads it, so no further files are tried
     * after that.
     */
    private boolean isSuccess = true;
    /**
     * Read by the Handler to recognise the message that carries the last list index.
     */
    private int fileNum = 0;
    private String requestUrl;

    public FileUploadService(Context context) {
        this.mContext = context;
        // The upload endpoint is resolved once from the R.string.file_upload resource.
        this.requestUrl = UrlUtil.getRequestUrl(context, R.string.file_upload);
    }

    /**
     * 上传文件
     *
     * @param uid access_token
     * @param communityID 社区id
     * @param from 来源
     * @param files 附件列表
     * @param callback 事件触发
     */
    public void uploadFile(final String uid, final String communityID, final int from, final List<FileBean> files, final IFileUploadCallback callback) {
        // An empty list never posts a message, so no callback method is called.
        fileNum = files.size();
        isSuccess = true;
        // The Handler is created on the calling thread, so handleMessage runs on that thread's
        // Looper. uploadFile therefore has to be called from a thread that has one, such as the
        // main thread.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        callback.onNoNetwork(files, "请检查你的网络", true);
                        break;
                    case 1:
                        int order = (Integer) msg.obj;
                        // Only the message for the final index reports success. With three files,
                        // the messages for indexes 0 and 1 are dropped and index 2 calls
                        // onSuccess. This works because any failure stops the loop before the last
                        // index is posted.
                        if (order == (fileNum - 1)) {
                            callback.onSuccess(files, true);
                        }
                        break;
                    case 2:
                        callback.onUploadError(files, msg.obj,true);
                        break;
                    case 3:
                        callback.onLocaleError(files, "网络异常,请稍候再试",true);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }

        };

        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("from", from + "");
                params.put("communityID", communityID );
                params.put("access_token", uid);
                for (int i = 0; isSuccess && i < files.size(); i++) {
                    FileBean fileBean = files.get(i);
                    // Only beans whose fileID is blank are uploaded. The rest go to the else
                    // branch below.
                    if (!StringUtil.isNotBlank(fileBean.fileID)) {
                        File file = new File(fileBean.filePath);
                        FormFile formfile = new FormFile("file", file.getName(), file, null);
                        Message msg = new Message();
                        if (NetUtil.hasNetwork(mContext)) {
                            try {
                                // The same params map, holding from, communityID and access_token,
                                // is sent with every file. The response must be JSON with a fileID
                                // string; otherwise the JSONObject calls throw and the file is
                                // reported as a code 3 local error.
                                String json = NetUtil.uploadFile(requestUrl, params, formfile, mContext);
                                JSONObject jsonObject = new JSONObject(json);
                                fileBean.fileID = jsonObject.getString("fileID");
                                fileBean.isSuccess = true;

                                msg.what = 1;
                                msg.obj = i;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                // A FileErrorException carries an MError, which is passed as
                                // msg.obj to onUploadError. Any other exception produces the
                                // generic network-error message.
                                if (e instanceof FileErrorException) {
                                    FileErrorException fee = (FileErrorException) e;
                                    MError vo = fee.getErrorVo();
                                    msg.what = 2;
                                    msg.obj = vo;
                                    handler.sendMessage(msg);
                                } else {
                                    msg.what = 3;
                                    handler.sendMessage(msg);
                                }
                                isSuccess = false;
                                e.printStackTrace();
                                // Returning ends the worker at once, and the remaining files keep
                                // their blank fileID.
                                return;
                            }

                        } else {
                            msg.what = 0;
                            msg.obj = null;
                            handler.sendMessage(msg);
                            // Without a network the loop ends through the isSuccess check rather
                            // than a return, after onNoNetwork has been posted once.
                            isSuccess = false;
                        }
                    } else {
                        // 已有fileID（重新发送时已上传过）的附件也算上传完成
                        handler.sendMessage(handler.obtainMessage(1, i));
                    }
                }
            }
        }.start();
    }

}
