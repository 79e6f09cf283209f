package com.calbedor.bndq.utils;

/**
 * Result of one XutilsRequestUtil request, delivered on the main thread.
 */
public interface CallBackResponseContent {

    /** The response body of a successful request. */
    void getResponseContent(String result) throws Exception;

    /** The failure message of a request that did not succeed. */
    void getFailContent(String result);
}
