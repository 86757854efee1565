/*
 * Declares the Java side of a JNI bridge: apart from three static fields, every method is a static
 * native entry point with no Java body, so all behaviour runs in a native library that must
 * already be loaded before the first call, or the JVM throws UnsatisfiedLinkError. Native objects
 * cross the boundary as plain long handles; a long returned by one call is passed back as the
 * handle argument of later calls, and nothing on the Java side checks its kind or whether it is
 * still live. Results beyond the single return value come back through RMSDKWrapperCallbackParam
 * objects, arrays or matrix objects the caller passes in. Long-running workflows instead receive a
 * MulticastDelegate when created and are then driven through their long handle.
 */
package com.adobe.rm.rmsdk;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.adobe.reader.utils.AdobeMatrix;
import com.adobe.rm.reader.readium.SpineItemSize;
import com.adobe.rm.rmsdk.async.AsyncResultHandler;
import com.adobe.rm.rmsdk.async.ReaderAsyncResultHandler;
import com.adobe.rm.utils.MulticastDelegate;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Declares no constructor and no instance members, so it is used only through its static members.
 * JNI binds each native method by the short symbol Java_com_adobe_rm_rmsdk_RMSDK_1API_<method>,
 * where every underscore in the package, class or method name is escaped as _1. Renaming the
 * class, moving its package or renaming a method therefore breaks the binding at the first call.
 * Overloading a native method makes the native side need the longer, signature-qualified symbol
 * instead.
 */
public class RMSDK_API {
    /**
     * A static final String initialised with a literal is a compile-time constant, so classes that
     * read it get the text inlined when they are compiled; changing it needs those classes
     * recompiled too.
     */
    public final static String appName = "eReader";
    /**
     * One lock shared across the whole process because it is static and final. No method here
     * acquires it, since every method is native, so any ordering of native calls under this lock
     * is decided by the code that calls in.
     */
    public static final ReentrantLock lock = new ReentrantLock();

    /**
     * Resolves to "RMSDK_API" when the class is initialised.
     */
    private static final String TAG = RMSDK_API.class.getSimpleName();

    /**
     * The six arrays are all byte[] and positional, so swapping two of them compiles and only the
     * native side could notice; the int return is the only result Java sees from initialisation.
     */
    public static native int rmsdk_init(byte[] data, byte[] data1, byte[] data2, byte[] data3, byte[] data4, byte[] hobbesData);

    /**
     * This class keeps no reference to the event manager itself, so whatever holds it for later
     * callbacks does so on the native side.
     */
    public static native void rmsdk_setCallBack(RMSDKEventManager eventManager);

    /**
     * Takes no handle, so it can only act on process-wide native state rather than on one reader,
     * library or workflow.
     */
    public static native void rmsdk_quit();

    /**
     * Properties are addressed by free-form name strings; nothing in Java checks the name, so a
     * misspelt name is not caught at compile time.
     */
    public static native String rmsdk_getProperty(String propName);

    public static native void rmsdk_setProperty(String propName, String value);

    public static native String getNativeString();

    public static native int reader_getint(long li);

    /**
     * Returns nothing directly; the version text can only reach Java through the callback object
     * passed in.
     */
    public static native void de_getShortVersionInfo(RMSDKWrapperCallbackParam versionInfoCallback);


    //Reader APIs

    public static native int reader_create(String path, int nOption, AsyncResultHandler reader_create_listener);
    /**
     * Takes the long reader handle that every reader_ method receives. The caller's variable still
     * holds the same number after this returns, so any use of it after closing has to be prevented
     * by the caller.
     */
    public static native void reader_close(long ereader);

    /**
     * Takes no reader handle, so through its arguments the listener is not tied to any one reader.
     */
    public static native int reader_setAsyncResultListener(ReaderAsyncResultHandler asyncResultHandler);

    /**
     * Returns a long, the same width as the other handles, so the compiler cannot tell this result
     * apart from a reader, location or record handle.
     */
    public static native long reader_openPackageFile(long ereader, String path);

    public static native void reader_resize(long ereader, int nWidth, int nHeight);

    /**
     * The three paging calls each report through an int rather than a boolean.
     */
    public static native int reader_nextPage(long ereader);

    public static native int reader_prevPage(long ereader);

    public static native int reader_firstPage(long ereader);

    /**
     * Links can be activated either by index or by a location handle; both report success only as
     * a boolean.
     */
    public static native boolean reader_activateLinkByIndex(long ereader, int nIndex);

    public static native boolean reader_activateLinkByLocation(long ereader, long locationApi);

