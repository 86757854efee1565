/*
 * Declares annotation operations against the server: fetching annotations for a request, creating
 * one and receiving it back, and updating or deleting, which only signal completion.
 */
package com.miratia.app.network;

import com.miratia.app.network.models.MiratiaAPIAnnotation;
import com.miratia.app.network.requests.AnnotationDeleteRequest;
import com.miratia.app.network.requests.AnnotationRequest;
import com.miratia.app.network.requests.GetAnnotationsRequest;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface AnnotationsAPI {

    Single<List<MiratiaAPIAnnotation>> get(GetAnnotationsRequest request);
    Single<MiratiaAPIAnnotation> create(AnnotationRequest request);
    Completable update(AnnotationRequest request);
    Completable delete(AnnotationDeleteRequest request);
}
