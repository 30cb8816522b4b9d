// Stand-in for xUtils 2's RequestParams (not served by any registry): query and form parameters or a raw body, made into an OkHttp request.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestParams {

    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private HttpEntity bodyEntity;

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /**
     * A body set here is sent as it is, in place of the form parameters.
     */
    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /**
     * Query parameters go on the url; a POST carries the body entity, or else the form
     * parameters url-encoded. A GET has no body. A url OkHttp can't read throws
     * IllegalArgumentException.
     */
    public Request buildRequest(HttpRequest.HttpMethod method, String url) throws IOException {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (String[] param : queryParams) {
            urlBuilder.addQueryParameter(param[0], param[1]);
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (method == HttpRequest.HttpMethod.POST) {
            builder.post(buildBody());
        }
        return builder.build();
    }

    private RequestBody buildBody() throws IOException {
        if (bodyEntity != null) {
            Header contentType = bodyEntity.getContentType();
            MediaType mediaType = contentType == null ? null : MediaType.parse(contentType.getValue());
            return RequestBody.create(mediaType, EntityUtils.toByteArray(bodyEntity));
        }
        FormBody.Builder form = new FormBody.Builder();
        for (String[] param : bodyParams) {
            // A null value is sent empty.
            form.add(param[0], param[1] == null ? "" : param[1]);
        }
        return form.build();
    }
}
