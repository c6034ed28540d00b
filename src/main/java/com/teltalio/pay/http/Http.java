/*
 * Sends one HTTP request per call with a multipart/form-data body and returns the reply text.
 * doRequest opens a connection through getHttpURLConnection, which sets timeouts and headers via
 * setConnection and records the connection in conn so that close() can disconnect it. Text fields
 * are written first, byte-array fields follow as file parts, then the closing boundary; the reply
 * is read fully as UTF-8. Failures surface as PayException with numeric codes, and inside
 * doRequest's body almost all of them end as 506.
 */
package com.teltalio.pay.http;

import com.teltalio.util.DataUtil;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

class Http {
    private final String TAG = "HttpConnection";
    /**
     * By default the connect timeout is 90000 ms and the read timeout is 100000 ms. setTimeOut
     * keeps the read timeout larger by adding 30 seconds.
     */
    private int CONNECTION_TIMEOUT = 10 * 1000 * 9;// 连接超时时间
    private int READ_TIMEOUT = 10 * 1000 * 10;// 读取超时时间，需要大于连接超时

    /**
     * Overwritten by every getHttpURLConnection call and set to null by close(), so it only ever
     * refers to the latest connection.
     */
    public HttpURLConnection conn = null;

    public void setTimeOut(int TimeOut) {
        CONNECTION_TIMEOUT = TimeOut;
        // For example, 20000 gives a read timeout of 50000.
        READ_TIMEOUT = CONNECTION_TIMEOUT + (30 * 1000);
    }

