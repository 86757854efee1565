/*
 * Turns an external link into a ResourceItem. If the link's resid query parameter matches a row in
 * the Books provider, that row's URI is returned at once. If the file extension is acsm, the file
 * is downloaded into files/external and parsed with an XmlPullParser to get the resource id and
 * metadata, then checked against the database on the main thread. Any other link builds an item
 * straight from its URL. The parse chain needs a fixed order of calls: initializeParser positions
 * on the root tag, readFulfillmentToken advances to resourceItemInfo, and readResourceItemInfo
 * consumes it. addBookToDatabase separately inserts a Books row built from an item.
 */
package com.miratia.app.fulfillment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.solvavia.miratia.provider.ReaderDataCommon;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DownloadExternalFileInteractor {
  /**
   * A null namespace makes XmlPullParser.require skip the namespace check, and with namespace
   * processing off, tag names keep their prefixes, such as "dc:title".
   */
  private static final String ns = null;

  public Observable<ResourceItem> fulfillExternalLink(Context context, String link) {
    Uri uri = Uri.parse(link);
    String rid = uri.getQueryParameter("resid");
    String resourceName = uri.getLastPathSegment();
    String[] fileType_split;
    String fileType;
    // Splits on a literal dot and keeps the last piece, so "book.acsm" gives "acsm" and a name
    // with no dot gives the whole name.
    fileType_split = resourceName.split("\\.");
    fileType = fileType_split[fileType_split.length - 1];

    final Uri uriR = resourceExists(context, rid);
    // A known resource short-circuits every download; Observable.just emits the existing row's URI
    // as soon as something subscribes.
    if (null != rid && null != uriR)
      return Observable.just(ResourceItem.buildFromURI(uriR));

    if (fileType.equalsIgnoreCase("acsm"))
      return fulfillExternalACSM(context, link);
    return fulfillExternalFile(context, link, resourceName, fileType);
  }

  /**
   * Builds the item from the URL lazily on subscription; the other parameters aren't read.
   */
  private Observable<ResourceItem> fulfillExternalFile(Context context, String link, String resourceName, String fileType) {
    return Observable.fromCallable(() -> ResourceItem.buildFromURL(link));
  }

  private Observable<ResourceItem> fulfillExternalACSM(Context context, String link) {
    return Observable.fromCallable(() -> {
      File dir = new File(context.getFilesDir(), "external");
      dir.mkdirs();
      // A random UUID name keeps concurrent or repeated downloads from overwriting each other's
      // file.
      return new File(dir, UUID.randomUUID().toString() + ".acsm");
    })
        .flatMap(file -> downloadFile(link, file))
        .flatMap(this::extractResourceId)
        .observeOn(AndroidSchedulers.mainThread())
        .map(ri -> {
          ri.uri = resourceExists(context, ri.resourceId);
          // needs_download is only set when a matching row exists; otherwise the item keeps
          // whatever value it already had.
          if (null != ri.uri)
            ri.needs_download = needsDownload(context, ri.resourceId);
          return ri;
        });
  }

  /**
   * Maps the metadata keys, which are the tag names from the ACSM metadata block, to underscore
   * column names; item.metadata is dereferenced, so it must be non-null. With no dc:title, the
   * title falls back to the download URL's last path segment up to its first dot, so
   * ".../My.Book.pdf" gives "My"; failing that, it is "Unknown". The return value is the URI of
   * the inserted row.
   */
  public static Uri addBookToDatabase(Context context, ResourceItem item) {
    ContentValues values = new ContentValues();
    if (item.metadata.containsKey("dc:title"))
      values.put("dc_title", item.metadata.get("dc:title"));
    else if (item.download_url != null) {
      String lastSeg = Uri.parse(item.download_url).getLastPathSegment();
      int dot = lastSeg.indexOf(".");
      values.put("dc_title", dot >= 0 ? lastSeg.substring(0, dot) : lastSeg);
    } else
      values.put("dc_title", "Unknown");
    if (item.metadata.containsKey("dc:creator"))
      values.put("dc_creator", item.metadata.get("dc:creator"));
    if (item.metadata.containsKey("dc:publisher"))
      values.put("dc_publisher", item.metadata.get("dc:publisher"));
    if (item.metadata.containsKey("dc:format"))
      values.put("dc_format", item.metadata.get("dc:format"));
    else
      values.put("dc_format", "Unknown");
    if (item.metadata.containsKey("dc:language"))
      values.put("dc_language", item.metadata.get("dc:language"));
    if (item.metadata.containsKey("dc:description"))
      values.put("dc_description", item.metadata.get("dc:description"));
    if (item.metadata.containsKey("dc:identifier"))
      values.put("dc_identifier", item.metadata.get("dc:identifier"));
    if (null != item.file)
      values.put("file_name", item.file.toString());
    if (null != item.resourceId)
      values.put("resource_id", item.resourceId);
    values.put("download_url", item.download_url);
    values.put("cloud_id", -1);
    values.put("cloud_status", 0);
    values.put("fulfillment_status", 2);

    return context.getContentResolver().insert(ReaderDataCommon.Books.getContentURI(), values);
  }

  /**
   * Returns the Books content URI with the first matching row's _id appended, or null for an empty
   * id, a null cursor or no match. try-with-resources closes the cursor and skips the close when
   * the cursor is null.
   */
  private Uri resourceExists(Context context, String rid) {
    if (TextUtils.isEmpty(rid)) return null;
    String query = "resource_id=?";
    String[] args = {rid};
    try (Cursor cursor = context.getContentResolver().query(
        ReaderDataCommon.Books.getContentURI(),
        new String[]{"_id", "file_name"},
        query, args, null)) {
      if (null != cursor && cursor.moveToFirst()) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        return ContentUris.withAppendedId(ReaderDataCommon.Books.getContentURI(), id);
      }
    }
    return null;
  }

  /**
   * True only when a row with this resource id exists and its fulfillment_status equals
   * FulfillmentStatus.NEEDED; an empty id or no row gives false.
   */
  private boolean needsDownload(Context context, String rid) {
    if (TextUtils.isEmpty(rid)) return false;
    String query = "resource_id=?";
    String[] args = {rid};
    try (Cursor cursor = context.getContentResolver().query(
        ReaderDataCommon.Books.getContentURI(),
        new String[]{"_id", "fulfillment_status"},
        query, args, null)) {
      if (null != cursor && cursor.moveToFirst()) {
        int status = cursor.getInt(cursor.getColumnIndex("fulfillment_status"));
        return status == ReaderDataCommon.FulfillmentStatus.NEEDED;
      }
    }
    return false;
  }

  /**
   * Downloads a file at link and saves it to the File destination represented by saveTo.
   * <p>
   * Returns the destination file on completion.
   */
  private Observable<File> downloadFile(String link, File saveTo) {
    return Observable.fromCallable(() -> {
      URL url = new URL(link);
      URLConnection connection = url.openConnection();
      try (InputStream is = connection.getInputStream();
           DataOutputStream dos = new DataOutputStream(new FileOutputStream(saveTo))) {
        // Copies in 8 KB chunks until read returns -1 at end of stream; the try block closes both
        // streams even when a read or write throws.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = is.read(buffer)) != -1) {
          dos.write(buffer, 0, read);
        }
        dos.flush();
      }
      return saveTo;
    });
  }

  /**
   * Retrieves fulfillment token from .acsm file, returns resource item info
   */
  private Observable<ResourceItem> extractResourceId(File acsm) {
    // The three steps must run in this order because each one leaves the shared parser where the
    // next one's require check expects it.
    return initializeParser(acsm)
        .flatMap(this::readFulfillmentToken)
        .flatMap(this::readResourceItemInfo)
        .map(ri -> {
          ri.file = acsm;
          return ri;
        });
  }

  private Observable<XmlPullParser> initializeParser(File acsm) {
    return Observable.fromCallable(() -> {
      // Reads the whole file into memory, with the length cast to int, before parsing. nextTag
      // then moves to the root start tag, which readFulfillmentToken requires.
      byte[] data = new byte[(int) acsm.length()];
      try (DataInputStream dis = new DataInputStream(new FileInputStream(acsm))) {
        dis.readFully(data);
      }
      InputStream inputStream = new ByteArrayInputStream(data);
      XmlPullParser mParser = Xml.newPullParser();
      mParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
      // A null encoding lets the parser detect the encoding from the document itself.
      mParser.setInput(inputStream, null);
      mParser.nextTag();
      return mParser;
    });
  }

  /**
   * Walks the root's direct children, skipping whole subtrees until it reaches resourceItemInfo,
   * and returns the parser left on that start tag. Reaching the root's end tag first throws.
   */
  private Observable<XmlPullParser> readFulfillmentToken(XmlPullParser parser) {
    return Observable.fromCallable(() -> {
      parser.require(XmlPullParser.START_TAG, ns, "fulfillmentToken");
      while(parser.next() != XmlPullParser.END_TAG) {
        if(parser.getEventType() != XmlPullParser.START_TAG) continue;
        if(parser.getName().equals("resourceItemInfo")) return parser;
        // we don't care about these tags anyways
        skip(parser);
      }
      throw new IllegalStateException("resourceItemInfo not found");
    });
  }

  private Observable<ResourceItem> readResourceItemInfo(XmlPullParser parser) {
    return Observable.fromCallable(() -> {
      // Both stay null when their element is absent, and if an element repeats, the last one wins.
      String resource = null;
      Map<String, String> metadata = null;

      parser.require(XmlPullParser.START_TAG, ns, "resourceItemInfo");
      while(parser.next() != XmlPullParser.END_TAG) {
        if(parser.getEventType() != XmlPullParser.START_TAG) continue;

        String eleName = parser.getName();
        if(eleName.equals("resource")) resource = readResource(parser);
        else if(eleName.equals("metadata")) metadata = readMetadata(parser);
        else skip(parser);
      }

      return ResourceItem.buildFromMetadata(resource, metadata);
    });
  }

  /**
   * tags containing string metadata
   */
  private Map<String, String> readMetadata(XmlPullParser parser) throws IOException, XmlPullParserException {
    // Stores each child element's text under its tag name, so <dc:title>X</dc:title> maps
    // "dc:title" to "X"; a repeated tag overwrites the earlier value. A child that holds nested
    // elements fails the end-tag require check and throws.
    parser.require(XmlPullParser.START_TAG, ns, "metadata");
    Map<String, String> inputMap = new HashMap<>();
    while(parser.next() != XmlPullParser.END_TAG) {
      if(parser.getEventType() != XmlPullParser.START_TAG) continue;

      String tagName = parser.getName();
      parser.require(XmlPullParser.START_TAG, ns, tagName);
      String text = readText(parser);
      parser.require(XmlPullParser.END_TAG, ns, tagName);
      inputMap.put(tagName, text);
    }
    return inputMap;
  }

  private String readResource(XmlPullParser parser) throws IOException, XmlPullParserException {
    parser.require(XmlPullParser.START_TAG, ns, "resource");
    String text = readText(parser);
    parser.require(XmlPullParser.END_TAG, ns, "resource");
    return text;
  }

  // Extracts the text value of the current tag, or an empty string if it has none.
  private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
    String result = "";
    // For an empty element next() lands on the end tag at once; otherwise nextTag moves past the
    // text. Either way the parser ends on the end tag, which the callers' require checks rely on.
    if(parser.next() == XmlPullParser.TEXT) {
      result = parser.getText();
      parser.nextTag();
    }
    return result;
  }

  private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
    if(parser.getEventType() != XmlPullParser.START_TAG) {
      throw new IllegalStateException();
    }
    // Counts depth so nested elements are consumed whole: for <a><b/></a>, START b raises depth to
    // 2, END b lowers it to 1 and END a lowers it to 0. The parser is left on the matching end
    // tag, so the caller's next() moves past it.
    int depth = 1;
    while(depth != 0) {
      switch(parser.next()) {
        case XmlPullParser.END_TAG:
          depth--;
          break;
        case XmlPullParser.START_TAG:
          depth++;
          break;
      }
    }
  }
}
