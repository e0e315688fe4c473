/*
 * Fetches a voice clip by file ID as an .amr file. A copy already stored is returned at once;
 * otherwise the clip is downloaded on a background thread and the result is reported through
 * ISoundCallback. loadSound builds a FileDownloadVo the same way the attachment download does,
 * runs FileDownloadManager.downloadFile on a plain Thread, and posts a Message whose what code a
 * Handler on the calling thread maps to onSoundLoaded or onSoundError. The class's own
 * downloadFile performs the same GET and temp-file steps, but it writes through the tools
 * FileUtil, logs without timing and always uses the .amr suffix.
 */
package com.cydetia.view.other.component.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.view.other.exception.FileErrorException;
import com.cydetia.view.other.exception.SDCardNoFoundException;
import com.cydetia.view.other.model.FileDownloadVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.cydetia.view.yqbang.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 声音下载
 */
public class SoundDownloadUtil {

    /**
     * 从服务器下载声音回调接口
     */
    public interface ISoundCallback {

        /**
         * 下载完毕
         * 
         * @param filePath
         */
        public void onSoundLoaded(String filePath);

        /**
         * 下载错误
         */
        public void onSoundError();

    }

    /**
     * Message.what codes sent from the worker to the Handler; both failure codes end in
     * onSoundError, which takes no arguments.
     */
    private static final int DOWNLOAD_SUCCESS = 0;// 下载成功
    
    /**
     * Sent when the server answered with an error status, which downloadFile throws as
     * FileErrorException.
     */
    private static final int REQUEST_FAIL = 1;// 下载失败，请求失败
    
    /**
     * Sent for a null path and for every other exception, such as storage or network failures.
     */
    private static final int LOCAL_FAIL = 2;// 下载失败，本地其他问题

