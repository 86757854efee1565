/*
 * Displays one bookshelf entry and keeps its expiry message current. setItem fills the text
 * fields, then setExpiry works out the time left and sets the expired flag, loadImage picks a
 * cover source, and loadState checks that flag before the download status, so setExpiry must run
 * before loadState. While expiry is near, a java.util.Timer re-runs setItem after a day, an hour
 * or a minute, posting back to the UI thread through the card view; cancelTimer lets the adapter
 * stop it on detach. Card and options clicks arrive through the view binding and go to the
 * adapter's listeners with the bound book.
 */
package com.miratia.app.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solvavia.miratia.R;
import com.instacart.library.truetime.TrueTimeRx;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.Resource;
import com.miratia.app.network.APIEndpoints;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.utils.StorageUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.format.ISODateTimeFormat;

public class BookshelfBookViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, DisableableViewHolder {

    /**
     * Filled by the binding class reached through ButterKnife.bind in the constructor; all are
     * null again after unbind.
     */
    @BindView(R.id.cover) AppCompatImageView coverImageView;
    @BindView(R.id.card) View cardView;
    @BindView(R.id.download_progress) ProgressBar downloadProgress;
    @BindView(R.id.book_title) AppCompatTextView bookTitle;
    @BindView(R.id.book_author) AppCompatTextView bookAuthor;
    @BindView(R.id.book_type) AppCompatTextView bookType;
    @BindView(R.id.download_info) AppCompatTextView downloadInfo;
    @BindView(R.id.options_button) AppCompatImageButton optionsButton;
    @BindView(R.id.download_status) AppCompatImageView downloadStatus;
    @BindView(R.id.bottom_message) AppCompatTextView bottomMessage;

    /**
     * Set by setItem; clicks, menus, getResourceId and timer tasks all read this field, so nothing
     * here works before the first bind.
     */
    private Resource book;
    private final NetworkComponent2 networkComponent;
    private final BookshelfAdapter.BookshelfBookListener bookshelfBookListener;
    private final BookshelfAdapter.BookshelfContextListener bookshelfContextListener;
    private final Context context;

    /**
     * At most one refresh is pending, since setExpiry cancels the previous timer before a new one
     * is created.
     */
    private Timer timer;
    /**
     * Set by setExpiry and read by loadState; true once no whole minute is left before the expiry
     * time.
     */
    private boolean expired;

    BookshelfBookViewHolder(View view, BookshelfAdapter.BookshelfBookListener bookshelfBookListener,
                            BookshelfAdapter.BookshelfContextListener bookshelfContextListener) {
        super(view);
        // Resolved once per holder; used only to build remote cover URLs.
        networkComponent = ReaderApp.get(view.getContext()).getNetworkComponent();
        // Must run before anything touches the bound view fields.
        ButterKnife.bind(this, view);
        this.bookshelfBookListener = bookshelfBookListener;
        this.bookshelfContextListener = bookshelfContextListener;
        context = view.getContext();
    }

    public void setItem(Resource book) {
        this.book = book;
        this.bookAuthor.setText(book.getCreator());
        this.bookTitle.setText(book.getTitle());
        this.bookType.setText(book.getFormatVersionDescription());
        setExpiry();
        loadImage();
        loadState();
    }

