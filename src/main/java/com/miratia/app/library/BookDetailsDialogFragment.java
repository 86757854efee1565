/*
 * Shows a book's details in an alert dialog and keeps them current. The dialog subscribes to the
 * repository's stream for one book id, and each emitted resource rebuilds the metadata table,
 * cover, description, title, creator and format text. The id comes from the fragment arguments set
 * by newInstance and is read in onCreate, which also creates the disposable container that
 * onCreateDialog fills and onDestroy disposes. The cover is taken from a local file, a remote
 * cover URL or a sibling PNG, depending on the resource's cover string and type.
 */
package com.miratia.app.library;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.Resource;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.app.models.queries.BookWithIdQuery;
import com.miratia.app.network.APIEndpoints;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.utils.StorageUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class BookDetailsDialogFragment extends DialogFragment {
  @BindView(R.id.description) AppCompatTextView descriptionTextView;
  @BindView(R.id.details_table) TableLayout detailsTable;
  @BindView(butterknife.R.id.title) AppCompatTextView titleTextView;
  @BindView(R.id.subtitle) AppCompatTextView subtitleTextView;
  @BindView(R.id.format_description) AppCompatTextView formatDescriptionTextView;
  @BindView(R.id.cover) AppCompatImageView cover;

  @BindView(R.id.description_title) View descriptionTitle;
  @BindView(R.id.format_title) View formatTitle;

  private AlertDialog dialog;

  /**
   * Created in onCreate, which the fragment lifecycle runs before onCreateDialog adds the
   * subscription; disposing it in onDestroy stops updates once the fragment is gone.
   */
  private CompositeDisposable compositeDisposable;
  String bookId;

  private NetworkComponent2 networkComponent;
  ResourceIndexRepository resourceIndexRepository;

  public static BookDetailsDialogFragment newInstance(Resource resource) {
    Bundle arguments = new Bundle();
    arguments.putString("id", resource.getId());
    BookDetailsDialogFragment fragment = new BookDetailsDialogFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This relies on the arguments set by newInstance; without them getArguments returns null and
    // this line throws.
    bookId = getArguments().getString("id");
    compositeDisposable = new CompositeDisposable();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    compositeDisposable.dispose();
  }

  @NonNull @Override public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    View view = LayoutInflater.from(getContext())
        .inflate(R.layout.book_details_layout, null, false);
    // Binding happens before the dialog and the subscription are created, because updateDetails
    // writes to these bound views on every emission.
    ButterKnife.bind(this, view);
    dialog = new AlertDialog.Builder(getContext()).setView(view).create();

    networkComponent = ReaderApp.get(getContext()).getNetworkComponent();
    resourceIndexRepository = ReaderApp.get(getContext())
        .getResourceIndexRepository();

    // Each emission is a pair whose first element is the resource; updateDetails runs once per
    // emission, so later changes to the book redraw the dialog.
    compositeDisposable.add(resourceIndexRepository
        .getObservable(new BookWithIdQuery(bookId))
        .subscribe(pair -> updateDetails(pair.first)));
    return dialog;
  }

  /**
   * The cover string picks the source: a path starting with "/storage/" is loaded as a local file,
   * a non-null cover on a "miratia" resource is appended to the covers endpoint and made a full
   * URL by the books API, and every other case, including a null cover, reads the book file's path
   * plus ".png". Each branch shows book_trimmed on error.
   */
  private void loadImage(Resource resource) {
    String cover = resource.getCover();
    if (cover != null && cover.startsWith("/storage/")) {
      Glide.with(getContext())
          .load(new File(cover))
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .error(R.drawable.book_trimmed)
          .into(this.cover);
    } else if (cover != null && resource.getType().equals("miratia")) {
        String coverURL = networkComponent.getBooksAPI().getImageUrl(APIEndpoints.COVERS + cover);

        Glide.with(getContext())
                .load(coverURL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .error(R.drawable.book_trimmed).into(this.cover);
    } else {
      File cover_file = new File(resource.getFile() + ".png");

      Glide.with(getContext())
              .load(cover_file)
              .diskCacheStrategy(DiskCacheStrategy.ALL)
              .error(R.drawable.book_trimmed)
              .into(this.cover);
    }
  }

  private void updateDetails(Resource resource) {
    // Rows from the previous emission are removed first, so repeated updates do not duplicate the
    // table.
    detailsTable.removeAllViews();

    Map<String, String> allMetadata = resource.getMetadata();

    // Description, title and format have their own views below, so those keys are removed from the
    // map returned by getMetadata before rows are built.
    allMetadata.remove("description");
    allMetadata.remove("title");
    allMetadata.remove("format");

    // Both date rows use this output pattern: short month, day, year and 24-hour time joined by
    // "at".
    DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("MMM d, yyyy 'at' HH:mm");
    for (String key : allMetadata.keySet()) {
      // Values that are empty, or the literal text "null" in any case, produce no row.
      if (!TextUtils.isEmpty(allMetadata.get(key)) && !allMetadata.get(key).equalsIgnoreCase("null")) {
        TableRow row = (TableRow) LayoutInflater.from(getContext())
            .inflate(R.layout.book_detail_item, null, false);
        AppCompatTextView metadataKey = row.findViewById(R.id.detail_key);
        AppCompatTextView metadataValue = row.findViewById(R.id.detail_value);

        // getFieldName matches keys case-sensitively, so a key such as "ISBN" gets the
        // metadata_unknown label even though the branches below compare ignoring case.
        metadataKey.setText(getFieldName(key));
        if (key.equalsIgnoreCase("fileSizeBytes") && !TextUtils.isEmpty(allMetadata.get(key))) {
          // The value is parsed as a byte count and turned into readable size text by StorageUtil.
          metadataValue.setText(StorageUtil.readableFileSize(Long.parseLong(allMetadata.get(key))));
        } else if (key.equalsIgnoreCase("creator") && !TextUtils.isEmpty(allMetadata.get(key))) {
          // Slashes separate multiple creators, so "A/B" becomes two lines.
          metadataValue.setText(allMetadata.get(key).replace("/", "\n"));
        } else if (key.equalsIgnoreCase("bookExpiry") && !TextUtils.isEmpty(allMetadata.get(key))) {
          // The shown expiry comes from resource.getBookExpiry, not from the map value. It is
          // parsed first as an ISO date-time with milliseconds and, if that format rejects it,
          // again without milliseconds, both in the Europe/London zone.
          DateTime dateTime;
          try {
            dateTime = ISODateTimeFormat.dateHourMinuteSecondMillis()
                .withZone(DateTimeZone.forID("Europe/London"))
                .parseDateTime(resource.getBookExpiry());
          } catch (IllegalArgumentException e) {
            dateTime = ISODateTimeFormat.dateHourMinuteSecond()
                .withZone(DateTimeZone.forID("Europe/London"))
                .parseDateTime(resource.getBookExpiry());
          }
          metadataValue.setText(dateTime.toString(dateTimeFormatter));
        } else if (key.equalsIgnoreCase("lastAccess") && !TextUtils.isEmpty(allMetadata.get(key))) {
          // lastAccess holds epoch milliseconds and is rendered in the device's default time zone.
          long lastAccess = Long.parseLong(allMetadata.get(key));
          metadataValue.setText(new DateTime(lastAccess).toString(dateTimeFormatter));
        } else {
          // Other values are treated as HTML; Android N and later take the mode flag, while older
          // versions use the one-argument overload.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            metadataValue.setText(Html.fromHtml(allMetadata.get(key), Html.FROM_HTML_MODE_LEGACY));
          } else {
            metadataValue.setText(Html.fromHtml(allMetadata.get(key)));
          }
        }
        detailsTable.addView(row);
      }
    }

    loadImage(resource);
    // The description title and text are shown together only when the description is non-empty.
    if (!TextUtils.isEmpty(resource.getDescription())) {
      descriptionTextView.setText(resource.getDescription());
      descriptionTitle.setVisibility(View.VISIBLE);
      descriptionTextView.setVisibility(View.VISIBLE);
    } else {
      descriptionTitle.setVisibility(View.GONE);
      descriptionTextView.setVisibility(View.GONE);
    }
    titleTextView.setText(resource.getTitle());
    // When creator is empty, the subtitle keeps whatever text it already had.
    if (!TextUtils.isEmpty(resource.getCreator())) {
      subtitleTextView.setText(resource.getCreator().replace("/", "\n"));
    }

    // Matches "pdf"/"application/pdf" and "epub"/"application/epub+zip" ignoring case. Any other
    // non-empty format hides the format views.
    if (!TextUtils.isEmpty(resource.getFormat())) {
      formatTitle.setVisibility(View.VISIBLE);
      formatDescriptionTextView.setVisibility(View.VISIBLE);
      if (resource.getFormat().equalsIgnoreCase("pdf") || resource.getFormat().equalsIgnoreCase("application/pdf")) {
        formatDescriptionTextView.setText(R.string.pdf_format_description);
      } else if (resource.getFormat().equalsIgnoreCase("epub") || resource.getFormat().equalsIgnoreCase("application/epub+zip")) {
        formatDescriptionTextView.setText(R.string.epub_format_description);
      } else {
        formatTitle.setVisibility(View.GONE);
        formatDescriptionTextView.setVisibility(View.GONE);
      }
    } else {
      formatTitle.setVisibility(View.GONE);
      formatDescriptionTextView.setVisibility(View.GONE);
    }
  }

  /**
   * Maps a metadata key to its label string; any unlisted key gets metadata_unknown.
   */
  @StringRes private int getFieldName(String key) {
    switch (key) {
      case "isbn":
        return R.string.metadata_isbn;
      case "title":
        return R.string.metadata_title;
      case "subtitle":
        return R.string.metadata_subtitle;
      case "creator":
        return R.string.metadata_creator;
      case "year":
        return R.string.metadata_year;
      case "publisher":
        return R.string.metadata_publisher;
      case "format":
        return R.string.metadata_format;
      case "encryption":
        return R.string.metadata_encryption;
      case "price":
        return R.string.metadata_price;
      case "currency":
        return R.string.metadata_currency;
      case "fileSizeBytes":
        return R.string.metadata_file_size;
      case "lastAccess":
        return R.string.metadata_last_access;
      case "bookExpiry":
        return R.string.metadata_book_expiry;
      default:
        return R.string.metadata_unknown;
    }
  }
}
