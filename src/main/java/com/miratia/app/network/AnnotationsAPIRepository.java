/*
 * Sends annotation requests to the note URLs in APIEndpoints with the app headers and the user
 * credentials as query parameters. Fetching sends only the request's ids as the JSON body, while
 * create, update and delete send only its annotations. Delete alone uses its own OkHttp client,
 * whose interceptor relabels the outgoing body before it is sent.
 */
package com.miratia.app.network;

import com.miratia.app.network.models.MiratiaAPIAnnotation;
import com.miratia.app.network.requests.AnnotationDeleteRequest;
import com.miratia.app.network.requests.AnnotationRequest;
import com.miratia.app.network.requests.GetAnnotationsRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

@dagger.Module
public class AnnotationsAPIRepository implements AnnotationsAPI {

    ApiHeader apiHeader;

    @Inject
    public AnnotationsAPIRepository(ApiHeader apiHeader) {
        this.apiHeader = apiHeader;
    }
    
    @Override
    public Single<List<MiratiaAPIAnnotation>> get(GetAnnotationsRequest request) {
        // Only request.getIds() is serialized, so other fields of the request never reach the
        // server. The reply is parsed as a JSON list.
        return Rx2AndroidNetworking.post(APIEndpoints.GET_NOTES)
                .addHeaders(apiHeader.getHeaders())
                .addQueryParameter(apiHeader.getCredentials())
                .addApplicationJsonBody(request.getIds())
                .build()
                .getObjectListSingle(MiratiaAPIAnnotation.class);
    }

    @Override
    public Single<MiratiaAPIAnnotation> create(AnnotationRequest request) {
        // The reply is parsed as one annotation object, which becomes the Single's value.
        return Rx2AndroidNetworking.post(APIEndpoints.CREATE_NOTE)
                .addHeaders(apiHeader.getHeaders())
                .addQueryParameter(apiHeader.getCredentials())
                .addApplicationJsonBody(request.getAnnotations())
                .build()
                .getObjectSingle(MiratiaAPIAnnotation.class);
    }

    @Override
    public Completable update(AnnotationRequest request) {
        return Rx2AndroidNetworking.post(APIEndpoints.UPDATE_NOTE)
                .addHeaders(apiHeader.getHeaders())
                .addQueryParameter(apiHeader.getCredentials())
                .addApplicationJsonBody(request.getAnnotations())
                .build()
                .getStringCompletable();
    }

    /**
     * A new OkHttpClient is built on each call, and setOkHttpClient below attaches it to this
     * request only, so other requests keep their normal client.
     */
    @Override
    public Completable delete(AnnotationDeleteRequest request) {
        // Resend the JSON body with a form-urlencoded content type
        OkHttpClient client = new OkHttpClient().newBuilder()
                .addInterceptor(chain -> {
                    Request original = chain.request();
                    Buffer buffer = new Buffer();
                    // Serializes the JSON body that addApplicationJsonBody produced into an
                    // in-memory buffer, so its bytes can be reused unchanged.
                    original.body().writeTo(buffer);

                    // readByteArray drains the buffer. The new body has exactly the same bytes,
                    // and only its media type changes.
                    RequestBody requestBody = RequestBody.create(buffer.readByteArray(),
                            MediaType.parse("application/x-www-form-urlencoded"));
                    // newBuilder keeps the URL, including the credential query string, and the
                    // headers; post replaces just the body.
                    Request rewritten = original.newBuilder().post(requestBody).build();

                    return chain.proceed(rewritten);
                })
                .build();

        return Rx2AndroidNetworking.post(APIEndpoints.DELETE_NOTE)
                .addHeaders(apiHeader.getHeaders())
                .setOkHttpClient(client)
                .addQueryParameter(apiHeader.getCredentials())
                .addApplicationJsonBody(request.getAnnotations())
                .build()
                .getStringCompletable();
    }
}
