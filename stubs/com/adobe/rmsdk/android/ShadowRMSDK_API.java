// Stand-in for the native library libRMSDKWrapper, the DRM and rendering host behind RMSDK_API:
// a Robolectric shadow, registered in src/test/resources/robolectric.properties. It keeps the
// state the calls set: the primary device with its library and records, open documents (page
// count, page size, each page's text, the contents tree, EPUB spine and package files, current
// page) and the locations, table of contents items, streams and workflows handed out as handles.
// A PDF is read through PDFBox; an EPUB's content documents are paged by CHARS_PER_PAGE of their
// file, each page holding its share of the document's text, and its contents come from the NCX or
// the EPUB 3 nav. A location is a page and a character offset in that page's text. Each page's
// text is laid out on one plain grid of character cells, which hit tests, selection boxes (sent
// to the registered async result listener) and range text all read; content iterators step
// through a page's text a character at a time, and search finds a term in the pages' text.
// Painting stays plain: white pages of the asked size. There is no activation service behind it,
// so device activation and the fulfilment of a protected book always fail.
// Natives the app does not reach keep Robolectric's default (0, null, false, no-op).
package com.adobe.rmsdk.android;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.adobe.reader.reader.READER_ASYNC_MESSAGES;
import com.adobe.reader.utils.Utils;
import com.adobe.rm.reader.readium.SpineItemSize;
import com.adobe.rm.rmsdk.RMSDKEventManager;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.adobe.rm.rmsdk.Types;
import com.adobe.rm.rmsdk.async.AsyncResultHandler;
import com.adobe.rm.rmsdk.async.ReaderAsyncResult;
import com.adobe.rm.rmsdk.async.ReaderAsyncResultHandler;
import com.adobe.rm.utils.MulticastDelegate;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.text.PDFTextStripper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