    /**
     * 获取HttpURLConnection
     */
    private HttpURLConnection getHttpURLConnection(Method method, String path) throws PayException {
        try {
            // Builds a TLS context with the default key managers, trust managers and randomness.
            // It sets the process-wide https.protocols property and, for https paths, the default
            // socket factory of every HttpsURLConnection.
            SSLContext sc = SSLContext.getInstance("TLS");
            System.setProperty("https.protocols", "TLSv1.2");
            sc.init(null, null, null);
            // This is a substring test, so any path containing "https" anywhere takes this branch.
            // A resulting cast failure falls into the last catch and becomes code 400.
            if (path.contains("https")) {
                HttpsURLConnection connection = (HttpsURLConnection) new URL(path).openConnection();
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                connection.setDoOutput(true);
                connection.setDoInput(true);
                setConnection(method, connection);
                conn = connection;
                return connection;
            } else {
                URL url = new URL(path);
                // each request keeps its own connection (a bean's tasks share this Http); close() ends the newest
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                setConnection(method, connection);
                conn = connection;
                return connection;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            close();
            throw new PayException(700);
        } catch (ProtocolException e) {
            e.printStackTrace();
            close();
            throw new PayException(702);
        } catch (IOException e) {
            e.printStackTrace();
            close();
            throw new PayException(400);
        } catch (Exception e) {
            e.printStackTrace();
            close();
            throw new PayException(400);
        }
    }

    private void setConnection(Method method, HttpURLConnection conn) throws ProtocolException {
        conn.setConnectTimeout(CONNECTION_TIMEOUT);
        // The enum name is the HTTP verb, so only GET and POST are possible.
        conn.setRequestMethod(method.name());


        String BOUNDARY = "*****";// 边界标识
        conn.setDoInput(true);// 允许输入
        conn.setDoOutput(true);// 允许输出
        conn.setUseCaches(false);// 不使用缓存
        conn.setConnectTimeout(CONNECTION_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
        // The boundary in this header must match the literal used in doRequest's body. Both are
        // "*****", so changing one means changing the other.
        conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);
    }

    /**
     * 读取返回数据
     */
    private String readInputStream(InputStreamReader isr) throws IOException {
        // Reads chunks of 1024 chars until read returns -1 or 0. Character decoding is left to the
        // reader, which doRequest creates with UTF-8.
        StringBuilder sb = new StringBuilder();
        char[] c = new char[1024];
        int len = 0;
        while (len > -1) {
            len = isr.read(c);
            if (len <= 0) {
                break;
            }
            String ret = new String(c, 0, len);
            sb.append(ret);
        }
        String res = sb.toString();
        LogUtil.log(TAG, res + ",is len:");
        return res;
    }

    /**
     * 关闭连接
     */
    public void close() {
        // conn is set to null afterwards, so a second call does nothing.
        if (conn != null) {
            LogUtil.log(TAG, "关闭连接!URL:" + conn.getURL().toString());
            conn.disconnect();
            conn = null;
        }
    }

    /**
     * 不发送请求，始终返回空字符串
     *
     * @param method
     * @param urlStr
     * @return
     */
    public String doRequest(String method, String urlStr) throws PayException {
        return "";
    }

    /**
     * 执行请求，参数以multipart/form-data发送<br>
     *
     * @param paramMap
     * @return
     */
    public String doRequest(String method, String urlStr, Map<String, Object> paramMap) throws PayException {
        String res = "";
        LogUtil.log(TAG, urlStr);
        // The method name is upper-cased before the enum lookup, so "post" works. An unknown name
        // throws IllegalArgumentException here, outside the try, and reaches the caller unwrapped.
        HttpURLConnection conn = getHttpURLConnection(Method.valueOf(method.toUpperCase()), urlStr);
        InputStream is = null;
        InputStreamReader isr = null;
        DataOutputStream dos = null;
        try {
            // paramsStr is only logged: byte arrays appear as hex, strings URL-encoded, and other
            // values as empty.
            String paramsStr = dealParams(paramMap);// 将参数转为文本
            LogUtil.log(TAG, "URL:" + urlStr + paramsStr);
            String BOUNDARY = "*****";// 边界标识
            String PREFIX = "--", LINEND = "\r\n", CHARSET = "UTF-8";
            try {
                // 数据输出流,用来上传参数和文件信息的数据
                dos = new DataOutputStream(conn.getOutputStream());
                Iterator<String> iterator = paramMap.keySet().iterator();
                Map<String, byte[]> filesMap = new HashMap<>();
                StringBuilder str = new StringBuilder();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = paramMap.get(key);
                    if (value == null)
                        value = "";
                    // byte[] values are held back, so every text part comes before every file
                    // part, whatever the map order.
                    if (value instanceof byte[]) {
                        filesMap.put(key, (byte[]) value);
                        continue;
                    }
                    // Each text part is "--*****", CRLF, three header lines, a blank line, the
                    // value and CRLF. A key "token" with value "abc" yields the name="token"
                    // header and the line "abc".
                    str.append(PREFIX);
                    str.append(BOUNDARY);
                    str.append(LINEND);
                    str.append("Content-Disposition: form-data; name=\"" + key + "\"" + LINEND);
                    str.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
                    str.append("Content-Transfer-Encoding: 8bit" + LINEND);
                    str.append(LINEND);// 参数头设置完以后需要两个换行，然后才是参数内容
                    str.append(value.toString());
                    str.append(LINEND);// 内容部分写完了，需要换行啊
                }
                String content = str.toString();
                // getBytes uses the platform default charset, which on Android is UTF-8 and
                // matches the declared charset.
                dos.write(content.getBytes());

                // 遍历filemap
                Set<String> fileKeys = filesMap.keySet();
                for (Iterator<String> iter = fileKeys.iterator(); iter.hasNext(); ) {
                    String key = iter.next();
                    // The bytes are looked up again in paramMap. Every key in filesMap holds a
                    // byte[] there, so the check always passes.
                    Object value = paramMap.get(key);
                    if (!(value instanceof byte[]))
                        continue;

                    StringBuilder partStr = new StringBuilder();
                    partStr.append(PREFIX);
                    partStr.append(BOUNDARY);
                    partStr.append(LINEND);// 多个参数的描述
                    // Every file part gets the fixed filename "sign.png", whatever its key.
                    partStr.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"sign.png\"" + LINEND);
                    partStr.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINEND);
                    partStr.append(LINEND);// 参数头设置完以后需要两个换行，然后才是参数内容
                    byte[] partData = partStr.toString().getBytes();
                    dos.write(partData);// 发送表单字段数据
                    // 发送文件数据
                    dos.write((byte[]) value);
                    // 一定要有回车换行，
                    dos.write(LINEND.getBytes());
                }
                // The closing delimiter "--*****--" plus CRLF tells the server the last part has
                // ended.
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
                dos.write(end_data);
                dos.flush();
            } catch (IOException e) {
                throw new PayException(506);
            } finally {
                if (dos != null)
                    dos.close();
            }
            is = conn.getInputStream();// 获取服务器返回的流
            isr = new InputStreamReader(is, "UTF-8");
            res = readInputStream(isr);
            // The status is checked only after the body has been read. A non-200 status or an
            // empty body is thrown inside this try, so the catch below turns it into 506 as well.
            int responseCode = conn.getResponseCode();
            LogUtil.log(TAG, "ResponseCode:" + responseCode + ",res:" + res);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new PayException(responseCode);
            }
            if (StringUtil.isEmpty(res)) {
                throw new PayException(506);
            }
        } catch (Exception e) {
            // 所有异常统一转为506
            e.printStackTrace();
            throw new PayException(506);
        } finally {
            // Only the reader and stream are closed here. The connection stays in conn until
            // close() is called.
            if (isr != null)
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return res;
    }

    public enum Method {
        GET, POST
    }

    /**
     * Joins key=value pairs with "&" in map order, so {"a":"x y"} gives "a=x+y". URLEncoder.encode
     * with one argument uses the platform default charset. Nulls and non-String, non-byte values
     * give an empty value.
     */
    public static String dealParams(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        Set<String> set;
        String s = "";
        if (!params.isEmpty()) {
            set = params.keySet();
            for (String key : set) {
                Object value = params.get(key);
                if (value instanceof byte[]) {
                    s = DataUtil.byteArr2HexStr((byte[]) value);
                } else if (value instanceof String) {
                    s = URLEncoder.encode(value.toString());
                } else {
                    s = "";
                }

                if (i == 0) {
                    sb.append(key + "=" + s);
                } else {
                    sb.append("&" + key + "=" + s);
                }
                i++;
            }
        }
        return sb.toString();
    }
}
