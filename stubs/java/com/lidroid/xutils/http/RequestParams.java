// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served by any registry.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a request sends: body parameters (String or File values, in the order added) or one body
 * entity. HttpHandler turns them into the request body, or into the query string for a GET.
 */
public class RequestParams {
    final List<Map.Entry<String, Object>> bodyParams = new ArrayList<>();
    StringEntity bodyEntity;
    String contentType;

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleEntry<>(name, value));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new AbstractMap.SimpleEntry<>(name, file));
    }

    public void addBodyParameter(NameValuePair pair) {
        addBodyParameter(pair.getName(), pair.getValue());
    }

    /**
     * The entity is sent as the whole body, replacing any body parameters.
     */
    public void setBodyEntity(StringEntity entity) {
        this.bodyEntity = entity;
    }

    /**
     * Content type sent with the body entity, in place of the entity's own.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    boolean hasFile() {
        for (Map.Entry<String, Object> param : bodyParams) {
            if (param.getValue() instanceof File) {
                return true;
            }
        }
        return false;
    }
}
