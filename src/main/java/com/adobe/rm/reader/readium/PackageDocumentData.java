/*
 * Jackson binding target for the package document data sent back by the web reader. That data
 * holds book options, the table of contents and the ordered spine items. Every class here ignores
 * JSON keys it does not declare, so extra fields from the web side do not fail deserialization.
 */
package com.adobe.rm.reader.readium;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PackageDocumentData {
    public Options options;
    public TOC toc;
    public List<SpineItem> spineItems;
    public String fullPathRelativeToBase;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SpineItem {
        public String cfi;
        public String href;
        public String idref;
        public int index;
        public String media_type;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Options {
        public String author;
        public String description;
        public String epub_version;
        public String language;
        public String rendition_flow;
        public String rendition_layout;
        public String rendition_orientation;
        public String rendition_spread;
        public String rendition_viewport;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TOCItem {
        public String title;
        public String id;
        public String parent;
        public String dest;
        /**
         * Nested entries, which give the table of contents its tree shape.
         * ReadiumReader.toNavigationItems walks this field recursively, so a leaf needs an empty
         * array here rather than null.
         */
        public TOCItem[] items;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TOCDom {
        public TOCItem[] items;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TOC {
        /**
         * Points to the table of contents source file and its parsed item tree.
         */
        public String sourceFileHref;
        public TOCDom tocDom;
    }
}