    /**
     * 异步加载声音
     * 
     * @param context
     * @param accessToken
     * @param communityID
     * @param fileID
     * @param callback
     */
    public static String loadSound(final Context context, String accessToken, final String communityID, final String fileID, final ISoundCallback callback) {
        // Returns a path only when the clip is already stored; otherwise it returns null at once
        // and the outcome comes through the callback.
        String resultPath = null;

        // When storage is not ready, the method returns null and calls neither callback method.
        if (!SDCardUtil.checkSDCardState()) {
            return resultPath;
        }

        final FileDownloadVo vo = new FileDownloadVo();
        vo.isPost = false;
        vo.context = context;
        vo.requestUrl = R.string.file_download;

        // The lookup name, fileID + ".amr", is the same name the download below gives its final
        // file.
        File file = com.cydetia.mobile.android.tools.file.FileUtil.findDownloadSound(fileID + ".amr");
        if (file.exists()) {
            resultPath = file.getAbsolutePath();
        } else {
            vo.filePath = com.cydetia.mobile.android.tools.file.FileUtil.getDownloadSoundFolder().getAbsolutePath();
            // fileName is the bare ID and downloadFile adds ".amr", so ID "abc" is written as
            // "abc_temp.amr" and then renamed to "abc.amr".
            vo.fileName = fileID;
            vo.requestDataMap = new HashMap<String, Object>();;
            vo.requestDataMap.put("access_token", accessToken);
            vo.requestDataMap.put("fileID", fileID);
            vo.requestDataMap.put("communityID", communityID);

            // The no-argument Handler binds to the Looper of the thread calling loadSound, so that
            // thread must have one (the main thread does), and the callback runs there.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    switch (message.what) {
                    case DOWNLOAD_SUCCESS:
                        // 下载成功
                        String path = (String) message.obj;
                        callback.onSoundLoaded(path);
                        break;
                    case REQUEST_FAIL:
                    case LOCAL_FAIL:
                        // 下载失败
                        callback.onSoundError();
                        break;
                    default:
                        break;
                    }
                }
            };

            Thread thread = new Thread() {
                @Override
                public void run() {

                    Message message = Message.obtain();
                    try {
                        // No progress callback is given; the call blocks this worker thread until
                        // the file is written or an exception is thrown.
                        String path = FileDownloadManager.downloadFile(vo, ".amr");
                        if (path == null) {
                            // 处理下载出错
                            message.what = LOCAL_FAIL;
                            handler.sendMessage(message);
                        } else {
                            // 下载成功执行到这里
                            message.what = DOWNLOAD_SUCCESS;
                            message.obj = path;
                            handler.sendMessage(message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only FileErrorException is reported as REQUEST_FAIL; every other
                        // exception is reported as LOCAL_FAIL.
                        if (e instanceof FileErrorException) {
                            // 服务器返回的错误
                            message.what = REQUEST_FAIL;
                            handler.sendMessage(message);
                        } else {
                            message.what = LOCAL_FAIL;
                            handler.sendMessage(message);

                        }
                    }
                    super.run();
                }
            };
            // Each call starts its own thread, so several clips can download at the same time.
            thread.start();

        }

        return resultPath;
    }

    /**
     * 下载声音文件（.amr）
     * 
     * @param vo
     * @return 文件路径
     */
    public static String downloadFile(FileDownloadVo vo) throws IOException, JSONException, FileErrorException,
            SDCardNoFoundException {
        String url = null;
        StringBuilder sb = new StringBuilder();
        // The query string is built the same way as in FileDownloadManager.downloadFile: encoded
        // values are joined with "&" after "?", and the trailing "&" is removed.
        sb.append(UrlUtil.getRequestUrl(vo.context, vo.requestUrl));

        if (vo.requestDataMap != null && vo.requestDataMap.size() > 0) {
            sb.append("?");
            for (Map.Entry<String, Object> entry : vo.requestDataMap.entrySet()) {
                sb.append(entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8") + "&");
            }
            url = sb.substring(0, sb.length() - 1);
        } else {
            url = sb.toString();
        }

        if (url == null) {
            return null;
        }

        // 参数中含有access_token，只记录不带参数的地址
        Logger.I(SoundDownloadUtil.class.getSimpleName(), url.contains("?") ? url.substring(0, url.indexOf("?")) : url);

        URL httpUrl = new URL(url);

        // 建立网络连接
        HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
        conn.setReadTimeout(30000);// 设置超时时间
        conn.setConnectTimeout(30000);
        conn.setRequestMethod("GET");// 设置获取信息方式

        // 返回码
        conn.connect();
        int stateCode = conn.getResponseCode();
        // Only 200 and 201 go on to save. Other statuses have their error body read, the
        // connection released, and are then thrown as FileErrorException carrying the parsed
        // MError.
        if (stateCode != HttpURLConnection.HTTP_OK && stateCode != HttpURLConnection.HTTP_CREATED) {
            // 连接有错误
            StringBuilder est = new StringBuilder();
            InputStream ins = null;
            try {
                ins = conn.getErrorStream();
                if (ins == null) {
                    ins = conn.getInputStream();
                }
                int c;
                while ((c = ins.read()) != -1) {
                    est.append((char) c);
                }
            } finally {
                if (ins != null) {
                    ins.close();
                }
                conn.disconnect();
            }
            Logger.E(SoundDownloadUtil.class.getSimpleName(), est.toString());

            FileErrorException fee = new FileErrorException();
            ErrorParser eparser = new ErrorParser();
            MError errorVo = eparser.parse(est.toString());
            fee.setErrorVo(errorVo);
            throw fee;
        }

        // 输入流
        InputStream is = null;
        // The finally closes the stream and then the connection, on success and on failure alike.
        try {
            is = conn.getInputStream();

            // 创建文件夹
            File filePathDir = new File(vo.filePath);
            if (!filePathDir.exists()) {
                filePathDir.mkdirs();
            }

            // 生成临时文件
            File fileForTemp = new File(filePathDir, vo.fileName + "_temp.amr");
            // 保存文件
            com.cydetia.mobile.android.tools.file.FileUtil.saveStreamToFile(is, fileForTemp.getAbsolutePath());

            // 重命名临时文件为正式文件
            File picFile = new File(filePathDir, vo.fileName + ".amr");
            if (null != fileForTemp) {
                fileForTemp.renameTo(picFile);
            }

            // Errors leave this method as exceptions, so callers get either this absolute path or
            // a throw.
            return picFile.getAbsolutePath();
        } finally {
            if (is != null) {
                is.close();
            }
            conn.disconnect();
        }
    }

}