    /**
     * Java has no out-parameters, so the hit boxes and the selected text come back through two
     * separate callback objects, while the boolean carries the outcome of the hit test.
     */
    public static native boolean reader_hitTestAndSelectText(long ereader, double dX, double dY, RMSDKWrapperCallbackParam boxesCallBack, RMSDKWrapperCallbackParam textCallBack, boolean bMatchWord);

    public static native long reader_getLinkTargetByIndex(long ereader, int nindex);

    public static native int reader_getPageCount(long ereader);

    /**
     * Looks up a position by page-name string and returns it as a double, the same type taken by
     * reader_navigateToPagePosition.
     */
    public static native double reader_getPagePositionByPageName(long ereader, String strPageName);

    public static native long reader_getDocStart(long ereader);

    public static native long reader_getDocEnd(long ereader);

    /**
     * Returns an int, unlike reader_isValid which returns a boolean, so callers have to compare
     * the value themselves.
     */
    public static native int reader_isAtBeginning(long ereader);

    public static native int reader_isAtEnd(long ereader);

    public static native double reader_getUnitsPerInch(long ereader);

    /**
     * Declared as Object, so the compiler accepts any reference here and only the native side
     * decides whether the type fits.
     */
    public static native void reader_setIWebBrowser(long ereader, Object webBrowser2);

    public static native int reader_getMOHighlightColor(long ereader);

    public static native void reader_setMOHighlightColorTo(long ereader, int color);

    public static native void reader_showPageNumbers(long ereader, boolean show);


    // Search APIs for Reader
    public static native int reader_findText(long ereader, long start, long limit, int flags, String searchText, RMSDKWrapperCallbackParam findTextCallback, RMSDKWrapperCallbackParam findTextErrorCallback);

    /**
     * Unlike reader_findText, it takes no error callback, so the int return is the only failure
     * signal Java gets.
     */
    public static native int reader_findAllText(long ereader, long start, long limit, int flags, String searchText, RMSDKWrapperCallbackParam findTextCallback);

    /**
     * Returns a search result as a long handle, the kind of value reader_selectSearchResult takes.
     */
    public static native long reader_getSearchResultByIndex(long ereader, int index);

    public static native int reader_getSearchListLength(long ereader);

    public static native int reader_selectSearchResult(long ereader, long searchResult);

    /**
     * The context, match index, match length and page number getters take only the reader handle,
     * so the search result they describe has to be state held per reader.
     * reader_selectSearchResult is the only declared method that takes a search-result handle.
     */
    public static native String reader_getSearchResultContext(long ereader);

    public static native int reader_getSearchResultMatchIndex(long ereader);

    public static native int reader_getSearchResultMatchLength(long ereader);

    public static native int reader_getSearchResultPageNumber(long ereader);

    /**
     * Unlike its neighbours, this and the end-bookmark call take the reader handle second. Both
     * arguments are long, so swapping them compiles without complaint.
     */
    public static native long reader_getSearchResultStartBookmark(long start, long ereader);

    public static native long reader_getSearchResultEndBookmark(long finish, long ereader);

    /**
     * Releasing the selected result and releasing the whole list are separate calls, each
     * returning an int.
     */
    public static native int reader_releaseSearchResult(long ereader);

    public static native int reader_releaseSearchList(long ereader);

    //=====================
    // Text selection APIs for Reader
    public static native int reader_getRangeText(long ereader, long start, long limit, RMSDKWrapperCallbackParam getStringCallBack);

    /**
     * The double array is passed by reference, so native code can write the box into the caller's
     * array; the caller has to allocate it before the call.
     */
    public static native int reader_getRangeBox(long ereader, long start, long limit, double[] rect);

    public static native int reader_getRangeBoxes(long ereader, long start, long limit, RMSDKWrapperCallbackParam getBoxesCallBack);

    /**
     * Paints a range identified by two location longs into a rectangle, taking a url string and an
     * integer scale alongside.
     */
    public static native void reader_paintRange(long ereader, int x, int y, int width, int height, String url, int scale, long start, long stop);

    /**
     * Returns an enum constant created on the native side, while each speak unit and the final
     * completion arrive through the two callback objects.
     */
    public static native Types.CI_STATUS reader_iterateSpeakUnit(long ereader, RMSDKWrapperCallbackParam speakUnitCallBack, RMSDKWrapperCallbackParam speakUnitDoneCallback, long start, long limit);

    public static native void reader_getVersionInfo(RMSDKWrapperCallbackParam getVersionInfoCallback);

    public static native int reader_getRights(long ereader, RMSDKWrapperCallbackParam getRightsCallback);

    public static native int reader_isPasswordProtected(long ereader);

    /**
     * Colours cross the boundary as plain ints, here and in reader_setHighlightColor.
     */
    public static native int reader_addHighlight(long ereader, int color, long start, long stop);

