// Stand-in for Fast Android Networking's Rx2 request and its builders: the request is made with
// OkHttp when the returned Single or Completable is subscribed, on the subscribing thread. A reply
// outside 2xx fails with ANError; bodies are read and written by the parser factory.
package com.rx2androidnetworking;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Rx2ANRequest {

    private final String method;
    private final HttpUrl.Builder url;
    private final File download;
    private final Request.Builder request = new Request.Builder();
    private FormBody.Builder form;
    private Object json;
    private OkHttpClient client;

    Rx2ANRequest(String method, String url, File download) {
        this.method = method;
        this.url = HttpUrl.get(url).newBuilder();
        this.download = download;
    }

    public Rx2ANRequest addHeaders(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        return this;
    }

    public Rx2ANRequest addQueryParameter(Map<String, String> parameters) {
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            url.addQueryParameter(parameter.getKey(), parameter.getValue());
        }
        return this;
    }

    public Rx2ANRequest addQueryParameter(String key, String value) {
        url.addQueryParameter(key, value);
        return this;
    }

    public Rx2ANRequest addApplicationJsonBody(Object body) {
        json = body;
        return this;
    }

    public Rx2ANRequest addBodyParameter(Object body) {
        return addUrlEncodeFormBodyParameter(body);
    }

    public Rx2ANRequest addUrlEncodeFormBodyParameter(Object body) {
        if (form == null) {
            form = new FormBody.Builder();
        }
        for (Map.Entry<String, String> field : AndroidNetworking.getParserFactory().toFields(body).entrySet()) {
            if (field.getValue() != null) {
                form.add(field.getKey(), field.getValue());
            }
        }
        return this;
    }

    public Rx2ANRequest setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
        return this;
    }

    /**
     * In the library, build() on the request builder creates a separate Rx2ANRequest; here the
     * same object is returned, so later builder calls still change this request.
     */
    public Rx2ANRequest build() {
        return this;
    }

    public <T> Single<T> getObjectSingle(Class<T> type) {
        return Single.fromCallable(() -> AndroidNetworking.getParserFactory().fromJson(fetch(), type));
    }

    public <T> Single<List<T>> getObjectListSingle(Class<T> type) {
        return Single.fromCallable(() -> AndroidNetworking.getParserFactory().listFromJson(fetch(), type));
    }

    public Single<String> getStringSingle() {
        return Single.fromCallable(this::fetch);
    }

    public Completable getStringCompletable() {
        return Completable.fromCallable(this::fetch);
    }

    public Completable getDownloadCompletable() {
        return Completable.fromAction(() -> {
            try (Response response = execute()) {
                download.getParentFile().mkdirs();
                Files.copy(response.body().byteStream(), download.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        });
    }

    private String fetch() throws Exception {
        try (Response response = execute()) {
            return response.body().string();
        }
    }

    private Response execute() throws Exception {
        RequestBody body = null;
        if (json != null) {
            body = RequestBody.create(AndroidNetworking.getParserFactory().toJson(json),
                    MediaType.get("application/json; charset=utf-8"));
        } else if (form != null) {
            body = form.build();
        } else if (method.equals("POST")) {
            body = RequestBody.create(new byte[0], null);
        }
        request.url(url.build()).method(method, body);
        Response response = (client != null ? client : AndroidNetworking.getClient())
                .newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            try (Response failed = response) {
                throw new ANError(failed.code(), failed.body().string());
            }
        }
        return response;
    }
}
