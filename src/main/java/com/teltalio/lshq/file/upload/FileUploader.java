/*
 * Sends a multipart/form-data POST on its own thread and reports progress through an optional
 * listener. run() calls upload(), which opens a connection through getHttpURLConnection and
 * setConnection, streams each byte-array entry of postParams as a file part in 1024-byte chunks,
 * and buffers every other entry as a text part. It then writes the closing boundary and reads the
 * response as UTF-8. close() and the INTERRUPT flag are the shared cancel state: close() sets the
 * flag and disconnects the stored conn, upload checks the flag before each part and chunk, and
 * init() clears it.
 */
package com.teltalio.lshq.file.upload;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * @ClassName: FileUploader
 * @Description: 以multipart表单方式上传数据到服务器
 */
public class FileUploader extends Thread {
	/**
	 * onStart receives the total byte count of a part, onUploading the bytes written so far,
	 * onCompelete the response body, and onError a message text.
	 */
	interface FileUploadListener{
		void onStart(String path,long size);
		void onUploading(String path,long size);
		void onCompelete(String path,String content);
		void onError(String path,String error);
	}
    private static final String TAG = "HttpConnection";
    private Map<String, Object> postParams = null;
    private String url;
    private String path;
    private FileUploadListener listener;
    /**
     * Both timeouts are 65 seconds and are applied in setConnection.
     */
    private static final int CONNECTION_TIMEOUT = 65 * 1000;
    private static final int READ_TIMEOUT = 65 * 1000;// 读取数据的超时时间

    /**
     * 上传
     * @param url
     * @param path
     * @param postParams
     * @param listener
     */
    public FileUploader(String url, String path, Map<String, Object> postParams, FileUploadListener listener) {
        // path is never opened as a file; it only labels the callbacks and the log lines.
        this.url = url;
        this.path = path;
        this.listener=listener;
        this.postParams = postParams;
        this.setPriority(MAX_PRIORITY);
    }

    /**
     * 提交数据
     */
    public FileUploader(String url, Map<String, Object> postParams) {
        // Without a path or listener, the null checks skip every callback and log lines show the
        // path as null.
        this.url = url;
        this.postParams = postParams;
        this.setPriority(MAX_PRIORITY);
    }
    /**
     * Holds the latest connection so that close(), possibly called from another thread, can
     * disconnect it.
     */
    public HttpURLConnection conn = null;

    private HttpURLConnection getHttpURLConnection(String urlStr) throws Exception {
        try {
            // Disconnects any earlier connection before the field is replaced.
            if (conn != null) {
                conn.disconnect();
            }
            URL url = new URL(urlStr);

            conn = (HttpURLConnection) url.openConnection();
            setConnection(conn);
            return conn;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // close() also sets INTERRUPT, so after upload catches the rethrown error its finally
            // block reports a cancel as well, giving two onError calls.
            close();
            throw e;
        } catch (ProtocolException e) {
            e.printStackTrace();
            close();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            close();
            throw e;
        }
    }

    private void setConnection(HttpURLConnection conn) throws ProtocolException {
        conn.setConnectTimeout(CONNECTION_TIMEOUT);
        // 设定请求的方法为"POST"，默认是GET
        conn.setRequestMethod("POST");
        // 表单分隔符
        String boundary = "*****";

        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);