    public static native boolean reader_isValid(long ereader);

    public static native void reader_setPageDecoration(long ereader, RMSDKWrapperCallbackParam webViewCallBack);

    /**
     * Highlights are addressed by an int index together with an int type, so an index is only
     * meaningful within the type it was counted for.
     */
    public static native int reader_getHighlightCount(long ereader, int type);

    public static native void reader_removeHighlight(long ereader, int index, int type);

    public static native void reader_removeAllHighlights(long ereader, int type);

    public static native void reader_setHighlightColor(long ereader, int index, int type, int color);

    /**
     * The start and end of the range arrive through two separate callbacks rather than a return
     * value.
     */
    public static native void reader_getHighlightRange(long ereader, int index, int type, RMSDKWrapperCallbackParam getStartBookmarkCallback, RMSDKWrapperCallbackParam getEndBookmarkCallback);

    /**
     * Sits among the reader calls but takes a location handle, not a reader handle.
     */
    public static native double location_getPagePosition(long locationAPI);

    // APIs for supporting text selection on readium based EPUB
    public static native long reader_hitTest(long ereader, double dX, double dY, int side);
    /**
     * Returns void and takes no callback, so whatever it computes is not handed back through this
     * call.
     */
    public static native void reader_getBoxesForSelect(long ereader, long start, long limit);
    /**
     * Both calls hand the start and limit back through the two callback objects and report through
     * a boolean; they are separate methods, so walking all link ranges takes one first call
     * followed by repeated next calls.
     */
    public static native boolean reader_getFirstLinkRange(long ereader, RMSDKWrapperCallbackParam start, RMSDKWrapperCallbackParam limit);
    public static native boolean reader_getNextLinkRange(long ereader, RMSDKWrapperCallbackParam start, RMSDKWrapperCallbackParam limit);
    /**
     * Each of the six coordinates needs its own callback object because a JNI method returns one
     * value; passing the same object twice would merge two coordinates into one receiver.
     */
    public static native boolean reader_getGrabberHandles(long ereader, long start, long limit, RMSDKWrapperCallbackParam rightBottomX, RMSDKWrapperCallbackParam rightBottomY, RMSDKWrapperCallbackParam rightTopX, RMSDKWrapperCallbackParam rightTopY, RMSDKWrapperCallbackParam leftTopX, RMSDKWrapperCallbackParam leftTopY);

    /**
     * Margins are doubles and isBegin picks which end of the selection the update refers to.
     */
    public static native void reader_getBoxesByLocationUpdate(long ereader, long location, double margin, double maxMargin, boolean isBegin);

    public static native void reader_navigateToHighlight(long ereader, int index, int type);

    /**
     * Passes an Android Bitmap object across JNI; through JNI, native code can read and write its
     * pixels.
     */
    public static native void reader_setSurface(long ereader, Bitmap bitmap);

    public static native void reader_paint(long ereader, int x, int y, int width, int height, int color, int option);

    /**
     * The odd parameter name wolkitResizeType is kept as it stands; it is a plain int, with no
     * enum checking it.
     */
    public static native void reader_setViewport(long ereader, double width, double height, boolean reset, int wolkitResizeType);

    /**
     * Returns an int, unlike reader_setIWebBrowser, which returns nothing.
     */
    public static native int reader_setWebView(long ereader, WebView webView);

    public static native int reader_getPageProgressionDirection(long ereader);

    public static native boolean reader_isReadiumBased(long ereader);

    /**
     * Paging mode is set and read as a raw int, so getter and setter share one numeric scheme that
     * Java does not check.
     */
    public static native void reader_setPagingMode(long ereader, int nPagingMode);

    public static native int reader_getPagingMode(long ereader);

    public static native void reader_setMediaOverlayState(long ereader, boolean value);

    public static native boolean reader_getMOSkippabilityState(long ereader);

    public static native void reader_toggleMOSkippabilityState(long ereader, boolean value);

    /**
     * The auto-redraw flag has a getter and a setter that take the same reader handle.
     */
    public static native  boolean reader_getAutoRedrawState(long ereader);

    public static native void reader_setAutoRedrawState(long ereader, boolean value);

    public static native void reader_escapeCurrentMOContext(long ereader);

    /**
     * The matrix object is passed in by reference and can be filled on the native side; the
     * boolean reports the outcome separately.
     */
    public static native boolean reader_getNavigationMatrix(long ereader, AdobeMatrix mtxAdobeMatrix);

    public static native void reader_setNavigationMatrix(long ereader, AdobeMatrix mtxAdobeMatrix);

