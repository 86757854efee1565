/*
 * Fills a citation's reference and citation text for a named style, then records that style on it.
 * render chains two string producers, chosen by style in generateReference and generateCitation,
 * runs them on the io scheduler, and writes each result to the citation on the main thread.
 */
package com.miratia.app.citations;

import com.miratia.app.citations.renderers.APARenderer;
import com.miratia.app.citations.renderers.HarvardRenderer;
import com.miratia.app.models.Author;
import com.miratia.app.models.Citation;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ReferenceRenderer {

    /**
     * Example: "Title" becomes "<i>Title</i>".
     */
    public static String italize(String text) {
        return String.format("<i>%s</i>", text);
    }

    /**
     * Both generate methods run while the chain is built, so author parsing and setOrder happen on
     * the calling thread; only the returned Observables are subscribed on io. Each setter runs on
     * the main thread, and setStyle runs last, after the citation text is set.
     */
    public Completable render(Citation citation, String style) {
        // The switch back to io before the second andThen makes generateCitation's Observable
        // subscribe on io.
        return generateReference(citation, style)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(reference -> Completable.fromAction(() -> citation.setReference(reference)))
                .observeOn(Schedulers.io())
                .andThen(generateCitation(citation, style))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(cite -> Completable.fromAction(() -> citation.setCitation(cite)))
                .andThen(Completable.fromAction(() -> citation.setStyle(style)));
    }

    private Observable<String> generateReference(Citation citation, String style) {
        // Also sets the citation's author order, which happens before the reference renderer is
        // built.
        List<Author> authors = AuthorProcessor.processAuthors(citation.getProperty("authors"));
        citation.setOrder(authors, citation.getTitle());
        switch (style) {
            case "APA e-book":
                return APARenderer.renderReference(citation, authors);
            case "harvard e-book":
                return HarvardRenderer.renderReference(citation, authors);
            // Any style other than the two names above gets fixed placeholder text.
            default:
                return Observable.just("Placeholder reference");
        }
    }

    private Observable<String> generateCitation(Citation citation, String style) {
        List<Author> authors = AuthorProcessor.processAuthors(citation.getProperty("authors"));
        switch (style) {
            case "APA e-book":
                return APARenderer.renderCitation(citation, authors);
            case "harvard e-book":
                return HarvardRenderer.renderCitation(citation, authors);
            default:
                return Observable.just("Placeholder citation");
        }
    }
}