        conn.setConnectTimeout(CONNECTION_TIMEOUT);
        // 读取超时
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; " + "Windows NT 5.1; SV1)");
        // The boundary here must match the BOUNDARY that upload writes into the body.
        conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
    }

    public void setParams(Map<String, Object> postParams) {
        this.postParams = postParams;
    }

    /**
     * @Description: 重置取消标志
     */
    public void init() {
        // Clears the flag that close() sets; while it is set, run skips the upload entirely.
        INTERRUPT = false;
    }

    @Override
    public void run() {
        log("start upload");
        if (!INTERRUPT) {// 如果已经取消了则不上传
            upload();
        }
    }

    private void upload() {
        // Must equal the boundary sent in the Content-Type header by setConnection, or the server
        // cannot split the parts.
        final String BOUNDARY = "*****";
        final String PREFIX = "--", LINEND = "\r\n";
        final String CHARSET = "UTF-8";
        // Every byte-array part carries this filename, whatever its key.
        final String fileName = "sign.png";
        DataOutputStream ds = null;
        try {
            HttpURLConnection conn = getHttpURLConnection(url);
            ds = new DataOutputStream(conn.getOutputStream());
            Iterator<String> blKeys = postParams.keySet().iterator();
            StringBuilder sb = new StringBuilder();
            // Text parts go into sb and are written only after the loop, so the body always holds
            // all byte-array parts before any text part.
            while (blKeys.hasNext()) {
                if (INTERRUPT)
                    return;
                String key = blKeys.next();
                Object object = postParams.get(key);
                // A null value is sent as an empty text part.
                if (object == null) {
                    object = "";
                }
                if (object instanceof byte[]) {
                    byte[] datas = (byte[]) object;
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(PREFIX).append(BOUNDARY).append(LINEND);
                    sb2.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" + LINEND);
                    sb2.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINEND);
                    sb2.append(LINEND);
                    ds.write(sb2.toString().getBytes());
                    int len = datas.length;
                    if (listener!=null){
                        listener.onStart(path,len);
                    }

                    for (int i = 0; i < len;) {
                        if (INTERRUPT) // 如果已经取消了则不上传
                            return;
                        // Each chunk is at most 1024 bytes: for 2500 bytes the chunks are 1024,
                        // 1024 and 452, and onUploading reports 1024, 2048 and 2500.
                        int nLength = (len - i >= 1024 ? 1024 : len - i);
                        ds.write(Arrays.copyOfRange(datas,i,i + nLength));
                        if (listener!=null){
                            listener.onUploading(path,i + nLength);
                        }
                        i = i + nLength;
                    }
                    ds.write(LINEND.getBytes());
                } else {
                    sb.append(PREFIX).append(BOUNDARY).append(LINEND);
                    sb.append("Content-Disposition: form-data; name=\"" + key + "\"" + LINEND);
                    sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
                    sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
                    sb.append(LINEND);// 空白行
                    sb.append(object.toString());
                    sb.append(LINEND);
                }
            }

            ds.write(sb.toString().getBytes());

            // Writes the closing delimiter, which ends with the extra "--".
            ds.write((PREFIX + BOUNDARY + PREFIX + LINEND).getBytes());
            ds.flush();
            InputStream is = conn.getInputStream();

            String result = readInputStream(is);
            // The code is read after the body; a non-200 code reports onError, and onCompelete
            // still follows with the body.
            int code=conn.getResponseCode();
            if (code!=HttpURLConnection.HTTP_OK&&listener!=null){
                listener.onError(path,"上传失败!");
            }
            if (listener != null){
                listener.onCompelete(path,result);
            }
        } catch (IOException e) {
            if (listener != null)
                listener.onError(path, "连接中断!");
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError(path, "下载失败");
        } finally {
            if (ds!=null){
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs after the stream is closed, so a cancel that returned from inside the loops is
            // still reported, possibly after another onError.
            if (INTERRUPT && listener != null)
                listener.onError(path, "用户取消上传");
        }
    }

    private String readInputStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        byte[] buff = new byte[1024 * 4];
        int count = 0;
        // Stops when read returns 0 or -1; each read of up to 4096 bytes is decoded as UTF-8 on
        // its own.
        while (count > -1) {
            count = is.read(buff);
            if (count <= 0)
                break;
            String str = new String(buff, 0, count, "UTF8");
            sb.append(str);
        }
        String result = sb.toString();
        log(result);
        return result;
    }

    /**
     * Set by close(), cleared by init(), and polled by upload before each part and each chunk.
     */
    private boolean INTERRUPT = false;

    public void close() {
        INTERRUPT = true;
        // conn is set to null afterwards, so a second call only sets the flag.
        if (conn != null) {
            log("关闭连接!URL:" + conn.getURL().toString());
            conn.disconnect();
            conn = null;
        }
    }

    private void log(String msg) {
        // Logs at error level and prefixes each message with path.
        Log.e(TAG, "tag:" + path + ",msg:" + msg);
    }
}