    public static native void reader_setEnvironmentMatrix(long ereader, AdobeMatrix mtxAdobeMatrix);

    /**
     * Sets both matrices in one call, with iEnvOption as a plain int.
     */
    public static native void reader_setEnvironmentAndNavigationMatrix(long ereader, AdobeMatrix mtxAdobeEnvMatrix, AdobeMatrix mtxAdobeNavMatrix, int iEnvOption);

    /**
     * nRelayout is an int, not a boolean, so any nonzero meaning is decided natively.
     */
    public static native void reader_setFontSize(long  ereader, int nFontSize, int nRelayout);

    public static native void reader_getPageText(long ereader, RMSDKWrapperCallbackParam jsonDataCallback);

    public static native double reader_getCurrentPagePosition(long ereader);

    /**
     * bUnloadedPage is an int, as in reader_navigateToLocation.
     */
    public static native void reader_navigateToPagePosition(long ereader, double dPagePosition, int bUnloadedPage);

    public static native void reader_navigateToLocation(long ereader, long location, int bUnloadedPage);

    public static native void reader_setUnitsPerInch(long ereader, double dUnitsPerInch);

    public static native float reader_getMediaOverlayPlayRate(long ereader);

    public static native void reader_setMediaOverlayPlayRate(long ereader, float fMediaOverlayPlayRate);

    /**
     * Unlike reader_setMediaOverlayPlayRate, this setter returns a float.
     */
    public static native float reader_setMediaOverlayVolume(long ereader, float fMediaOverlayVolume);

    public static native float reader_getMediaOverlayVolume(long ereader);

    public static native void reader_setMargins(long ereader, double dTop, double dRight, double dBottom, double dLeft, int nUnits);

    public static native void reader_goToPreviousMediaOverlay(long ereader);

    public static native void reader_goToNextMediaOverlay(long ereader);

    public static native boolean reader_isMediaOverlayPlaying(long ereader);

    public static native boolean reader_isMediaOverlayAvailable(long ereader);

    /**
     * Takes an event handle as a long, the type returned by events_createMouseEvent.
     */
    public static native void reader_handleEvent(long ereader, long linkedNativeEvent);

    /**
     * Converts a position or a bookmark string into a location long, the handle type used by the
     * location_ methods.
     */
    public static native long reader_getLocationByPosition(long ereader, double value);

    public static native long reader_getLocationByBookmark(long ereader, String bookmarkID);

    public static native void reader_getBookmarkByPosition (long ereader, double value, RMSDKWrapperCallbackParam jsonDataCallback);

    public static native void reader_getPageNameByPosition(long ereader, double dPosition, RMSDKWrapperCallbackParam jsonDataCallback);

    public static native void reader_navigateToBookmark(long ereader, String bookmarkID);

    /**
     * Returns a long iterator handle, the type the ci_ methods take.
     */
    public static native long reader_getContentIterator(long ereader, long location);

    public static native long reader_getScreenBeginning (long ereader);

    public static native long reader_getScreenEnd (long ereader);

    public static native void reader_navigateToNthScreenFromCurrent (long ereader, int n);

    /**
     * The List and its SpineItemSize elements are built on the native side and returned as Java
     * objects, so no handle needs releasing afterwards.
     */
    public static native List<SpineItemSize> reader_getSpineSizes (long ereader);

    public static native void reader_navigateToPageName (long ereader, String pageName);

    public static native void reader_getNaturalSize(long ereader, RMSDKWrapperCallbackParam widthCallback, RMSDKWrapperCallbackParam heightCallback);

    /**
     * Picks the navigation root by an int type and returns it as a long handle.
     */
    public static native long reader_getNavigationItemRootByType(long ereader, int type);

    // =====================
    // Event APIs for Reader
    public static native long events_createMouseEvent(int action, int x, int y, int buttonNumber, int modifiers);

    /**
     * Event handles have two release methods, one for mouse events and one for events in general.
     */
    public static native void events_releaseMouseEvent(long nativeEvent);

    public static native void events_releaseEvent(long nativeEvent);

    // =====================
    // TOC APIs

    public static native long reader_getRootTOCItem(long ereader);

    /**
     * Sub-items are reached by an int index, counted by tocItem_getSubItemCount, and come back as
     * long handles.
     */
    public static native long tocItem_getSubItem(long tocItem, int nIndex);

    public static native int tocItem_getSubItemCount(long tocItem);

    public static native long tocItem_getLocation(long tocItem);

    // $$ TOC API
    public static native void tocItem_getTitle(long tocItem, RMSDKWrapperCallbackParam stringCallBack);

    /**
     * TOC handles have their own release call, separate from location_release.
     */
    public static native void tocItem_release(long tocItem);

