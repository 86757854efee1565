/*
 * Setup payload built for the web reader. It carries the reader view settings, the page to open,
 * per-spine-item page sizes and a pagination string, alongside fixed defaults for loader, base
 * href, OS, book URL and content type. The default values are set at construction, and only the
 * four constructor arguments vary.
 */
package com.adobe.rm.reader.readium;

import com.fasterxml.jackson.annotation.JsonRawValue;

import java.util.List;

public class NativeSetup {
    public boolean useSimpleLoader = false;
    public String baseHref = "file:///android_asset/native-reader";
    public String os = "android";
    public String ebookURL = "book";
    public String contentType = "epub3";
    public ReaderViewSettings readerViewSettings;
    public ReadiumOpenPageRequest openPageRequest;
    public List<SpineItemSize> spineItemPageSizes;
    /**
     * Jackson writes this string into the output JSON as-is, without quoting or escaping it. It
     * must therefore already be valid JSON text.
     */
    @JsonRawValue
    public String pagination;

    public NativeSetup(ReaderViewSettings readerViewSettings,
                       ReadiumOpenPageRequest openPageRequest,
                       List<SpineItemSize> spineItemPageSizes,
                       String pagination) {
        this.readerViewSettings = readerViewSettings;
        this.openPageRequest = openPageRequest;
        this.spineItemPageSizes = spineItemPageSizes;
        this.pagination = pagination;
    }

    /**
     * Names the spine item to open by its idref and an element CFI inside it.
     */
    public static class ReadiumOpenPageRequest {
        public String idref;
        public String elementCfi;

        public ReadiumOpenPageRequest(String idref, String elementCfi) {
            this.idref = idref;
            this.elementCfi = elementCfi;
        }
    }
}
