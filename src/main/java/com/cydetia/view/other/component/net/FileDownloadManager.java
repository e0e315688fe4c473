/*
 * Downloads an attachment over HTTP GET into a folder on external storage and reports the outcome
 * as a return value or through IFileCallback. loadFile is the entry point: it returns the path of
 * a file already on disk at once, otherwise it fills a FileDownloadVo and starts an AsyncTask. The
 * task's worker calls downloadFile, which builds the query string, checks the status, streams the
 * body through saveStreamToFile into a temporary file and renames it. Server errors travel up as
 * FileErrorException carrying a parsed MError, and the task turns each outcome into a result code
 * that onPostExecute maps to a callback method.
 */
package com.cydetia.view.other.component.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.view.other.exception.FileErrorException;
import com.cydetia.view.other.exception.SDCardNoFoundException;
import com.cydetia.view.other.model.DownloadResultVo;
import com.cydetia.view.other.model.FileDownloadVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.cydetia.view.yqbang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 附件下载核心代码
 */
public class FileDownloadManager {

    /**
     * 下载文件，不带进度回调
     * 
     * @param vo
     * @param fileEndFix
     * @return 文件路径
     * @throws Exception
     */
    public static String downloadFile(FileDownloadVo vo, String fileEndFix) throws Exception {
        // Same download with no progress reporting; SoundDownloadUtil.loadSound uses this form.
        return downloadFile(vo, fileEndFix, null);
    }