    // =====================
    // Location APIs

    public static native void location_addRef(long location);

    /**
     * Returns an int comparison result and also passes a string back through the callback.
     */
    public static native int location_compare(long location1, long location2, RMSDKWrapperCallbackParam strCallback);

    /**
     * Locations have addRef and release calls, so several holders can share one location handle as
     * long as their addRef and release calls pair up.
     */
    public static native void location_release(long location);

    public static native void location_getBookmark(long location, RMSDKWrapperCallbackParam strCallback);

    // =====================
    // Page content iterator APIs
    public static native void ci_release(long iterator);

    /**
     * Returns the iterator's current position as a long.
     */
    public static native long ci_getCurrentPosition(long iterator);

    public static native void ci_moveNext(long iterator);

    public static native void ci_movePrevious(long iterator);

    /**
     * Page-info handles also come with paired addRef and release calls.
     */
    public static native void cpi_addRef(long pageInfoAPI);

    public static native void cpi_release(long pageInfoAPI);

    public static native boolean cpi_isFixedLayout(long pageInfoAPI);

    public static native int cpi_getVisiblePageCount(long pageInfoAPI);

    public static native int cpi_getFirstVisiblePageIndex(long pageInfoAPI);

    public static native int cpi_getFirstVisibleSpineItemIndex(long pageInfoAPI);

    public static native int cpi_getTotalPageCount(long pageInfoAPI);

    /**
     * Left/right and next/prev are four separate boolean queries on the same page-info handle.
     */
    public static native boolean cpi_canGoLeft(long pageInfoAPI);

    public static native boolean cpi_canGoRight(long pageInfoAPI);

    public static native boolean cpi_canGoNext(long pageInfoAPI);

    public static native boolean cpi_canGoPrev(long pageInfoAPI);

    // =====================
    // Media Link Info APIs
    public static native Types.HIGHLIGHT_TYPE mli_getHighlightType(long mediaLinkInfo);

    /**
     * The link URL and the tooltip come back through callbacks, while the highlight type and
     * pointer type return enum constants directly.
     */
    public static native void mli_getLinkURL(long mediaLinkInfo, RMSDKWrapperCallbackParam strCallback);

    public static native Types.CursorType mli_getPointerType(long mediaLinkInfo);

    public static native void mli_getTooltip(long mediaLinkInfo, RMSDKWrapperCallbackParam callback);

    public static native int mli_getHighlightIndex(long mediaLinkInfo);

    // =====================
    // Rights APIs
    public static native int rights_getPermission(long nRights, Types.PERMISSION_TYPE nPermissionType, RMSDKWrapperCallbackParam intValueCallBack);

    /**
     * Rights are queried and consumed per Types.PERMISSION_TYPE; nCount gives how many to consume
     * in one call.
     */
    public static native int rights_consume(long nRights, Types.PERMISSION_TYPE nPermissionType, int nCount);

    public static native int rights_getCurrentCount(long nRights, Types.PERMISSION_TYPE nPermissionType);

    /**
     * Takes no rights handle, only a callback object.
     */
    public static native boolean rights_IsStaticConstraintsAllowed(RMSDKWrapperCallbackParam jsonData);

    public static native int rights_getFulfillmentID(long nRights, RMSDKWrapperCallbackParam strCallback);

    public static native int rights_getUserID(long nRights, RMSDKWrapperCallbackParam strCallback);

    /**
     * Releases a rights handle such as the one the rights_ methods take.
     */
    public static native void rights_release(long nRights);

    // =====================
    // Library APIs

    public static native int library_load(int asyncPartitionLoading, RMSDKWrapperCallbackParam libNameCallBack);

    /**
     * Sits with the library calls and returns a long handle from a single long parameter.
     */
    public static native long partition_loadLibrary(long param);

    public static native long library_getPartition(long library);

    public static native long library_getRecord(long library, int index);

    /**
     * Records and tags are each counted with a length call and fetched by an int index.
     */
    public static native int library_getRecordsLength(long library);

    public static native long library_getTag(long library, int index);

    public static native int library_getTagsLength(long nLibrary);

    public static native long library_getTagByID(long library, String id);

    public static native int library_getRecordsLengthByTag(long library, long tag);

    /**
     * The index comes before the tag here, whereas reader-style calls such as
     * library_getRecordsLengthByTag take the tag right after the library.
     */
    public static native long library_getRecordByTag(long library, int index, long tag);

    public static native int library_addTag(long library, String tagId);

    public static native int library_removeTag(long library, long tag);

    public static native int library_removeRecord(long library, long param);
    /**
     * Adds by path and record type, while library_removeRecord takes a record handle.
     */
    public static native int library_addRecord(long library, String inPath, Types.RECORD_TYPE type);