    private void setExpiry() {
        // Each bind clears the old timer and resets message, flag and card state, since a recycled
        // holder may still show a previous book's expired look.
        if (timer != null) {
            timer.cancel();
        }
        this.bottomMessage.setVisibility(View.VISIBLE);
        expired = false;
        this.cardView.setEnabled(true);

        // No expiry string means the book does not expire: the message stays hidden and no timer
        // is set.
        if (TextUtils.isEmpty(book.getBookExpiry())) {
            this.bottomMessage.setVisibility(View.GONE);
            return;
        }

        DateTime now;
        // Network-synced time from TrueTimeRx is preferred; it throws IllegalStateException before
        // it has synced, and the device clock is used instead.
        try {
            now = new DateTime(TrueTimeRx.now());
        } catch (IllegalStateException e) {
            now = DateTime.now();
        }

        DateTime expiryDateTime;
        // The expiry string is read as London local time, first with milliseconds and, if that
        // pattern rejects it, without them; a string matching neither still throws from the second
        // parse.
        try {
            expiryDateTime = ISODateTimeFormat.dateHourMinuteSecondMillis().withZone(DateTimeZone.forID("Europe/London")).parseDateTime(book.getBookExpiry());
        } catch (IllegalArgumentException e) {
            expiryDateTime = ISODateTimeFormat.dateHourMinuteSecond().withZone(DateTimeZone.forID("Europe/London")).parseDateTime(book.getBookExpiry());
        }

        // Whole days only: 2 days 5 hours left gives 2, shown in days with a refresh in 24 hours,
        // while 20 hours left gives 0 and falls to the hours check.
        int days = Days.daysBetween(now, expiryDateTime).getDays();
        // Beyond 30 days the message is hidden but there is no return, so the hours branch below
        // still sets its text, unseen, and schedules an hourly refresh.
        if (days > 30) {
            this.bottomMessage.setVisibility(View.GONE);
        } else if (days > 0) {
            this.bottomMessage.setText(context.getString(R.string.resource_expires_in_days, days));
            setTimer(() -> setItem(book), 24 * 60 * 60 * 1000);
            return;
        }

        // Example: 5 hours 40 minutes left gives 5 hours and a re-check in one hour; 40 minutes
        // gives 0 and moves on to minutes.
        int hours = Hours.hoursBetween(now, expiryDateTime).getHours();
        if (hours > 0) {
            this.bottomMessage.setText(context.getString(R.string.resource_expires_in_hours, hours));
            setTimer(() -> setItem(book), 60 * 60 * 1000);
            return;
        }

        int minutes = Minutes.minutesBetween(now, expiryDateTime).getMinutes();
        if (minutes > 0) {
            this.bottomMessage.setText(context.getString(R.string.resource_expires_in_minutes, minutes));
            setTimer(() -> setItem(book), 60 * 1000);
            return;
        }

        // Reached when under one minute is left or the time has already passed; the card is
        // disabled and loadState then hides every download indicator.
        expired = true;
        this.cardView.setEnabled(false);
        this.bottomMessage.setText(context.getString(R.string.resource_expired));
    }

