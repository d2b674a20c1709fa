/*
 * Collects form fields and files, then sends them in one POST through HttpURLConnection. With no
 * files the fields are URL-encoded in insertion order; with any file the whole body becomes
 * multipart with a fixed boundary. The body is built fully in memory before it is written, and the
 * reply is read with the chosen charset into an HttpResult holding status, text and message.
 */
package org.prilelor.api.io;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP客户端：收集表单字段和文件后以POST提交
 */
public class HttpClient {
    private static final String BOUNDARY = "----prilelor-form-boundary";
    private String url;
    private int timeout;
    /**
     * LinkedHashMap keeps fields in the order added; adding a name again replaces its value but
     * keeps its first position.
     */
    private Map<String, Object> fields = new LinkedHashMap<String, Object>();
    /**
     * Each entry is {name, filename, content type, bytes}, read back by index in post.
     */
    private List<Object[]> files = new ArrayList<Object[]>();

    /**
     * @param url 请求地址
     * @param timeout 超时秒数
     */
    public HttpClient(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * 添加表单字段
     */
    public void addField(String name, Object value) {
        fields.put(name, value);
    }

    /**
     * 添加上传文件，有文件时以multipart/form-data提交
     */
    public void addFile(String name, String filename, String type, byte[] data) {
        files.add(new Object[] { name, filename, type, data });
    }

    /**
     * 提交请求
     * @param header 附加的请求头，可为null
     * @param charset 字段和响应的字符集，null为UTF-8
     */
    public HttpResult post(Map<String, String> header, String charset) {
        if (charset == null) {
            charset = "UTF-8";
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Seconds become milliseconds; a timeout of 0 means no limit for HttpURLConnection.
            conn.setConnectTimeout(timeout * 1000);
            conn.setReadTimeout(timeout * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (header != null) {
                for (Map.Entry<String, String> e : header.entrySet()) {
                    // Caller headers are set first, so a Content-Type given here is replaced by
                    // the one set below.
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (files.isEmpty()) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                StringBuffer sb = new StringBuffer();
                for (Map.Entry<String, Object> e : fields.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    // Names and values are percent-encoded in charset, and a null value becomes
                    // the text 'null'; fields a=1 and b='x y' give 'a=1&b=x+y'.
                    sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), charset));
                }
                body.write(sb.toString().getBytes(charset));
            } else {
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                for (Map.Entry<String, Object> e : fields.entrySet()) {
                    // In multipart, field values are written unencoded, and a null value is
                    // written as 'null' by string concatenation.
                    body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(charset));
                }
                for (Object[] f : files) {
                    body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f[0]
                        + "\"; filename=\"" + f[1] + "\"\r\nContent-Type: " + f[2] + "\r\n\r\n").getBytes(charset));
                    body.write((byte[]) f[3]);
                    body.write("\r\n".getBytes(charset));
                }
                // The trailing '--' after the boundary marks the end of the multipart body.
                body.write(("--" + BOUNDARY + "--\r\n").getBytes(charset));
            }
            OutputStream os = conn.getOutputStream();
            DataStream.SendData(os, body.toByteArray());
            os.close();
            int status = conn.getResponseCode();
            // Statuses of 400 and above carry their body in the error stream; getInputStream would
            // throw for them.
            InputStream is = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String ret = DataStream.RecvHttpData(is, charset);
            // The message is null only for 200; other statuses carry the server's reason phrase.
            return new HttpResult(status, ret, status == HttpURLConnection.HTTP_OK ? null : conn.getResponseMessage());
        } catch (Exception e) {
            // Any failure, such as a refused connection or a timeout, becomes status -1 with empty
            // text and the exception's description.
            return new HttpResult(-1, "", e.toString());
        } finally {
            if (conn != null) {
                // disconnect runs on every path, success or failure.
                conn.disconnect();
            }
        }
    }
}