    public static native long library_getPurchasedTag(long library);

    public static native long library_getBorrowedTag(long library);

    public static native long library_getRecordList(long library);

    /**
     * Reports through an int, while library_isLoaded reports through a boolean.
     */
    public static native int library_fileExists(long library, String id);

    public static native boolean library_isLoaded(long library);

    public static native boolean library_getDocumentFolderURL(long library, RMSDKWrapperCallbackParam pathCallback);

    // =====================
    // Partition APIs
    public static native long partition_getDevice(long library);

    /**
     * These partition calls name their handle parameter library; it is just a long, so any handle
     * type compiles.
     */
    public static native int partition_getIndex(long library);

    public static native void partition_getPartitionName(long library, RMSDKWrapperCallbackParam stringCallBack);

    public static native void partition_getPartitionType(long library, RMSDKWrapperCallbackParam stringCallBack);

    public static native void partition_getDocumentFolderURL(long library, RMSDKWrapperCallbackParam stringCallBack);

    public static native void partition_getRootURL(long library, RMSDKWrapperCallbackParam stringCallBack);


    // =====================
    // Device Provider APIs (Device/Partition APIs)
    public static native long deviceProvider_getProvider(int i);

    /**
     * Devices are reached through a provider handle and an int index.
     */
    public static native long deviceProvider_getDevice(long deviceProvider, int index);

    public static native int deviceProvider_getIndex(long deviceProvider);

    public static native void deviceProvider_getIdentifier(long deviceProvider, RMSDKWrapperCallbackParam stringCallBack);

    /**
     * Mounting and unmounting take only strings, no provider or device handle.
     */
    public static native boolean deviceProvider_mountRemovablePartition(String name, String udid, String rootUri);

    public static native boolean deviceProvider_unmountRemovablePartition(String partitionID);


    // =====================
    // Device APIs
    public static native long device_getProvider(long device);

    /**
     * Partitions of a device are fetched by int index as long handles.
     */
    public static native long device_getPartition(long device, int index);

    public static native int device_getIndex(long device);

    public static native void device_getDeviceType(long device, RMSDKWrapperCallbackParam stringCallBack);

    public static native void device_getDeviceName(long device, RMSDKWrapperCallbackParam stringCallBack);

    public static native boolean device_isTrusted(long device);

    public static native void device_getVersionInfo(long iDevice, RMSDKWrapperCallbackParam json);


    // =====================
    // Print APIs
    public static native int print_initReaderBeforePrint(long reader, Types.RECORD_TYPE type, double unitsPerInch, int horizontalMargin, int verticalMargin);

    /**
     * The page count and the natural sizes come back through two separate callback objects.
     */
    public static native int print_setupPDFReaderBeforeRender(long reader, int index, int documentWidth, RMSDKWrapperCallbackParam numPages, RMSDKWrapperCallbackParam getNaturalSizes);

    // =====================
    // DRM APIs
    public static native long drm_createMain(MulticastDelegate inMulticastDelegate);

    /**
     * The parameter names grm and dhmain are kept as they stand; both are long handles.
     */
    public static native void drm_release(long grm);

    /**
     * The passhash is passed as a hex string together with a user id and a user name.
     */
    public static native int drm_addPasshash(long dhmain, String hexpasshash, String uid, String userName);

    // =====================
    // Record APIs
    public static native void record_release(long cRecord);

    /**
     * Record handles are reference-counted with addRef and release, like locations.
     */
    public static native void record_addRef(long cRecord);

    public static native void recordList_release(long recordList);

    /**
     * A record list is counted and indexed like the library's records, and has its own release
     * call.
     */
    public static native int recordList_getLength(long recordList);

    public static native long recordList_getRecord(long recordList, int index);

    /**
     * Takes two fulfillment longs and a boolean alongside the record handle, and returns an int.
     */
    public static native int record_getFulfillmentType(long cRecord, long newFulfillment, long oldFulfillment,
                                                              boolean fureceipt);

    public static native void record_getMetadata(long cRecord, String key, RMSDKWrapperCallbackParam stringCallBack);

    public static native void record_getPrivateData(long cRecord, String key1, String key2, RMSDKWrapperCallbackParam stringCallBack);

    public static native boolean record_isTaggedBy(long cRecord, long tag);

    public static native void record_addTag(long cRecord, long tag);

    public static native void record_removeTag(long cRecord, long tag);

    /**
     * Returns an int and also passes the time through an int callback.
     */
    public static native int record_getLastReadTime(long cRecord, RMSDKWrapperCallbackParam intCallBack);

    public static native void record_getLastReadBookmark(long cRecord, RMSDKWrapperCallbackParam strCallback);