    private void setTimer(Runnable task, long delay) {
        // The task runs on the Timer's own thread, so it is posted to the card view to re-bind on
        // the UI thread; the lambda reads the book field when it runs.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cardView.post(task);
            }
        }, delay);
    }

    private void loadState() {
        // Expiry outranks download state; the other branches compare the status string exactly,
        // and any value not listed, such as downloaded, counts as ready.
        if (expired) {
            this.downloadProgress.setVisibility(View.GONE);
            this.downloadInfo.setVisibility(View.GONE);
            this.downloadStatus.setVisibility(View.GONE);
            this.cardView.setContentDescription(context.getString(R.string.library_content_description_expired, book.getTitle()));
        } else if (book.getDownloadStatus().equals("queued")) {
            this.downloadProgress.setVisibility(View.GONE);
            this.downloadProgress.setIndeterminate(true);
            this.downloadInfo.setVisibility(View.GONE);
            this.downloadStatus.setImageResource(R.drawable.ic_watch_later_black_24dp);
            this.downloadStatus.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.m_primary_colour)));
            this.downloadStatus.setVisibility(View.VISIBLE);
            this.cardView.setContentDescription(context.getString(R.string.library_content_description_download_queued, book.getTitle()));
        } else if (book.getDownloadStatus().equals("error")) {
            this.downloadProgress.setVisibility(View.GONE);
            this.downloadInfo.setVisibility(View.GONE);
            this.downloadStatus.setVisibility(View.VISIBLE);
            this.downloadStatus.setImageResource(R.drawable.ic_error_outline_purple_24dp);
            this.downloadStatus.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.m_warning)));
            this.cardView.setContentDescription(context.getString(R.string.library_content_description_download_error, book.getTitle()));
        } else if (book.getDownloadStatus().equals("pending")) {
            this.downloadProgress.setVisibility(View.GONE);
            // The size label appears only for a known, positive size.
            if (book.getFileSizeBytes() != null && book.getFileSizeBytes().intValue() > 0) {
                this.downloadInfo.setText(StorageUtil.readableFileSize(book.getFileSizeBytes().intValue()));
                this.downloadInfo.setVisibility(View.VISIBLE);
            } else {
                this.downloadInfo.setVisibility(View.GONE);
            }
            this.downloadStatus.setVisibility(View.VISIBLE);
            this.downloadStatus.setImageResource(R.drawable.ic_file_download_black_24dp);
            this.downloadStatus.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.m_primary_colour)));
            this.cardView.setContentDescription(context.getString(R.string.library_content_description_download, book.getTitle()));
        } else if (book.getDownloadStatus().equals("downloading")) {
            this.downloadProgress.setVisibility(View.VISIBLE);
            this.downloadStatus.setVisibility(View.GONE);
            this.downloadProgress.setIndeterminate(false);
            // Example: a progress of 0.456 puts 4560 on the bar, shows 45% and gives a content
            // description value of 40, because that value is truncated to tens.
            this.downloadProgress.setProgress((int) (book.getProgress() * 10000));
            this.downloadInfo.setVisibility(View.VISIBLE);
            this.downloadInfo.setText(String.format("%d%%", (int) (book.getProgress() * 100)));
            int contentDescriptionProgress = (int) (book.getProgress() * 10) * 10;
            this.cardView.setContentDescription(context.getString(R.string.library_content_description_download_progress, book.getTitle(), contentDescriptionProgress));
        } else {
            this.downloadProgress.setVisibility(View.GONE);
            this.downloadInfo.setVisibility(View.GONE);
            this.downloadStatus.setVisibility(View.GONE);
            this.cardView.setContentDescription(context.getString(R.string.library_content_description_ready, book.getTitle()));
        }
    }

    private void loadImage() {
        // Cover sources in order: a path under /storage/ read from disk, a remote cover for
        // miratia books with a non-null cover built from the covers endpoint, a PNG beside the
        // book file, then the built-in placeholder, which is also the error image for the first
        // three.
        String cover = book.getCover();
        if (cover != null && cover.startsWith("/storage/")) {
            Glide.with(context)
                    .load(new File(cover))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.book_trimmed)
                    .into(coverImageView);
        } else if (cover != null && book.getType().equals("miratia")) {
            String coverUri = networkComponent.getBooksAPI().getImageUrl(APIEndpoints.COVERS + cover);
            Glide.with(context)
                    .load(coverUri)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .error(R.drawable.book_trimmed)
                    .into(coverImageView);
        } else {
            // Looks for the book file's path with .png appended; a null cover of any type ends up
            // here.
            File cached = new File(book.getFile() + ".png");
            if (cached.exists()) {
                Glide.with(context)
                        .load(cached)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.book_trimmed)
                        .into(coverImageView);
            } else {
                Glide.with(context)
                        .load(R.drawable.book_trimmed)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(coverImageView);
            }
        }
    }

    /**
     * Reached through the binding's debounced listener on the card.
     */
    @OnClick(R.id.card)
    public void onClickedItem(View view) {
        bookshelfBookListener.onBookSelected(book);
    }

    @OnClick(R.id.options_button)
    public void onClickedOptions(View view) {
        // The menu is rebuilt on each tap from the book's current type and status.
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.book_menu, popup.getMenu());

        // Downloaded store books are only removed from the device
        if (book.getType().equalsIgnoreCase("miratia") &&
                book.getDownloadStatus().equalsIgnoreCase("downloaded")) {
            popup.getMenu().findItem(R.id.remove_book).setTitle("Remove from device");
        }

        // Exactly one of remove and cancel-download is shown: cancel while the book is downloading
        // or queued, remove otherwise; these checks ignore case, unlike loadState.
        if (book.getDownloadStatus().equalsIgnoreCase("downloading") ||
                book.getDownloadStatus().equalsIgnoreCase("queued")) {
            popup.getMenu().findItem(R.id.remove_book).setVisible(false);
        } else {
            popup.getMenu().findItem(R.id.cancel_download).setVisible(false);
        }

        // Every item click is reported as handled, including ids not matched below.
        popup.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.book_information:
                    bookshelfBookListener.onOpenBookInfo(book);
                    break;
                case R.id.remove_book:
                    bookshelfBookListener.onRemoveBook(book);
                    break;
                case R.id.cancel_download:
                    bookshelfBookListener.onCancelDownload(book);
                    break;
                default:
                    break;
            }
            return true;
        });
        popup.show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Relays to the adapter's context listener with the bound book.
        bookshelfContextListener.onContextMenu(menu, v, menuInfo, book);
    }

    /**
     * Called by the adapter when the row leaves the window; the field keeps the cancelled timer,
     * and the next setExpiry cancels it again with no effect.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Id of the book from the latest setItem.
     */
    public String getResourceId() {
        return book.getId();
    }

    /**
     * On the tablet layout, whose root id is tablet_book, each direct child is cast to ViewGroup
     * and the paint goes one level further down; otherwise each direct child gets a hardware layer
     * composited with the paint, so its alpha or colour filter applies to that whole child.
     */
    @Override
    public void setPaint(Paint paint) {
        ViewGroup viewGroup = (ViewGroup) this.itemView;
        if (this.itemView.getId() == R.id.tablet_book) {
            int count = viewGroup.getChildCount();
            for(int i=0; i<count; i++)
                setPaintRecursive((ViewGroup) viewGroup.getChildAt(i), paint);
        } else {
            int chindCount = viewGroup.getChildCount();
            for(int i=0; i<chindCount; i++)
                viewGroup.getChildAt(i).setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    /**
     * Gives a hardware layer with the paint to each direct child that is itself a ViewGroup; plain
     * views are left as they are and deeper levels are not visited.
     */
    private void setPaintRecursive(ViewGroup viewGroup, Paint paint) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                viewGroup.getChildAt(i).setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        }
    }
}
