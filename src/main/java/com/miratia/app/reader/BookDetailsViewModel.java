/*
 * Turns a Resource into values for the book details layout. getFormat gives a readable format
 * name, loadImage picks a cover source for Glide, and loadDetails rebuilds a TableLayout with one
 * row per metadata entry. In loadDetails, description, title and format are dropped, empty or
 * "null" values are skipped, sizes, creators and dates get special formatting, and everything else
 * is rendered as HTML. getFieldName supplies each row's label resource.
 */
package com.miratia.app.reader;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.Resource;
import com.miratia.app.network.APIEndpoints;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.utils.StorageUtil;

import java.io.File;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class BookDetailsViewModel {

    public Context context;
    public Resource resource;

    public BookDetailsViewModel(Context context, Resource resource) {
        this.context = context;
        this.resource = resource;
    }

    /**
     * Short names and MIME types are both accepted, case-insensitively, so "PDF" and
     * "application/pdf" give the same text; any other value, or an empty one, returns an empty
     * string.
     */
    public String getFormat() {

        if (!TextUtils.isEmpty(resource.getFormat())) {
            String format = resource.getFormat();

            if (format.equalsIgnoreCase("pdf") || format.equalsIgnoreCase("application/pdf")) {
                return context.getString(R.string.pdf_format_description);
            } else if (format.equalsIgnoreCase("epub") || format.equalsIgnoreCase("application/epub+zip")) {
                return context.getString(R.string.epub_format_description);
            }
        }
        return "";
    }

    /**
     * Cover sources are tried in order: a path under /storage/, a remote path for "miratia" books,
     * then a PNG beside the book file. Each shows book_trimmed on error.
     */
    public static void loadImage(AppCompatImageView image, Resource book) {
        String coverImagePath = book.getCover();

        NetworkComponent2 networkComponent2 = ReaderApp.get(image.getContext())
                .getNetworkComponent();

        // The /storage/ test is a plain prefix match. A null cover skips both this branch and the
        // next one.
        if (coverImagePath != null && coverImagePath.startsWith("/storage/")) {
            Glide.with(image.getContext())
                    .load(new File(coverImagePath))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.book_trimmed)
                    .into(image);
        } else if (coverImagePath != null && book.getType().equals("miratia")) {
            // The covers endpoint prefix is joined to the cover path, and getImageUrl turns the
            // result into the full URL.
            String imageUrl = networkComponent2.getBooksAPI().getImageUrl(APIEndpoints.COVERS + coverImagePath);
            Glide.with(image.getContext())
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .error(R.drawable.book_trimmed)
                    .into(image);
        } else {
            // The fallback appends ".png" to the whole file name, so book.epub becomes
            // book.epub.png.
            final File file = new File(book.getFile() + ".png");
            Glide.with(image.getContext())
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.book_trimmed)
                    .into(image);
        }
    }

    public static void loadDetails(TableLayout table, Resource book) {
        // Clearing the table first keeps repeated calls from duplicating rows.
        table.removeAllViews();
        Map<String, String> details = book.getMetadata();

        // These three keys are removed from the returned map before the loop, so they never get a
        // row.
        details.remove("description");
        details.remove("title");
        details.remove("format");

        DateTimeFormatter formatter = DateTimeFormat.forPattern("MMM d, yyyy 'at' HH:mm");

        // Rows appear in the map's key iteration order.
        for (String key : details.keySet()) {
            // Both empty values and the literal string "null", in any case, are skipped.
            if (!TextUtils.isEmpty(details.get(key)) && !details.get(key).equalsIgnoreCase("null")) {
                // The row is inflated without a parent and attached later by addView.
                TableRow detailRow = (TableRow) LayoutInflater.from(table.getContext()).inflate(R.layout.book_detail_item, null, false);

                AppCompatTextView itemKey = detailRow.findViewById(R.id.detail_key);
                AppCompatTextView itemValue = detailRow.findViewById(R.id.detail_value);

                itemKey.setText(getFieldName(key));

                if (key.equalsIgnoreCase("fileSizeBytes") && !TextUtils.isEmpty(details.get(key))) {
                    // The value must parse as a long, or a NumberFormatException is thrown.
                    itemValue.setText(StorageUtil.readableFileSize(Long.parseLong(details.get(key))));
                } else if (key.equalsIgnoreCase("creator") && !TextUtils.isEmpty(details.get(key))) {
                    // Each slash becomes a line break, so two names such as A/B appear on two
                    // lines.
                    itemValue.setText(details.get(key).replace("/", "\n"));
                } else if (key.equalsIgnoreCase("bookExpiry") && !TextUtils.isEmpty(details.get(key))) {
                    DateTime lastAccess;
                    try {
                        // The value comes from getBookExpiry, not from the map. The pattern with
                        // milliseconds is tried first; on IllegalArgumentException it retries
                        // without milliseconds, and a failure there propagates. Both parses use
                        // the Europe/London zone.
                        lastAccess = ISODateTimeFormat.dateHourMinuteSecondMillis()
                                .withZone(DateTimeZone.forID("Europe/London"))
                                .parseDateTime(book.getBookExpiry());
                    } catch (IllegalArgumentException e) {
                        lastAccess = ISODateTimeFormat.dateHourMinuteSecond()
                                .withZone(DateTimeZone.forID("Europe/London"))
                                .parseDateTime(book.getBookExpiry());
                    }
                    itemValue.setText(lastAccess.toString(formatter));
                } else if (key.equalsIgnoreCase("lastAccess") && !TextUtils.isEmpty(details.get(key))) {
                    // lastAccess holds epoch milliseconds, so no seconds conversion is applied.
                    long dateInMillis = Long.parseLong(details.get(key));
                    DateTime lastAccess = new DateTime(dateInMillis);
                    itemValue.setText(lastAccess.toString(formatter));
                } else {
                    // Keys without special handling are rendered as HTML.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        itemValue.setText(Html.fromHtml(details.get(key), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        itemValue.setText(Html.fromHtml(details.get(key)));
                    }
                }

                table.addView(detailRow);
            }
        }
    }

    private static @StringRes
    int getFieldName(String name) {
        switch (name) {
            case "title":
                return R.string.metadata_title;
            case "subtitle":
                return R.string.metadata_subtitle;
            case "creator":
                return R.string.metadata_creator;
            case "isbn":
                return R.string.metadata_isbn;
            case "publisher":
                return R.string.metadata_publisher;
            case "year":
                return R.string.metadata_year;
            case "format":
                return R.string.metadata_format;
            case "price":
                return R.string.metadata_price;
            case "currency":
                return R.string.metadata_currency;
            case "encryption":
                return R.string.metadata_encryption;
            case "fileSizeBytes":
                return R.string.metadata_file_size;
            case "bookExpiry":
                return R.string.metadata_book_expiry;
            case "lastAccess":
                return R.string.metadata_last_access;
            default:
                return R.string.metadata_unknown;
        }
    }
}
