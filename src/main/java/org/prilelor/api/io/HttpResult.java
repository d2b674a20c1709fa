/*
 * Holds the outcome of one HTTP request (status code, response body and error text), all set by
 * the constructor and read through getters.
 */
package org.prilelor.api.io;

/**
 * HTTP请求结果
 */
public class HttpResult {
    private int status;
    private String body;
    private String error;

    public HttpResult(int status, String body, String error) {
        this.status = status;
        this.body = body;
        this.error = error;
    }

    /**
     * HTTP状态码，连接失败时为-1
     */
    public int getStatus() {
        return status;
    }

    /**
     * 响应内容，连接失败时为""
     */
    public String getBody() {
        return body;
    }

    /**
     * 错误信息，成功时为null
     */
    public String getError() {
        return error;
    }
}
