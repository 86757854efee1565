/*
 * Turns an incoming VIEW intent into one of three listener callbacks: open a new resource from a
 * URI, open a book already known, or report an invalid link. processIntent routes by URI scheme:
 * http and https become EXTERNAL resources, file and content become LOCAL, and the app's own
 * scheme goes to processMiratiaLink. processMiratiaLink reads identifier, page, location and url
 * from the query parameters, falling back to intent extras. setListener must be called before
 * processIntent, because the paths that reach a callback use listener without a null check.
 */
package com.miratia.app.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miratia.app.ReaderApp;
import com.miratia.app.models.MiratiaResource;
import com.miratia.app.models.MiratiaResourceRepository;
import com.miratia.app.models.Resource;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.app.models.queries.MiratiaBookWithIdQuery;

public class DeeplinkingHelper {
    private static final String PAGE = "page";
    private static final String LOCATION = "location";
    private static final String IDENTIFIER = "identifier";
    private static final String URL_PARAM = "url";
    /**
     * The listener is set after construction through setListener, not through the constructor.
     */
    private Listener listener;
    private Context context;
    private final ResourceIndexRepository resourceIndexRepository;

    interface Listener {
        void onOpenNewResource(Uri uri, String fileExtension, String scope, String lastPage, String lastLocationId);
        void onOpenExistingResource(Resource resource, String lastPage, String lastLocationId);
        void onInvalidLinkError(String message);
    }

    public DeeplinkingHelper(Context context) {
        this.context = context;
        this.resourceIndexRepository = ReaderApp.get(context).getResourceIndexRepository();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void processIntent(Intent intent) {
        // Only ACTION_VIEW is handled; a null intent or any other action is ignored without a
        // callback.
        if(intent == null || intent.getAction() == null || !intent.getAction().equals(Intent.ACTION_VIEW)) {
            return;
        }
        Uri fullUri = intent.getData();
        String intentFileExtension = intent.getStringExtra("file");

        if(fullUri == null || fullUri.getScheme() == null) {
            return;
        }
        // The scheme is lowercased so that, for example, "HTTPS" still matches; schemes not listed
        // fall through with no callback.
        switch(fullUri.getScheme().toLowerCase()) {
            case "http":
            case "https":
                addResource(fullUri, intentFileExtension, "EXTERNAL");
                break;
            case "file":
            case "content":
                addResource(fullUri, intentFileExtension, "LOCAL");
                break;
            case "kortextreader":
                processMiratiaLink(intent, fullUri);
                break;
        }
    }

    private void processMiratiaLink(Intent intent, Uri fullUri) {
        String identifier = fullUri.getQueryParameter(IDENTIFIER);
        String lastPage = fullUri.getQueryParameter(PAGE);
        String lastLocationId = fullUri.getQueryParameter(LOCATION);
        String fullURL = fullUri.getQueryParameter(URL_PARAM);
        if(identifier == null) {
            identifier = intent.getStringExtra(IDENTIFIER);
        }
        if(lastPage == null) {
            lastPage = intent.getStringExtra(PAGE);
        }
        if(lastLocationId == null) {
            lastLocationId = intent.getStringExtra(LOCATION);
        }
        if(fullURL == null) {
            fullURL = intent.getStringExtra(URL_PARAM);
        }
        // url wins over identifier: a link carrying both opens the url as an external resource and
        // passes along the page and location.
        if(fullURL != null) {
            Uri uri = Uri.parse(fullURL);
            addResource(uri, null, "EXTERNAL", lastPage, lastLocationId);
        } else if(identifier != null) {
            openMiratiaBook(identifier, lastPage, lastLocationId);
        } else {
            listener.onInvalidLinkError("The request book is not available on your account.");
        }
    }

    /**
     * blockingGet blocks the calling thread until the repository answers; any exception, including
     * a book that cannot be found, is reported as an invalid link.
     */
    private void openMiratiaBook(String bookId, String lastPage, String lastLocationId) {
        try {
            MiratiaResourceRepository miratiaResourceRepository = new MiratiaResourceRepository();
            MiratiaResource singleBook = miratiaResourceRepository
                    .get(new MiratiaBookWithIdQuery(bookId))
                    .blockingGet();
            listener.onOpenExistingResource(singleBook.getResource(), lastPage, lastLocationId);
        } catch(Exception e) {
            listener.onInvalidLinkError("The requested book is not available on your account.");
        }
    }

    /**
     * Plain web and file links have no saved position, so this overload passes null for the page
     * and location.
     */
    private void addResource(Uri uri, String fileExtension, String scope) {
        addResource(uri, fileExtension, scope, null, null);
    }

    private void addResource(Uri uri, String fileExtension, String scope, String lastPage, String lastLocationId) {
        listener.onOpenNewResource(uri, fileExtension, scope, lastPage, lastLocationId);
    }
}
