/*
 * Realm-stored citation record for a book. It holds bibliographic fields plus excerpt, reference
 * and citation text, which export joins for output. The string constants are the keys through
 * which getProperty and setProperty reach nine fields generically. setTitle and setOrder derive
 * the stored values rather than copying their input. renderedAuthors lives only in memory.
 */
package com.miratia.app.models;

import android.text.TextUtils;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.RealmClass;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import pl.allegro.finance.tradukisto.ValueConverters;

@RealmClass
public class Citation implements RealmModel {
    /**
     * Keys accepted by getProperty and setProperty; each of these nine constants has a case in
     * both switches.
     */
    public static final String PAGE = "page";
    public static final String TITLE = "title";
    public static final String AUTHORS = "authors";
    public static final String YEAR = "year";
    public static final String URL = "url";
    public static final String DATE_ACCESSED = "accessdate";
    public static final String PAGE_NAME = "page_name";
    public static final String BOOK_ID = "bookId";
    public static final String SUBTITLE = "subtitle";

    /**
     * Sort key written only by setOrder; there is no plain setter.
     */
    private String order;
    private String bookId;
    private String bookUri;
    private int page;
    private String pageName;
    private String title;
    private String subtitle;
    private String authors;
    private String year;
    private String url;
    private String accessDate;
    private String style;
    private String excerpt;
    private String reference;
    private String citation;

    @Ignore
    private String renderedAuthors;

    /**
     * Realm requires a public no-argument constructor for model classes.
     */
    public Citation() {
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getOrder() {
        return order;
    }

    /**
     * A null or empty author list falls back to lastName. TextUtils.isEmpty treats a null surname
     * like an empty one, so a first author with a null surname and name "Plato" gives the order
     * "Plato". The name branch may itself store null.
     */
    public void setOrder(List<Author> authorizedAuthors, String lastName) {
        if (authorizedAuthors == null || authorizedAuthors.isEmpty()) {
            order = lastName;
        } else {
            // order by the first author's surname, falling back to their name
            Author firstAuthor = authorizedAuthors.get(0);
            if (!TextUtils.isEmpty(firstAuthor.surname)) {
                order = firstAuthor.surname;
            } else {
                order = firstAuthor.name;
            }
        }
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookUri() {
        return bookUri;
    }

    public void setBookUri(String bookUri) {
        this.bookUri = bookUri;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Rewrites a numeric first word in English words. For example, "3 Musketeers" splits into "3"
     * and "Musketeers", 3 becomes "three" and is capitalised, giving "Three Musketeers". A null
     * title throws on trim.
     */
    public void setTitle(String title) {
        String[] words = title.trim().split(" ");
        // converting the first word to written out form
        try {
            // Only the first space-separated token is tested. Splitting on a single space keeps
            // empty tokens, so the rejoin restores runs of inner spaces.
            Integer i = Integer.valueOf(words[0]);
            String beginningWords = ValueConverters.ENGLISH_INTEGER.asWords(i);
            words[0] = StringUtils.capitalize(beginningWords);
            this.title = StringUtils.join(words, " ");
        } catch (NumberFormatException e) {
            this.title = title;
        }
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAccessDate() {
        return accessDate;
    }

    public void setAccessDate(String accessDate) {
        this.accessDate = accessDate;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getCitation() {
        return citation;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * A null key throws NullPointerException from the string switch, and unknown keys yield an
     * empty string. PAGE is formatted from the int, so an unset page reads "0".
     */
    public String getProperty(String property) {
        switch (property) {
            case AUTHORS:
                return getAuthors();
            case TITLE:
                return getTitle();
            case YEAR:
                return getYear();
            case URL:
                return getUrl();
            case DATE_ACCESSED:
                return getAccessDate();
            case PAGE:
                return String.valueOf(getPage());
            case PAGE_NAME:
                return getPageName();
            case SUBTITLE:
                return getSubtitle();
            case BOOK_ID:
                return getBookId();
            default:
                return "";
        }
    }

    /**
     * Unknown keys are ignored. TITLE routes through setTitle, so a leading number is rewritten as
     * words here too.
     */
    public void setProperty(String property, String value) {
        switch (property) {
            case AUTHORS:
                setAuthors(value);
                break;
            case TITLE:
                setTitle(value);
                break;
            case YEAR:
                setYear(value);
                break;
            case URL:
                setUrl(value);
                break;
            case DATE_ACCESSED:
                setAccessDate(value);
                break;
            case PAGE:
                // Non-numeric text makes Integer.parseInt throw NumberFormatException to the
                // caller.
                setPage(Integer.parseInt(value));
                break;
            case PAGE_NAME:
                setPageName(value);
                break;
            case BOOK_ID:
                setBookId(value);
                break;
            case SUBTITLE:
                setSubtitle(value);
                break;
            default:
                break;
        }
    }

    /**
     * StringUtils.join renders a null part as empty, so a missing excerpt yields
     * "<br><br>reference<br><br>citation".
     */
    public String export() {
        return StringUtils.join(new String[]{getExcerpt(), getReference(), getCitation()}, "<br><br>");
    }

    /**
     * The single-part exports return the stored string with no HTML separators.
     */
    public String exportExcerpt() { return getExcerpt(); }

    public String exportReference() { return getReference(); }

    public String exportCitation() { return getCitation(); }

    public void setRenderedAuthors(String author) {
        this.renderedAuthors = author;
    }

    public String getRenderedAuthors() {
        return renderedAuthors;
    }
}