    /**
     * 下载文件
     * 
     * @param vo
     * @param fileEndFix
     * @param callback
     * @return 文件路径
     * @throws Exception
     */
    public static String downloadFile(FileDownloadVo vo, String fileEndFix, IFileCallback callback)
            throws Exception {
        // 记录请求用时
        long requestTime = new Date().getTime();
        String url = null;
        // flag and params are only passed to MLogger.http in the finally block. context and length
        // are filled in as the request proceeds, so the log gets whatever was reached before a
        // failure.
        Map<String, Object> params = new HashMap<String, Object>();
        boolean flag = false;
        String context = null;
        int length = 0;

        // The outer finally logs elapsed time and byte count on every exit, including thrown
        // exceptions and the early null return.
        try {

            StringBuilder sb = new StringBuilder();
            // vo.requestUrl is a string resource id that UrlUtil.getRequestUrl resolves into the
            // base address.
            sb.append(UrlUtil.getRequestUrl(vo.context, vo.requestUrl));

            if (vo.requestDataMap != null && vo.requestDataMap.size() > 0) {
                sb.append("?");
                for (Map.Entry<String, Object> entry : vo.requestDataMap.entrySet()) {
                    // Only values are URL-encoded, using form encoding, so a space becomes "+".
                    // Keys go in as they are, HashMap order decides parameter order, and a null
                    // value is written as the text "null".
                    sb.append(entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8") + "&");
                }
                // Drops the trailing "&" left by the loop: base B with {fileID=a b} gives
                // "B?fileID=a+b&", which is cut to "B?fileID=a+b".
                url = sb.substring(0, sb.length() - 1);
            } else {
                url = sb.toString();
            }

            if (url == null) {
                return null;
            }

            // 参数中含有access_token，只记录不带参数的地址
            Logger.E("FileDownloadManager", url.contains("?") ? url.substring(0, url.indexOf("?")) : url);

            // 获取context
            URL httpUrl = new URL(url);
            // The string from getUrlContext is kept only for the MLogger.http call in the finally
            // block.
            context = BaseHttpProvider.getUrlContext(httpUrl);

            // 建立网络连接
            HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
            // Both timeouts are 30 seconds; a stalled connect or read throws an exception that
            // leaves through the finally block.
            conn.setReadTimeout(30000);// 设置超时时间
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");// 设置获取信息方式

            // 返回码
            conn.connect();
            int stateCode = conn.getResponseCode();
            // Only 200 and 201 count as success. Any other status is read as an error body and
            // thrown as FileErrorException, which lets callers tell server-reported errors from
            // I/O ones.
            if (stateCode != HttpURLConnection.HTTP_OK && stateCode != HttpURLConnection.HTTP_CREATED) {
                // 连接有错误
                StringBuilder est = new StringBuilder();
                InputStream ins = null;
                try {
                    // The error stream can be null when the server sent no error body, so the
                    // normal input stream is tried instead.
                    ins = conn.getErrorStream();
                    if (ins == null) {
                        ins = conn.getInputStream();
                    }
                    int c;
                    while ((c = ins.read()) != -1) {
                        // Each byte is appended as one char, so ErrorParser gets a byte-per-char
                        // copy of the body.
                        est.append((char) c);
                    }
                } finally {
                    if (ins != null) {
                        ins.close();
                    }
                    // The connection is released here because the method leaves by throwing right
                    // after.
                    conn.disconnect();
                }
                Logger.E("FileDownloadManager", est.toString());

                FileErrorException fee = new FileErrorException();
                ErrorParser eparser = new ErrorParser();
                // The parsed MError rides on the exception; in loadFile the task stores it for the
                // code-0 branch of onPostExecute.
                MError errorVo = eparser.parse(est.toString());
                fee.setErrorVo(errorVo);
                throw fee;
            }

            if (null != callback) {
                // This first progress call carries the Content-Length total (-1 when unknown).
                // Later calls from saveStreamToFile carry bytes written so far, so the callback's
                // onProgressUpdate receives both kinds of value, and it receives them on the
                // calling thread.
                callback.onProgressUpdate(conn.getContentLength());
            }

            // 输入流
            InputStream is = conn.getInputStream();
            // With no Content-Length header this adds -1; the value is used only for the log.
            length += conn.getContentLength();

            // 创建文件夹
            File filePathDir = new File(vo.filePath);
            if (!filePathDir.exists()) {
                // Creates any missing parent folders; if this fails, saveStreamToFile cannot open
                // the file and throws SDCardNoFoundException.
                filePathDir.mkdirs();
            }

            // Writes under a temporary name first: fileName "a.pdf" with an empty suffix gives
            // "a.pdf_temp", and "abc" with ".amr" gives "abc_temp.amr". The final name appears
            // only after the rename, so a partly written file never carries it.
            File fileForTemp = new File(filePathDir, vo.fileName + "_temp" + fileEndFix);
            // 保存文件
            try {
                saveStreamToFile(is, fileForTemp.getAbsolutePath(), callback);
            } finally {
                // The nested finally makes the disconnect run even if closing the stream throws.
                try {
                    is.close();
                } finally {
                    conn.disconnect();
                }
            }

            // 临时文件重命名为正式文件
            File picFile = new File(filePathDir, vo.fileName + fileEndFix);
            if (null != fileForTemp) {
                fileForTemp.renameTo(picFile);
            }

            conn.disconnect();

            // On any failure the method throws instead of returning, so a null return can come
            // only from the url check above.
            return picFile.getAbsolutePath();
        } finally {
            // 记录请求用时
            long executeTime = new Date().getTime() - requestTime;
            // vo.context is the Android Context, while context is the string from getUrlContext,
            // which is still null if the failure came before it was set.
            MLogger.http(vo.context, context, executeTime, length, flag, params);
        }
    }

    /**
     * 附件下载的下载回调接口
     */
    public interface IFileCallback {

        /**
         * 加载完毕
         * 
         * @param filePath
         */
        public void onFileLoaded(String filePath);

        /**
         * 加载出错
         */
        public void onFileError(String errorMessage);

        /**
         * 更新进度条
         * 
         * @param progress
         */
        public void onProgressUpdate(int progress);

    }

    /**
     * 保存Stream到本地文件
     * 
     * @param is
     * @param path
     * @throws SDCardNoFoundException
     */
    public static void saveStreamToFile(InputStream is, String path, IFileCallback callback)
            throws SDCardNoFoundException {

        // Checks that external storage is mounted before opening the file; if it is not, the
        // caller gets SDCardNoFoundException and nothing is written.
        String sdstate = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sdstate)) {
            throw new SDCardNoFoundException();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // Copies in 1024-byte chunks and flushes after each write. With full reads, a
            // 2500-byte body reports totals of 1024, 2048 and 2500.
            byte[] buffer = new byte[1024];
            int len = 0;
            int total = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                fos.flush();

                if (null != callback) {
                    total += len;
                    callback.onProgressUpdate(total);
                }
            }
            // Closing inside the try lets a close failure reach the catch; the finally close
            // covers the paths where the loop threw.
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in opening, reading or writing, including a broken network stream, is
            // rethrown as SDCardNoFoundException.
            throw new SDCardNoFoundException();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 异步加载附件
     * 
     * @param context
     * @param accessToken
     * @param attachmentfile
     * @param communityID
     * @param callback
     */
    public static String loadFile(final Context context, String accessToken, MAttachment attachmentfile, final String communityID,
            final IFileCallback callback) {
        // Returns a path only when the file is already on disk. When a download starts it returns
        // null at once, and the result arrives later through the callback.
        String resultPath = null;

        // When storage is not ready, the method returns null and calls no callback method.
        if (!SDCardUtil.checkSDCardState()) {
            return resultPath;
        }

        final FileDownloadVo vo = new FileDownloadVo();
        vo.isPost = false;
        vo.context = context;
        vo.requestUrl = R.string.file_download;

        // A file found here is returned without calling the callback; the callback is used only
        // for a fresh download.
        File file = com.cydetia.mobile.android.tools.file.FileUtil.findDownloadAttach(attachmentfile.getFileName());
        if (file.exists()) {
            resultPath = file.getAbsolutePath();
        } else {
            String tempFileName = StringUtil.stringFilter(attachmentfile.getFileName());
            if (StringUtil.isEmpty(tempFileName)) {
                // If filtering empties the name, the file ID plus the original extension (dot
                // included) is used: "x.pdf" with ID "f1" gives "f1.pdf".
                String fix = attachmentfile.getFileName().substring(attachmentfile.getFileName().lastIndexOf("."));
                tempFileName = attachmentfile.getFileID() + fix;
            }

            // fileName already carries its extension, which is why doInBackground passes an empty
            // suffix to downloadFile.
            vo.filePath = com.cydetia.mobile.android.tools.file.FileUtil.getDownloadAttachFolder().getAbsolutePath();
            vo.fileName = tempFileName;
            vo.requestDataMap = new HashMap<String, Object>();;
            vo.requestDataMap.put("access_token", accessToken);
            vo.requestDataMap.put("fileID", attachmentfile.getFileID());
            vo.requestDataMap.put("communityID", communityID);

            AsyncTask<FileDownloadVo, Integer, DownloadResultVo> task = new AsyncTask<FileDownloadVo, Integer, DownloadResultVo>() {

                @Override
                protected void onPreExecute() {
                    // Runs on the main thread before the worker. Cancelling here means
                    // onPostExecute is never called, so the callback gets neither onFileLoaded nor
                    // onFileError.
                    if (!SDCardUtil.checkSDCardState()) {
                        cancel(true);
                    } else {
                        super.onPreExecute();
                    }
                }

                @Override
                protected void onPostExecute(DownloadResultVo result) {
                    // Codes come from doInBackground: 0 is a server error carrying an MError, 1 is
                    // any other failure carrying a message, and 2 is success carrying a path.
                    switch (result.mResultCode) {
                    case 0:
                        // 服务器端返回异常，2006表示文件已删除
                        if (result != null && result.mError.getErrorCode() == 2006) {
                            callback.onFileError("文件已删除");
                        } else {
                            callback.onFileError(result.mError.getErrorMessage());
                        }
                        break;
                    case 1:
                        // 下载失败
                        callback.onFileError(result.message);
                        break;
                    case 2:
                        // 下载成功
                        String path = result.mFilePath;
                        // 设置进度条为100%
                        publishProgress(1000);
                        callback.onFileLoaded(path);
                        break;
                    default:
                        break;
                    }
                    super.onPostExecute(result);
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    // Only values sent through publishProgress arrive here on the main thread;
                    // byte counts from downloadFile reach the callback directly on the worker
                    // thread.
                    callback.onProgressUpdate(values[0]);
                    super.onProgressUpdate(values);
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }

                @Override
                protected DownloadResultVo doInBackground(FileDownloadVo... params) {

                    DownloadResultVo result = new DownloadResultVo();
                    try {
                        // Uses the captured vo, which is the same object passed to execute,
                        // instead of params.
                        String path = downloadFile(vo, "", callback);
                        if (path == null) {
                            // 处理下载出错
                            result.mResultCode = 1;
                            result.message = result.message;
                        } else {
                            // 下载成功执行到这里
                            result.mFilePath = path;
                            result.mResultCode = 2;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // FileErrorException means the server answered with an error status, so
                        // its MError is kept for code 0. Anything else, including
                        // SDCardNoFoundException from saving, becomes code 1 with the exception
                        // message.
                        if (e instanceof FileErrorException) {
                            // 服务器返回的错误
                            result.mResultCode = 0;
                            result.mError = ((FileErrorException) e).getErrorVo();
                        } else {
                            result.mResultCode = 1;
                            result.message = e.getMessage();
                        }
                    }

                    return result;
                }

            };
            // execute uses AsyncTask's default serial executor, so downloads started by several
            // calls run one after another.
            task.execute(vo);
        }

        return resultPath;

    }

}