    public static native long record_getTag(long cRecord, int index);

    public static native int record_getTagsLength(long cRecord);

    public static native void record_getThumbnailURL(long cRecord, RMSDKWrapperCallbackParam strCallBack);

    /**
     * Takes a record type as well as the handle, unlike most record_ getters.
     */
    public static native int record_getRights(long cRecord, Types.RECORD_TYPE type, RMSDKWrapperCallbackParam strCallBack);

    public static native void record_setLastReadBookmark(long cRecord, String bookmark);

    public static native void record_getAnnotationURL(long cRecord, RMSDKWrapperCallbackParam strCallback);

    public static native void record_getContentURL(long cRecord, RMSDKWrapperCallbackParam strCallback);

    /**
     * Takes a URL and an enum field, with no record handle.
     */
    public static native void rm_getACSMData(String acsmURL, Types.RM_ACSM_FIELDS field, RMSDKWrapperCallbackParam stringCallBack);

    public static native int record_getLoanId(long cRecord, RMSDKWrapperCallbackParam intPtrCallback);

    public static native int record_getCreationTime(long cRecord, RMSDKWrapperCallbackParam strCallBack);

    public static native int record_getExpirationTime(long cRecord, RMSDKWrapperCallbackParam intCallBack);

    /**
     * The image arrives as raw bytes together with its width and height, so the three have to
     * describe the same image.
     */
    public static native int record_setThumbnail(long cRecord, Types.RECORD_TYPE type, int width, int height, byte[] imageBytes);

    /**
     * Works from a file path rather than a record handle; the double position sits alongside width
     * and height.
     */
    public static native int record_createThumbnail(String inPath, Types.RECORD_TYPE type, String utiType, int width,
                                                           int height, double position);

    public static native void record_annotationChangeNotify(long cRecord);

    public static native void record_setMetaDataWithReader(long cRecord, long ereader);

    public static native void record_setPrivateData(long cRecord, String key1, String key2, String value);

    public static native void record_setMetaData(long cRecord, Types.RECORD_TYPE type);

    /**
     * Reads a metadata map from a URL and a type, with no record handle.
     */
    public static native int record_getMetadataMap(String url, Types.RECORD_TYPE type, RMSDKWrapperCallbackParam getMetadataMapCallBack);


    // =====================
    // Tag APIs
    public static native void tag_setMetaData(long iTag, String key, String value);

    /**
     * Tag metadata and private data use one-key and two-key string lookups, mirroring the record_
     * calls.
     */
    public static native void tag_getTagID(long iTag, RMSDKWrapperCallbackParam stringCallBack);

    public static native void tag_getMetadata(long iTag, String key, RMSDKWrapperCallbackParam stringCallBack);

    public static native void tag_setPrivateData(long iTag, String key1, String key2, String value);


    public static native void tag_getPrivateData(long iTag, String key1, String key2, RMSDKWrapperCallbackParam stringCallBack);


    // =====================
    // Returns APIs
    public static native long returnItem_createWorkflow(MulticastDelegate multicastDelegate);

    /**
     * Like every workflow family here, it is created with a MulticastDelegate, then started and
     * released through the long handle.
     */
    public static native void returnItem_releaseWorkflow(long iWorkflow);

    public static native void returnItem_startWorkflow(long iWorkflow, long iRecord);


    // =====================
    // Sync to Device APIs
    public static native long synctodevice_createWorkflow(MulticastDelegate multicastDelegate);

    public static native void synctodevice_releaseWorkflow(long iWorkflow);

    /**
     * Starts with an int action and several strings, plus a boolean flag.
     */
    public static native void synctodevice_startWorkflow(long iWorkflow, int nPortbilityAction, String logprefix,
                                                               String logrootPath, String cleanArgs, boolean inRatify);


    // =====================
    // Copy APIs
    public static native long copy_createWorkflow(MulticastDelegate multicastDelegate);

    public static native void copy_releaseWorkflow(long iWorkflow);

    /**
     * Copies a record between two partition handles; all four arguments are long, so their order
     * matters and is not checked.
     */
    public static native void copy_start(long iWorkflow, long iRecord, long iSourcePartition, long iTargetPartition);

    /**
     * Takes an enum action and two long values, unlike fulfillment_updateState, which takes
     * callback objects.
     */
    public static native void copy_updateState(long iWorkflow, Types.COPY_USER_ACTION action, long inSuccess, long inError);


    // =====================
    // Empty/Erase APIs
    public static native int activations_eraseDeviceActivations(long iDevice);

    /**
     * The activation record comes back through a JSON callback.
     */
    public static native int activations_getComputerActivationRecord(RMSDKWrapperCallbackParam jsonCallback);

