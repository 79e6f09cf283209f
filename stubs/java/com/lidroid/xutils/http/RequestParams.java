// Stand-in for xUtils 2 (com.lidroid.xutils) RequestParams, which no registry serves.
// Holds the form fields of one POST; com.calbedor.bndq.utils.XutilsRequestUtil sends them.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

/**
 * No headers, query or file parameters, unlike xUtils.
 */
public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public RequestParams() {
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** The fields in the order added, each {name, value}. */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }
}
