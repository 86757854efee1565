// Stand-in for the native library libRMSDKWrapper, the DRM and rendering host behind RMSDK_API:
// a Robolectric shadow, registered in src/test/resources/robolectric.properties. It keeps the
// state the calls set: the primary device with its library and records, open documents (page
// count, page size, a PDF's outline, EPUB spine and package files, current page) and the
// locations, table of contents items, streams and workflows handed out as handles. Pages are
// blank: it paints white pages of the asked size and holds no text. There is no activation
// service behind it, so device activation and the fulfilment of a protected book always fail.
// Natives the app does not reach keep Robolectric's default (0, null, false, no-op).
package com.adobe.rmsdk.android;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.adobe.reader.utils.Utils;
import com.adobe.rm.reader.readium.SpineItemSize;
import com.adobe.rm.rmsdk.RMSDKEventManager;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.adobe.rm.rmsdk.Types;
import com.adobe.rm.rmsdk.async.AsyncResultHandler;
import com.adobe.rm.rmsdk.async.ReaderAsyncResult;
import com.adobe.rm.utils.MulticastDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
    private static final Pattern PDF_PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PDF_OBJECT = Pattern.compile("(\\d+)\\s+0\\s+obj(.*?)endobj", Pattern.DOTALL);
    // An outline entry of a PDF: its title and the page object it goes to.
    private static final Pattern PDF_OUTLINE_ITEM = Pattern.compile("/Title\\s*\\(([^)]*)\\).*?/Dest\\s*\\[\\s*(\\d+)\\s+0\\s+R", Pattern.DOTALL);
    private static final Pattern PDF_MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");
    // A bookmark names its page as an EPUB CFI step: page p is "/6/(2p + 2)".
    private static final Pattern BOOKMARK = Pattern.compile("^(?:#epubcfi\\()?/6/(\\d+)");

    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    private static final Map<String, Long> named = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);
    // Record handles of the library, each mapped to its book file in objects.
    private static final List<Long> records = new CopyOnWriteArrayList<>();
    private static RMSDKEventManager events;
    private static RMSDKEventManager libraryAnnouncedTo;

    private static class Document {
        File file;
        Types.READER_TYPE readerType = Types.READER_TYPE.IMAGE;
        int pages;
        // Page size of reflowable books; a PDF gives its own.
        double width = 600, height = 800;
        boolean rtl;
        String packageDir = "";
        List<SpineItemSize> spine = new ArrayList<>();
        // A PDF's outline: entry titles with their pages, in order.
        Map<String, Integer> outline = new LinkedHashMap<>();
        int position;
        Bitmap surface;
    }

    private static class Location {
        final Document document;
        final int position;

        Location(Document document, int position) {
            this.document = document;
            this.position = Math.max(0, Math.min(position, document.pages));
        }
    }

    private static class TocItem {
        final Document document;
        final String title;
        final int position;
        final List<Long> items = new ArrayList<>();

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
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF-")) {
                throw new IOException("Not a PDF file");
            }
            Matcher page = PDF_PAGE.matcher(text);
            while (page.find()) {
                document.pages++;
            }
            Map<String, Integer> pageOfObject = new HashMap<>();
            Map<String, String> destinations = new LinkedHashMap<>();
            for (Matcher object = PDF_OBJECT.matcher(text); object.find(); ) {
                Matcher item = PDF_OUTLINE_ITEM.matcher(object.group(2));
                if (PDF_PAGE.matcher(object.group(2)).find()) {
                    pageOfObject.put(object.group(1), pageOfObject.size());
                } else if (item.find()) {
                    destinations.put(item.group(1), item.group(2));
                }
            }
            for (Map.Entry<String, String> item : destinations.entrySet()) {
                if (pageOfObject.containsKey(item.getValue())) {
                    document.outline.put(item.getKey(), pageOfObject.get(item.getValue()));
                }
            }
            Matcher box = PDF_MEDIA_BOX.matcher(text);
            document.width = 612;
            document.height = 792;
            if (box.find()) {
                document.width = Double.parseDouble(box.group(3)) - Double.parseDouble(box.group(1));
                document.height = Double.parseDouble(box.group(4)) - Double.parseDouble(box.group(2));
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
                    document.pages += size.pageCount;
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

    private static Element xml(ZipFile zip, String name) throws Exception {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            throw new IOException("Missing " + name);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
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

    /**
     * Blank pages hold no text.
     */
    @Implementation
    protected static int reader_getRangeText(long reader, long start, long limit, RMSDKWrapperCallbackParam text) {
        setString(text, "");
        return Types.RET_CODE.SUCCESS.ordinal();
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

    private static int pageOf(String bookmark) {
        Matcher matcher = BOOKMARK.matcher(bookmark == null ? "" : bookmark);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) / 2 - 1 : -1;
    }

    private static String bookmarkOf(int page) {
        return "/6/" + (2 * page + 2);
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
        int page = pageOf(bookmark);
        if (page >= 0) {
            moveTo(reader, page);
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
        int page = pageOf(bookmark);
        return page < 0 ? 0 : location(reader, page);
    }

    @Implementation
    protected static void location_getBookmark(long location, RMSDKWrapperCallbackParam bookmark) {
        Location l = get(location, Location.class);
        setString(bookmark, l == null ? "" : bookmarkOf(l.position));
    }

    @Implementation
    protected static double location_getPagePosition(long location) {
        Location l = get(location, Location.class);
        return l == null ? -1 : l.position;
    }

    @Implementation
    protected static int location_compare(long location1, long location2, RMSDKWrapperCallbackParam result) {
        return Double.compare(location_getPagePosition(location1), location_getPagePosition(location2));
    }

    @Implementation
    protected static void location_release(long location) {
        if (get(location, Location.class) != null) {
            objects.remove(location);
        }
    }

    @Implementation
    protected static void reader_getBookmarkByPosition(long reader, double value, RMSDKWrapperCallbackParam bookmark) {
        setString(bookmark, bookmarkOf((int) value));
    }

    // Table of contents: a PDF's outline under the root of type 0 (the other navigation types are
    // empty).

    @Implementation
    protected static long reader_getNavigationItemRootByType(long reader, int type) {
        Document document = get(reader, Document.class);
        if (document == null || type != 0 || document.outline.isEmpty()) {
            return 0;
        }
        TocItem root = new TocItem(document, "", 0);
        for (Map.Entry<String, Integer> item : document.outline.entrySet()) {
            root.items.add(put(new TocItem(document, item.getKey(), item.getValue())));
        }
        return put(root);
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
        return item == null ? 0 : item.items.get(index);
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
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                String[][] keys = {{"Title", "dc:title"}, {"Author", "dc:creator"}, {"Subject", "dc:description"}};
                for (String[] key : keys) {
                    Matcher value = Pattern.compile("/" + key[0] + "\\s*\\(([^)]*)\\)").matcher(text);
                    if (value.find()) {
                        metadata.put(key[1], value.group(1));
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