    public static native int activations_eraseComputerActivations();

    /**
     * Unlike activations_eraseComputerActivations, this takes a workflow handle and credential
     * strings.
     */
    public static native int activations_eraseComputerActivations_new(long iWorkflow, String userName, String password,
                                                                             String loginMethod, String licensor);

    public static native int activations_getDeviceActivationRecord(long iDevice, RMSDKWrapperCallbackParam jsonCallback);


    // =====================
    // Fulfillment APIs
    public static native long fulfillment_createWorkflow(MulticastDelegate multicastDelegate);

    public static native void fulfillment_releaseWorkflow(long iWorkflow);

    /**
     * Starts with an int file state and two booleans.
     */
    public static native void fulfillment_startWorkflow(long iWorkflow, int iFileState, boolean inMoveToStandard,
                                                               boolean inWriteToRemovable);

    /**
     * Item metadata is looked up by an int item and an identifier string.
     */
    public static native void fulfillment_getFulfillmentItemMetadata(long iWorkflow, int fulfillmentItem,
                                                                            String identifier, RMSDKWrapperCallbackParam stringCallBack);

    /**
     * Success and failure are reported through two separate callback objects.
     */
    public static native void fulfillment_updateState(long iWorkflow, int action, RMSDKWrapperCallbackParam successCallback, RMSDKWrapperCallbackParam failureCallback);


    // =====================
    // Activations APIs
    public static native long activations_createWorkflow(MulticastDelegate multicastDelegate);

    public static native void activations_releaseWorkflow(long iWorkflow);

    public static native void activations_startWorkflow(long iWorkflow, int iProviderID);

    public static native void activations_updateState(long iWorkflow, int userAction,
                                                             RMSDKWrapperCallbackParam success, RMSDKWrapperCallbackParam error);

    /**
     * A device workflow is built from an existing computer-activation workflow handle, so that
     * workflow must exist first.
     */
    public static native long activations_createDeviceWorkflow(long icomputerActivationWF,
                                                                      MulticastDelegate multicastDelegate);

    public static native void activations_releaseDeviceWorkflow(long iWorkflow);

    public static native void activations_startWorkflowForDevice(long iActivationDeviceWF,
                                                                        Types.DEVICE_ACTIVATION_WORKFLOWS activationWF);

    /**
     * Device state is driven by an enum action and two long values, like copy_updateState.
     */
    public static native void activations_updateStateForDevice(long iActivationDeviceWF,
                                                                      Types.DEVICE_ACTIVATION_USER_ACTION action, long inSuccess, long inError);

    /**
     * The deactivation workflow also takes an existing computer-activation workflow handle.
     */
    public static native long activations_createDeactivationWorkflow(long icomputeActivationWF,
                                                                            MulticastDelegate multicastDelegate);

    public static native void activations_releaseDeactivationWorkflow(long iDeactivationWF);


    // =====================
    // Stream APIs
    public static native long stream_openFile(String path);

    /**
     * Reads into the caller's buffer in place, starting at offset.
     */
    public static native int stream_readBytes(long iStream, byte[] buffer, int offset, int bytesToRead);

    /**
     * The length is an int, so it tops out at 2,147,483,647.
     */
    public static native int stream_fileLength(long iStream);

    public static native String stream_getContentType(long iStream);

    /**
     * Closes the stream handle returned by stream_openFile.
     */
    public static native void stream_close(long iStream);


    // =====================
    // Events and Listeners APIs
    public static native void reader_allowExternalLinks(long iReader, boolean toAllow);


    // =====================
    // Vendor APIs
    public static native long vendorID_create();

    /**
     * Vendor items are counted and fetched by index, or looked up by UUID string.
     */
    public static native int vendorID_getVendorCount(long vendorID);

    public static native boolean vendorID_isLoaded(long vendorID);

    /**
     * Takes two delegates, so results and errors arrive through separate delegates.
     */
    public static native void vendorID_loadVendorList(long vendorID, MulticastDelegate multicastDelegate,
                                                             MulticastDelegate error);

    public static native long vendorID_getVendorItem(long vendorID, int index);

    public static native long vendorID_getVendorItemByUUID(long vendorID, String uuid);

    /**
     * The method, name and node id of a vendor item each come back through their own string
     * callback.
     */
    public static native void vendorItem_getMethod(long vendorItem, RMSDKWrapperCallbackParam stringCallback);

    public static native void vendorItem_getName(long vendorItem, RMSDKWrapperCallbackParam stringCallback);

    public static native void vendorItem_getNodeId(long vendorItem, RMSDKWrapperCallbackParam stringCallback);

}