@Implements(RMSDK_API.class)
public class ShadowRMSDK_API {
    private static final String VERSION = "standin-1";
    // Characters of an EPUB content document counted as one page.
    private static final int CHARS_PER_PAGE = 2048;
    // A bookmark names its page as an EPUB CFI step, page p is "/6/(2p + 2)", and a character
    // offset in the page's text after a colon: "/6/4:12".
    private static final Pattern BOOKMARK = Pattern.compile("^(?:#epubcfi\\()?/6/(\\d+)(?::(\\d+))?");
    // The text grid: from a margin at the top left, cells of CHAR_WIDTH by LINE_HEIGHT, as many to
    // a line as fit the page's width.
    private static final int MARGIN = 10;
    private static final int CHAR_WIDTH = 6;
    private static final int LINE_HEIGHT = 12;

    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    private static final Map<String, Long> named = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);
    // Record handles of the library, each mapped to its book file in objects.
    private static final List<Long> records = new CopyOnWriteArrayList<>();
    private static RMSDKEventManager events;
    private static RMSDKEventManager libraryAnnouncedTo;
    private static ReaderAsyncResultHandler asyncResults;

    private static class Document {
        File file;
        Types.READER_TYPE readerType = Types.READER_TYPE.IMAGE;
        int pages;
        // Page size of reflowable books; a PDF gives its own.
        double width = 600, height = 800;
        boolean rtl;
        String packageDir = "";
        List<SpineItemSize> spine = new ArrayList<>();
        // Each page's text, its runs of white space made single spaces.
        List<String> text = new ArrayList<>();
        // The root of the contents: a PDF's outline, an EPUB's NCX or nav.
        TocItem contents = new TocItem(this, "", 0);
        int position;
        Bitmap surface;
    }

    private static class Location {
        final Document document;
        final int position;
        final int offset;

        Location(Document document, int position) {
            this(document, position, 0);
        }

        Location(Document document, int position, int offset) {
            this.document = document;
            this.position = Math.max(0, Math.min(position, document.pages));
            this.offset = this.position == document.pages ? 0 : Math.max(0, Math.min(offset, document.text.get(this.position).length()));
        }

        long index() {
            return ((long) position << 32) + offset;
        }
    }

    private static class TocItem {
        final Document document;
        final String title;
        final int position;
        final List<TocItem> items = new ArrayList<>();

        TocItem(Document document, String title, int position) {
            this.document = document;
            this.title = title;
            this.position = position;
        }
    }

    private static class Workflow {
        final MulticastDelegate delegate;
        String error;
        boolean bookValid;
        boolean done;

        Workflow(MulticastDelegate delegate) {
            this.delegate = delegate;
        }
    }

    private static class Stream {
        byte[] data;
        int position;
        String contentType;
    }

    private static long put(Object object) {
        long handle = nextHandle.getAndIncrement();
        objects.put(handle, object);
        return handle;
    }

    private static <T> T get(long handle, Class<T> type) {
        Object object = objects.get(handle);
        return type.isInstance(object) ? type.cast(object) : null;
    }

    private static long named(String name) {
        return named.computeIfAbsent(name, ShadowRMSDK_API::put);
    }

    private static void setString(RMSDKWrapperCallbackParam param, String value) {
        if (param != null) {
            param.objectVal = value;
            param.setType(2);
        }
    }

    private static void invoke(long workflow, int state, Object param1) {
        Workflow w = get(workflow, Workflow.class);
        if (w != null) {
            w.delegate.invoke(state, workflow, param1, null);
        }
    }

    // Start-up

    @Implementation
    protected static void reader_getVersionInfo(RMSDKWrapperCallbackParam versionInfo) {
        setString(versionInfo, VERSION);
    }

    @Implementation
    protected static void rmsdk_setCallBack(RMSDKEventManager eventManager) {
        events = eventManager;
    }

    /**
     * A plain host: it starts without reading the resource folder (no client certificate is
     * shipped, and RMSDKResManager only logs its absence).
     */
    @Implementation
    protected static int rmsdk_init(byte[] cachePath, byte[] resFolder, byte[] product, byte[] appId, byte[] os, byte[] language) {
        return Types.RET_CODE.SUCCESS.ordinal();
    }

    // Device, partition and library: one primary provider, device, partition and library.

    @Implementation
    protected static long deviceProvider_getProvider(int index) {
        return index == 0 ? named("provider") : 0;
    }

    @Implementation
    protected static void deviceProvider_getIdentifier(long provider, RMSDKWrapperCallbackParam identifier) {
        if (provider == named("provider")) {
            setString(identifier, "primary");
        }
    }

    @Implementation
    protected static long deviceProvider_getDevice(long provider, int index) {
        return provider == named("provider") && index == 0 ? named("device") : 0;
    }

    @Implementation
    protected static long device_getPartition(long device, int index) {
        return device == named("device") && index == 0 ? named("partition") : 0;
    }

    @Implementation
    protected static long partition_loadLibrary(long partition) {
        return partition == named("partition") ? named("library") : 0;
    }

    /**
     * The library is held in memory, so it is loaded at once: each newly set event callback is
     * told so with LIBRARY_LOADED the first time it asks.
     */
    @Implementation
    protected static boolean library_isLoaded(long library) {
        if (library != named("library")) {
            return false;
        }
        RMSDKEventManager listener = events;
        if (listener != null && libraryAnnouncedTo != listener) {
            libraryAnnouncedTo = listener;
            listener.handleEvent(Types.MSG_TYPE.LIBRARY_LOADED.getNumVal(), new RMSDKWrapperCallbackParam(library), null, null);
        }
        return true;
    }

    @Implementation
    protected static long library_getRecordList(long library) {
        return library == named("library") ? put(new ArrayList<>(records)) : 0;
    }

    @Implementation
    protected static int recordList_getLength(long recordList) {
        List<?> list = get(recordList, List.class);
        return list == null ? 0 : list.size();
    }

    @Implementation
    protected static long recordList_getRecord(long recordList, int index) {
        List<?> list = get(recordList, List.class);
        return list == null || index >= list.size() ? 0 : (Long) list.get(index);
    }

    @Implementation
    protected static void recordList_release(long recordList) {
        objects.remove(recordList);
    }

    @Implementation
    protected static int library_removeRecord(long library, long record) {
        if (!records.remove(record)) {
            return Types.RET_CODE.FAILED.ordinal();
        }
        if (events != null) {
            events.handleEvent(Types.MSG_TYPE.LIBRARY_RECORD_REMOVED.getNumVal(), new RMSDKWrapperCallbackParam(library), new RMSDKWrapperCallbackParam(record), null);
        }
        objects.remove(record);
        return Types.RET_CODE.SUCCESS.ordinal();
    }

    @Implementation
    protected static void record_getContentURL(long record, RMSDKWrapperCallbackParam url) {
        File file = get(record, File.class);
        if (file != null) {
            setString(url, Uri.fromFile(file).toString());
        }
    }

    // Activation: no activation service stands behind this library, so it is always refused.

    @Implementation
    protected static long activations_createWorkflow(MulticastDelegate delegate) {
        return put(new Workflow(delegate));
    }

    @Implementation
    protected static void activations_startWorkflow(long workflow, int providerId) {
        invoke(workflow, Types.ACTIVATION_STATE.AS_USER_PASSWORD.ordinal(), null);
    }

    @Implementation
    protected static void activations_updateState(long workflow, int userAction, RMSDKWrapperCallbackParam success, RMSDKWrapperCallbackParam error) {
        Workflow w = get(workflow, Workflow.class);
        if (w == null || w.done) {
            return;
        }
        if (userAction == Types.ACTIVATION_USER_ACTION.AUA_CANCEL.getNumVal()) {
            w.done = true;
        } else if (success != null && success.objectVal instanceof Types.UserAuth) {
            // The credentials would go to the activation service, which is not there.
            w.done = true;
            invoke(workflow, Types.ACTIVATION_STATE.AS_SHOW_ERRORS.ordinal(),
                    new RMSDKWrapperCallbackParam("Activation refused: no activation service is available"));
        } else {
            invoke(workflow, Types.ACTIVATION_STATE.AS_USER_PASSWORD.ordinal(), null);
        }
    }

    /**
     * No device is ever activated here, so the list of activation records is empty.
     */
    @Implementation
    protected static int activations_getComputerActivationRecord(RMSDKWrapperCallbackParam json) {
        setString(json, "[]");
        return Types.RET_CODE.SUCCESS.ordinal();
    }

    @Implementation
    protected static long activations_createDeactivationWorkflow(long activationWorkflow, MulticastDelegate delegate) {
        return put(new Workflow(delegate));
    }

    @Implementation
    protected static int activations_eraseComputerActivations_new(long workflow, String userName, String password, String loginMethod, String licensor) {
        invoke(workflow, Types.DEACTIVATION_STATE.DS_RECORD_ERROR.ordinal(), null);
        return Types.RET_CODE.FAILED.ordinal();
    }

    // Fulfilment: asks for the ACSM data, then fails; a protected book needs an activated device.

    @Implementation
    protected static long fulfillment_createWorkflow(MulticastDelegate delegate) {
        return put(new Workflow(delegate));
    }

    @Implementation
    protected static void fulfillment_startWorkflow(long workflow, int fileState, boolean moveToStandard, boolean writeToRemovable) {
        invoke(workflow, Types.FULFILLMENT_STATE.FS_REQUEST_ACSM_DATA.ordinal(), null);
    }

    /**
     * The first answer carries the ACSM path; its error is shown, and the next answer ends the
     * workflow: FS_CHECK_ACTIVATION for a fulfilment token, FS_FAILED for anything else.
     */
    @Implementation
    protected static void fulfillment_updateState(long workflow, int action, RMSDKWrapperCallbackParam success, RMSDKWrapperCallbackParam failure) {
        Workflow w = get(workflow, Workflow.class);
        if (w == null || w.done) {
            return;
        }
        if (w.error == null) {
            String path = success == null ? null : success.getStringVal();
            try {
                w.bookValid = path != null && new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).contains("<fulfillmentToken");
            } catch (IOException e) {
                w.bookValid = false;
            }
            w.error = w.bookValid ? "Fulfilment refused: this device is not activated" : "Not an ACSM file: " + path;
            invoke(workflow, Types.FULFILLMENT_STATE.FS_SHOW_ERRORS.ordinal(), new RMSDKWrapperCallbackParam(w.error));
        } else {
            w.done = true;
            invoke(workflow, (w.bookValid ? Types.FULFILLMENT_STATE.FS_CHECK_ACTIVATION : Types.FULFILLMENT_STATE.FS_FAILED).ordinal(), null);
        }
    }

    @Implementation
    protected static void fulfillment_releaseWorkflow(long workflow) {
        objects.remove(workflow);
    }

    // Documents

    private static Document open(File file, Types.RECORD_TYPE type) throws Exception {
        Document document = new Document();
        document.file = file;
        if (type == Types.RECORD_TYPE.PDF) {
            try (PDDocument pdf = Loader.loadPDF(file)) {
                document.pages = pdf.getNumberOfPages();
                document.width = document.pages == 0 ? 612 : pdf.getPage(0).getMediaBox().getWidth();
                document.height = document.pages == 0 ? 792 : pdf.getPage(0).getMediaBox().getHeight();
                PDFTextStripper stripper = new PDFTextStripper();
                for (int page = 1; page <= document.pages; page++) {
                    stripper.setStartPage(page);
                    stripper.setEndPage(page);
                    document.text.add(plain(stripper.getText(pdf)));
                }
                if (pdf.getDocumentCatalog().getDocumentOutline() != null) {
                    outline(pdf, pdf.getDocumentCatalog().getDocumentOutline(), document.contents);
                }
            }
        } else if (type == Types.RECORD_TYPE.EPUB) {
            try (ZipFile zip = new ZipFile(file)) {
                Element rootFile = (Element) xml(zip, "META-INF/container.xml").getElementsByTagNameNS("*", "rootfile").item(0);
                String opfPath = rootFile.getAttribute("full-path");
                document.packageDir = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
                Element opf = xml(zip, opfPath);
                // EPUB 3 books are shown in a web view, older ones are painted.
                if (opf.getAttribute("version").startsWith("3")) {
                    document.readerType = Types.READER_TYPE.READIUM;
                }
                Map<String, Element> items = new HashMap<>();
                NodeList manifest = opf.getElementsByTagNameNS("*", "item");
                for (int i = 0; i < manifest.getLength(); i++) {
                    Element item = (Element) manifest.item(i);
                    items.put(item.getAttribute("id"), item);
                }
                Element spine = (Element) opf.getElementsByTagNameNS("*", "spine").item(0);
                document.rtl = "rtl".equals(spine.getAttribute("page-progression-direction"));
                // The first page of each content document, by its path in the zip.
                Map<String, Integer> firstPages = new HashMap<>();
                NodeList itemRefs = spine.getElementsByTagNameNS("*", "itemref");
                for (int i = 0; i < itemRefs.getLength(); i++) {
                    Element item = items.get(((Element) itemRefs.item(i)).getAttribute("idref"));
                    if (item == null) {
                        continue;
                    }
                    SpineItemSize size = new SpineItemSize();
                    size.href = item.getAttribute("href");
                    size.mimeType = item.getAttribute("media-type");
                    ZipEntry entry = zip.getEntry(document.packageDir + size.href);
                    size.length = entry == null ? 0 : (int) entry.getSize();
                    size.pageCount = Math.max(1, (size.length + CHARS_PER_PAGE - 1) / CHARS_PER_PAGE);
                    document.spine.add(size);
                    firstPages.put(document.packageDir + size.href, document.pages);
                    document.pages += size.pageCount;
                    String text = entry == null ? "" : text(zip, entry.getName());
                    for (int page = 0; page < size.pageCount; page++) {
                        document.text.add(text.substring(Math.min(text.length(), page * CHARS_PER_PAGE), Math.min(text.length(), (page + 1) * CHARS_PER_PAGE)));
                    }
                }
                // The contents: an EPUB 3 nav document, or else the spine's NCX.
                Element navigation = items.get(spine.getAttribute("toc"));
                for (Element item : items.values()) {
                    if (item.getAttribute("properties").contains("nav")) {
                        navigation = item;
                    }
                }
                if (navigation != null) {
                    String path = document.packageDir + navigation.getAttribute("href");
                    Element root = xml(zip, path);
                    Element list = (Element) root.getElementsByTagNameNS("*", "navMap").item(0);
                    NodeList navs = root.getElementsByTagNameNS("*", "nav");
                    for (int i = 0; i < navs.getLength(); i++) {
                        if ("toc".equals(((Element) navs.item(i)).getAttributeNS("http://www.idpf.org/2007/ops", "type"))) {
                            list = (Element) navs.item(i);
                        }
                    }
                    if (list != null) {
                        contents(list, document.contents, path, firstPages);
                    }
                }
            }
        } else {
            throw new IOException("Not a book file: " + file.getName());
        }
        if (document.pages == 0) {
            throw new IOException("No pages in " + file.getName());
        }
        return document;
    }

    /**
     * The entries of a PDF outline under the given node, with their own entries; an entry that
     * goes to no page is left out.
     */
    private static void outline(PDDocument pdf, PDOutlineNode node, TocItem into) throws IOException {
        for (PDOutlineItem child : node.children()) {
            PDPage page = child.findDestinationPage(pdf);
            if (page != null) {
                TocItem item = new TocItem(into.document, child.getTitle(), pdf.getPages().indexOf(page));
                into.items.add(item);
                outline(pdf, child, item);
            }
        }
    }

    /**
     * The entries under an NCX navMap or navPoint, or under a nav element: each navPoint, or each
     * li of its lists, goes to the first page of the content document it links to.
     */
    private static void contents(Element parent, TocItem into, String base, Map<String, Integer> firstPages) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element)) {
                continue;
            }
            Element element = (Element) child;
            TocItem item = into;
            boolean ncx = "navPoint".equals(element.getLocalName());
            if (ncx || "li".equals(element.getLocalName())) {
                Element label = (Element) element.getElementsByTagNameNS("*", ncx ? "text" : "a").item(0);
                Element link = (Element) element.getElementsByTagNameNS("*", ncx ? "content" : "a").item(0);
                String href = link == null ? "" : link.getAttribute(ncx ? "src" : "href").replaceAll("#.*", "");
                item = new TocItem(into.document, label == null ? "" : plain(label.getTextContent()),
                        firstPages.getOrDefault(URI.create(base).resolve(href).getPath(), 0));
                into.items.add(item);
            }
            contents(element, item, base, firstPages);
        }
    }

    /**
     * The text of a content document's body.
     */
    private static String text(ZipFile zip, String name) {
        try {
            return plain(xml(zip, name).getElementsByTagNameNS("*", "body").item(0).getTextContent());
        } catch (Exception e) {
            return "";
        }
    }

    private static String plain(String text) {
        return text.replaceAll("\\s+", " ").trim();
    }

    private static Element xml(ZipFile zip, String name) throws Exception {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            throw new IOException("Missing " + name);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // An XHTML document type is not fetched.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try (InputStream in = zip.getInputStream(entry)) {
            return factory.newDocumentBuilder().parse(in).getDocumentElement();
        }
    }

    /**
     * Answers at once: the return value is a RET_CODE ordinal; on success the out params are the
     * reader handle and the READER_TYPE ordinal, otherwise the error message.
     */
    @Implementation
    protected static int reader_create(String path, int nOption, AsyncResultHandler listener) {
        Types.RET_CODE code = Types.RET_CODE.SUCCESS;
        List<Object> outParams = new ArrayList<>();
        File file = new File(path);
        if (!file.exists()) {
            code = Types.RET_CODE.FILE_NOT_FOUND;
            outParams.add(new RMSDKWrapperCallbackParam("File not found: " + path));
        } else {
            try {
                Types.RECORD_TYPE type = Utils.getRecordType(path);
                if (type.getNumVal() != nOption) {
                    throw new IOException("Record type " + nOption + " does not match " + file.getName());
                }
                Document document = open(file, type);
                outParams.add(new RMSDKWrapperCallbackParam(put(document)));
                outParams.add(new RMSDKWrapperCallbackParam((long) document.readerType.ordinal()));
            } catch (Exception e) {
                code = Types.RET_CODE.NOT_SUPPORTED;
                outParams.clear();
                outParams.add(new RMSDKWrapperCallbackParam(String.valueOf(e.getMessage())));
            }
        }
        listener.handleAsyncResult(new ReaderAsyncResult(null, 0, new RMSDKWrapperCallbackParam((long) code.ordinal()), outParams));
        return code.ordinal();
    }

    @Implementation
    protected static void reader_close(long reader) {
        objects.remove(reader);
    }

    @Implementation
    protected static int reader_getPageProgressionDirection(long reader) {
        Document document = get(reader, Document.class);
        if (document == null) {
            return Types.PAGE_DIRECTION.PPD_DEFAULT.getNumVal();
        }
        return (document.rtl ? Types.PAGE_DIRECTION.PPD_RTL : Types.PAGE_DIRECTION.PPD_LTR).getNumVal();
    }

    @Implementation
    protected static int reader_getPageCount(long reader) {
        Document document = get(reader, Document.class);
        return document == null ? 0 : document.pages;
    }

    @Implementation
    protected static List<SpineItemSize> reader_getSpineSizes(long reader) {
        Document document = get(reader, Document.class);
        return document == null ? new ArrayList<>() : new ArrayList<>(document.spine);
    }

    @Implementation
    protected static void reader_getNaturalSize(long reader, RMSDKWrapperCallbackParam width, RMSDKWrapperCallbackParam height) {
        Document document = get(reader, Document.class);
        if (document != null) {
            width.doubleVal = document.width;
            height.doubleVal = document.height;
            width.setType(1);
            height.setType(1);
        }
    }

    @Implementation
    protected static void reader_setSurface(long reader, Bitmap bitmap) {
        Document document = get(reader, Document.class);
        if (document != null) {
            document.surface = bitmap;
        }
    }

    /**
     * Paints the asked area of the surface as a blank (white) page.
     */
    @Implementation
    protected static void reader_paint(long reader, int x, int y, int width, int height, int color, int option) {
        Document document = get(reader, Document.class);
        if (document == null || document.surface == null) {
            return;
        }
        Bitmap surface = document.surface;
        int left = Math.max(0, x), top = Math.max(0, y);
        int right = Math.min(surface.getWidth(), x + width), bottom = Math.min(surface.getHeight(), y + height);
        if (right <= left) {
            return;
        }
        int[] row = new int[right - left];
        Arrays.fill(row, Color.WHITE);
        for (int line = top; line < bottom; line++) {
            surface.setPixels(row, 0, row.length, left, line, row.length, 1);
        }
    }

    // Text: each page's text on the grid, read through locations (a page and an offset in it).

    /**
     * The text from start up to limit; the parts on different pages are joined with a space.
     */
    @Implementation
    protected static int reader_getRangeText(long reader, long start, long limit, RMSDKWrapperCallbackParam text) {
        Location from = get(start, Location.class), to = get(limit, Location.class);
        StringBuilder range = new StringBuilder();
        for (int page = from == null ? 0 : from.position; from != null && to != null && page <= to.position && page < to.document.pages; page++) {
            String pageText = to.document.text.get(page);
            int begin = page == from.position ? from.offset : 0;
            int end = page == to.position ? to.offset : pageText.length();
            if (begin < end) {
                range.append(range.length() > 0 ? " " : "").append(pageText, begin, end);
            }
        }
        setString(text, range.toString());
        return Types.RET_CODE.SUCCESS.ordinal();
    }

    @Implementation
    protected static int reader_setAsyncResultListener(ReaderAsyncResultHandler handler) {
        asyncResults = handler;
        return Types.RET_CODE.SUCCESS.ordinal();
    }

    /**
     * Tells the async result listener of a range: its start and limit locations and its boxes.
     */
    private static void sendRange(READER_ASYNC_MESSAGES message, Document document, Location start, Location limit) {
        if (asyncResults != null) {
            asyncResults.handleAsyncResult(new ReaderAsyncResult(message, message.getNumVal(), null, Arrays.asList(
                    new RMSDKWrapperCallbackParam(put(start)), new RMSDKWrapperCallbackParam(put(limit)),
                    new RMSDKWrapperCallbackParam(boxes(document, start, limit)))));
        }
    }

    private static int columns(Document document) {
        return Math.max(1, (int) ((document.width - 2 * MARGIN) / CHAR_WIDTH));
    }

    /**
     * The grid boxes of the range's text on the current page, one (left, top, right, bottom) a
     * line.
     */
    private static float[] boxes(Document document, Location start, Location limit) {
        int page = document.position, length = document.text.get(page).length(), columns = columns(document);
        int begin = start.position < page ? 0 : start.position > page ? length : start.offset;
        int end = limit.position > page ? length : limit.position < page ? 0 : limit.offset;
        float[] boxes = new float[0];
        for (int i = begin; i < end; i = (i / columns + 1) * columns) {
            int last = Math.min(end, (i / columns + 1) * columns) - 1;
            boxes = Arrays.copyOf(boxes, boxes.length + 4);
            boxes[boxes.length - 4] = MARGIN + i % columns * CHAR_WIDTH;
            boxes[boxes.length - 3] = MARGIN + i / columns * LINE_HEIGHT;
            boxes[boxes.length - 2] = MARGIN + (last % columns + 1) * CHAR_WIDTH;
            boxes[boxes.length - 1] = MARGIN + (i / columns + 1) * LINE_HEIGHT;
        }
        return boxes;
    }

    /**
     * Selects the word under the point of the current page (in page units): the listener gets it
     * as WORD_SELECTED. A point on no letter or digit selects nothing.
     */
    @Implementation
    protected static boolean reader_hitTestAndSelectText(long reader, double x, double y, RMSDKWrapperCallbackParam boxesCallBack, RMSDKWrapperCallbackParam textCallBack, boolean matchWord) {
        Document document = get(reader, Document.class);
        if (document == null || x < MARGIN || y < MARGIN || x >= MARGIN + columns(document) * CHAR_WIDTH) {
            return false;
        }
        String text = document.text.get(document.position);
        int begin = (int) ((y - MARGIN) / LINE_HEIGHT) * columns(document) + (int) ((x - MARGIN) / CHAR_WIDTH), end = begin;
        while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
            end++;
        }
        while (begin > 0 && begin < end && Character.isLetterOrDigit(text.charAt(begin - 1))) {
            begin--;
        }
        if (begin == end) {
            return false;
        }
        sendRange(READER_ASYNC_MESSAGES.WORD_SELECTED, document, new Location(document, document.position, begin), new Location(document, document.position, end));
        return true;
    }

    /**
     * The location under a point of the current page (in page units) on the text grid: with
     * HF_SELECT the character boundary nearest the point, else the character under it. A point off
     * the text gives the nearest location on it with HF_FORCE, else 0.
     */
    @Implementation
    protected static long reader_hitTest(long reader, double x, double y, int side) {
        Document document = get(reader, Document.class);
        if (document == null) {
            return 0;
        }
        boolean select = (side & Types.HIT_TEST_FLAGS.HF_SELECT.getNumVal()) != 0;
        int columns = columns(document), length = document.text.get(document.position).length();
        int line = (int) Math.floor((y - MARGIN) / LINE_HEIGHT), column = (int) Math.floor((x - MARGIN) / CHAR_WIDTH + (select ? 0.5 : 0));
        int offset = Math.max(0, line) * columns + Math.max(0, Math.min(column, select ? columns : columns - 1));
        boolean onText = x >= MARGIN && y >= MARGIN && x < MARGIN + columns * CHAR_WIDTH && line * columns + (int) ((x - MARGIN) / CHAR_WIDTH) < length;
        if (!onText && (side & Types.HIT_TEST_FLAGS.HF_FORCE.getNumVal()) == 0) {
            return 0;
        }
        return put(new Location(document, document.position, Math.min(offset, select ? length : length - 1)));
    }

    /**
     * The listener gets the boxes of the range on the current page as SELECTION_RANGE_AVAILABLE.
     */
    @Implementation
    protected static void reader_getBoxesForSelect(long reader, long start, long limit) {
        Document document = get(reader, Document.class);
        Location from = get(start, Location.class), to = get(limit, Location.class);
        if (document != null && from != null && to != null) {
            sendRange(READER_ASYNC_MESSAGES.SELECTION_RANGE_AVAILABLE, document, from, to);
        }
    }

    private static String fold(String text, boolean accents) {
        StringBuilder folded = new StringBuilder();
        for (char c : text.toCharArray()) {
            folded.append(Character.toLowerCase(accents ? Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).charAt(0) : c));
        }
        return folded.toString();
    }

    /**
     * Finds the term, ignoring case (and accents with SF_IGNORE_ACCENTS), from start up to limit.
     * Returns the number of matches there; the first one's start and end locations go to the
     * two params.
     */
    @Implementation
    protected static int reader_findText(long reader, long start, long limit, int flags, String searchText, RMSDKWrapperCallbackParam matchStart, RMSDKWrapperCallbackParam matchEnd) {
        Location from = get(start, Location.class), to = get(limit, Location.class);
        if (from == null || to == null || searchText == null || searchText.isEmpty()) {
            return 0;
        }
        boolean accents = (flags & Types.SEARCH_FLAGS.SF_IGNORE_ACCENTS.getNumVal()) != 0;
        String term = fold(searchText, accents);
        int matches = 0;
        for (int page = from.position; page <= to.position && page < to.document.pages; page++) {
            String text = fold(to.document.text.get(page), accents);
            int end = page == to.position ? to.offset : text.length();
            for (int i = text.indexOf(term, page == from.position ? from.offset : 0); i >= 0 && i + term.length() <= end; i = text.indexOf(term, i + term.length())) {
                if (matches++ == 0) {
                    matchStart.longVal = put(new Location(to.document, page, i));
                    matchEnd.longVal = put(new Location(to.document, page, i + term.length()));
                    matchStart.setType(0);
                    matchEnd.setType(0);
                }
            }
        }
        return matches;
    }

    // Content iterators: a location that steps a character at a time through its page's text.

    private static class ContentIterator {
        Location location;
    }

    @Implementation
    protected static long reader_getContentIterator(long reader, long location) {
        Location l = get(location, Location.class);
        if (l == null) {
            return 0;
        }
        ContentIterator iterator = new ContentIterator();
        iterator.location = l;
        return put(iterator);
    }

    private static void step(long iterator, int by) {
        ContentIterator i = get(iterator, ContentIterator.class);
        if (i != null) {
            i.location = new Location(i.location.document, i.location.position, i.location.offset + by);
        }
    }

    @Implementation
    protected static void ci_moveNext(long iterator) {
        step(iterator, 1);
    }

    @Implementation
    protected static void ci_movePrevious(long iterator) {
        step(iterator, -1);
    }

    /**
     * A new location handle, which the caller releases.
     */
    @Implementation
    protected static long ci_getCurrentPosition(long iterator) {
        ContentIterator i = get(iterator, ContentIterator.class);
        return i == null ? 0 : put(i.location);
    }

    @Implementation
    protected static void ci_release(long iterator) {
        if (get(iterator, ContentIterator.class) != null) {
            objects.remove(iterator);
        }
    }

    // EPUB package files, read from the book's zip

    @Implementation
    protected static long reader_openPackageFile(long reader, String path) {
        Document document = get(reader, Document.class);
        if (document == null) {
            return 0;
        }
        String name = Uri.decode(path);
        try (ZipFile zip = new ZipFile(document.file)) {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) {
                return 0;
            }
            Stream stream = new Stream();
            try (InputStream in = zip.getInputStream(entry)) {
                stream.data = in.readAllBytes();
            }
            stream.contentType = contentType(name);
            return put(stream);
        } catch (IOException e) {
            return 0;
        }
    }

    private static String contentType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "xhtml":
                return "application/xhtml+xml";
            case "opf":
                return "application/oebps-package+xml";
            case "ncx":
                return "application/x-dtbncx+xml";
            case "css":
                return "text/css";
            case "js":
                return "application/javascript";
            case "svg":
                return "image/svg+xml";
        }
        String type = URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }

    @Implementation
    protected static String stream_getContentType(long stream) {
        Stream s = get(stream, Stream.class);
        return s == null ? null : s.contentType;
    }

    @Implementation
    protected static int stream_fileLength(long stream) {
        Stream s = get(stream, Stream.class);
        return s == null ? 0 : s.data.length;
    }

    /**
     * Returns the number of bytes read, or -1 at the end of the file.
     */
    @Implementation
    protected static int stream_readBytes(long stream, byte[] buffer, int offset, int bytesToRead) {
        Stream s = get(stream, Stream.class);
        if (s == null || s.position >= s.data.length) {
            return -1;
        }
        int count = Math.min(bytesToRead, s.data.length - s.position);
        System.arraycopy(s.data, s.position, buffer, offset, count);
        s.position += count;
        return count;
    }

    @Implementation
    protected static void stream_close(long stream) {
        objects.remove(stream);
    }

    // Navigation: the current location is a page; a screen shows one page.

    private static boolean moveTo(long reader, int position) {
        Document document = get(reader, Document.class);
        if (document == null) {
            return false;
        }
        int page = Math.max(0, Math.min(position, document.pages - 1));
        boolean moved = page != document.position;
        document.position = page;
        return moved;
    }

    private static long location(long reader, int position) {
        Document document = get(reader, Document.class);
        return document == null ? 0 : put(new Location(document, position));
    }

    private static int current(long reader) {
        Document document = get(reader, Document.class);
        return document == null ? 0 : document.position;
    }

    private static Location locationOf(long reader, String bookmark) {
        Document document = get(reader, Document.class);
        Matcher matcher = BOOKMARK.matcher(bookmark == null ? "" : bookmark);
        if (document == null || !matcher.find()) {
            return null;
        }
        return new Location(document, Integer.parseInt(matcher.group(1)) / 2 - 1, matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2)));
    }

    private static String bookmarkOf(int page, int offset) {
        return "/6/" + (2 * page + 2) + (offset > 0 ? ":" + offset : "");
    }

    @Implementation
    protected static double reader_getCurrentPagePosition(long reader) {
        return current(reader);
    }

    @Implementation
    protected static void reader_navigateToPagePosition(long reader, double pagePosition, int unloadedPage) {
        moveTo(reader, (int) pagePosition);
    }

    @Implementation
    protected static void reader_navigateToBookmark(long reader, String bookmark) {
        Location location = locationOf(reader, bookmark);
        if (location != null) {
            moveTo(reader, location.position);
        }
    }

    @Implementation
    protected static void reader_navigateToNthScreenFromCurrent(long reader, int n) {
        moveTo(reader, current(reader) + n);
    }

    @Implementation
    protected static int reader_nextPage(long reader) {
        return moveTo(reader, current(reader) + 1) ? 1 : 0;
    }

    @Implementation
    protected static int reader_prevPage(long reader) {
        return moveTo(reader, current(reader) - 1) ? 1 : 0;
    }

    @Implementation
    protected static int reader_firstPage(long reader) {
        return moveTo(reader, 0) ? 1 : 0;
    }

    @Implementation
    protected static int reader_isAtBeginning(long reader) {
        return current(reader) == 0 ? 1 : 0;
    }

    @Implementation
    protected static int reader_isAtEnd(long reader) {
        Document document = get(reader, Document.class);
        return document != null && document.position >= document.pages - 1 ? 1 : 0;
    }

    @Implementation
    protected static long reader_getScreenBeginning(long reader) {
        return location(reader, current(reader));
    }

    @Implementation
    protected static long reader_getScreenEnd(long reader) {
        return location(reader, current(reader) + 1);
    }

    @Implementation
    protected static long reader_getDocStart(long reader) {
        return location(reader, 0);
    }

    @Implementation
    protected static long reader_getDocEnd(long reader) {
        Document document = get(reader, Document.class);
        return document == null ? 0 : location(reader, document.pages);
    }

    @Implementation
    protected static long reader_getLocationByPosition(long reader, double value) {
        return location(reader, (int) value);
    }

    @Implementation
    protected static long reader_getLocationByBookmark(long reader, String bookmark) {
        Location location = locationOf(reader, bookmark);
        return location == null ? 0 : put(location);
    }

    @Implementation
    protected static void location_getBookmark(long location, RMSDKWrapperCallbackParam bookmark) {
        Location l = get(location, Location.class);
        setString(bookmark, l == null ? "" : bookmarkOf(l.position, l.offset));
    }

    @Implementation
    protected static double location_getPagePosition(long location) {
        Location l = get(location, Location.class);
        return l == null ? -1 : l.position;
    }

    @Implementation
    protected static int location_compare(long location1, long location2, RMSDKWrapperCallbackParam result) {
        Location l1 = get(location1, Location.class), l2 = get(location2, Location.class);
        return Long.compare(l1 == null ? -1 : l1.index(), l2 == null ? -1 : l2.index());
    }

    @Implementation
    protected static void location_release(long location) {
        if (get(location, Location.class) != null) {
            objects.remove(location);
        }
    }

    @Implementation
    protected static void reader_getBookmarkByPosition(long reader, double value, RMSDKWrapperCallbackParam bookmark) {
        setString(bookmark, bookmarkOf((int) value, 0));
    }

    // Table of contents: the document's contents under the root of type 0 (the other navigation
    // types are empty).

    @Implementation
    protected static long reader_getNavigationItemRootByType(long reader, int type) {
        Document document = get(reader, Document.class);
        if (document == null || type != 0 || document.contents.items.isEmpty()) {
            return 0;
        }
        return put(document.contents);
    }

    @Implementation
    protected static void tocItem_getTitle(long tocItem, RMSDKWrapperCallbackParam title) {
        TocItem item = get(tocItem, TocItem.class);
        if (item != null) {
            setString(title, item.title);
        }
    }

    @Implementation
    protected static int tocItem_getSubItemCount(long tocItem) {
        TocItem item = get(tocItem, TocItem.class);
        return item == null ? 0 : item.items.size();
    }

    @Implementation
    protected static long tocItem_getSubItem(long tocItem, int index) {
        TocItem item = get(tocItem, TocItem.class);
        return item == null ? 0 : put(item.items.get(index));
    }

    @Implementation
    protected static long tocItem_getLocation(long tocItem) {
        TocItem item = get(tocItem, TocItem.class);
        return item == null ? 0 : put(new Location(item.document, item.position));
    }

    // Pages are named by their number, counted from 1.

    @Implementation
    protected static void reader_getPageNameByPosition(long reader, double position, RMSDKWrapperCallbackParam name) {
        setString(name, String.valueOf((int) position + 1));
    }

    @Implementation
    protected static double reader_getPagePositionByPageName(long reader, String pageName) {
        Document document = get(reader, Document.class);
        try {
            int page = Integer.parseInt(pageName.trim()) - 1;
            return document != null && page >= 0 && page < document.pages ? page : -1;
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * The book's Dublin Core metadata by "dc:" name, as a Map in the OBJECT param: an EPUB's
     * package metadata (the first value of each), a PDF's Info title, author and subject.
     */
    @Implementation
    protected static int record_getMetadataMap(String url, Types.RECORD_TYPE type, RMSDKWrapperCallbackParam map) {
        try {
            File file = new File(Uri.parse(url).getPath());
            open(file, type);
            Map<String, String> metadata = new HashMap<>();
            if (type == Types.RECORD_TYPE.EPUB) {
                try (ZipFile zip = new ZipFile(file)) {
                    Element rootFile = (Element) xml(zip, "META-INF/container.xml").getElementsByTagNameNS("*", "rootfile").item(0);
                    NodeList elements = xml(zip, rootFile.getAttribute("full-path")).getElementsByTagNameNS("http://purl.org/dc/elements/1.1/", "*");
                    for (int i = 0; i < elements.getLength(); i++) {
                        metadata.putIfAbsent("dc:" + elements.item(i).getLocalName(), elements.item(i).getTextContent().trim());
                    }
                }
            } else {
                try (PDDocument pdf = Loader.loadPDF(file)) {
                    PDDocumentInformation info = pdf.getDocumentInformation();
                    String[][] values = {{info.getTitle(), "dc:title"}, {info.getAuthor(), "dc:creator"}, {info.getSubject(), "dc:description"}};
                    for (String[] value : values) {
                        if (value[0] != null) {
                            metadata.put(value[1], value[0]);
                        }
                    }
                }
            }
            if (map != null) {
                map.objectVal = metadata;
                map.setType(3);
            }
            return Types.RET_CODE.SUCCESS.ordinal();
        } catch (Exception e) {
            return Types.RET_CODE.FAILED.ordinal();
        }
    }

    /**
     * Writes a blank first page of the book as a PNG to outPath (the caller passes it as utiType).
     */
    @Implementation
    protected static int record_createThumbnail(String inPath, Types.RECORD_TYPE type, String outPath, int width, int height, double position) {
        try {
            Document document = open(new File(inPath), type);
            Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : (int) document.width,
                    height > 0 ? height : (int) document.height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            try (OutputStream out = new FileOutputStream(outPath)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return Types.RET_CODE.SUCCESS.ordinal();
        } catch (Exception e) {
            return Types.RET_CODE.FAILED.ordinal();
        }
    }
}
