/*
 * Persists one annotation on a book as a Realm object and lets it move between Android components
 * as a Parcelable. Every public getter and setter goes through the realmGet$/realmSet$ accessors.
 * When the instance is a managed Realm proxy, the proxy's overrides of those accessors serve reads
 * and writes instead of the plain fields. The Parcel constructor and writeToParcel must keep the
 * same field order. Position lookups choose among several stored position strings by book type,
 * and isWithinBounds compares the chosen CFI positions with a range.
 */
package com.miratia.app.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miratia.app.cfi.CFI;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_miratia_app_models_MiratiaAnnotationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Implements Annotation for reader-facing methods such as getStartBookmark and isWithinBounds, and
 * implements the proxy interface whose realmGet$/realmSet$ methods sit at the end of the class.
 */
public class MiratiaAnnotation extends RealmObject implements Annotation, Parcelable,
        com_miratia_app_models_MiratiaAnnotationRealmProxyInterface {
    /**
     * ID, BOOK and STATUS equal the names of the id, book and status fields, so they can name
     * those fields in queries.
     */
    public static final String ID = "id";
    /**
     * Sync-state values for the status field: SYNCED is 0, and the pending values CREATE_PENDING,
     * UPDATE_PENDING and DELETE_PENDING are 1, 2 and 3.
     */
    public static final int SYNCED = 0;
    public static final int CREATE_PENDING = 1;
    public static final int UPDATE_PENDING = 2;
    public static final String BOOK = "book";
    public static final String STATUS = "status";
    public static final int DELETE_PENDING = 3;

    /**
     * The id is the primary key, so each stored annotation needs a distinct id.
     */
    @PrimaryKey
    private String id;
    private long time;
    private int page;
    private String startPos;
    private String endPos;
    /**
     * For PDF, these Adobe positions win over startPos/endPos whenever they are non-empty.
     */
    private String startPosAdobe;
    private String endPosAdobe;
    /**
     * For ePub, these CFIs are used only while the matching rmsdk CFI is empty.
     */
    private String startPosCfi;
    private String endPosCfi;
    private String rmsdkStartPosCfi;
    private String rmsdkEndPosCfi;
    private String noteText;
    private String noteType;
    private String excerpt;
    private String colour;
    private String pageName;
    private String bookType; //PDF document or ePub
    private int status; // sync state: SYNCED or one of the *_PENDING values
    /**
     * Boxed so that an absent version stays null; the parcel code writes a presence byte ahead of
     * it.
     */
    private Integer version; //Miratia annotation version
    private String user;
    private String book;
    /**
     * Tri-state (null, true, false), carried through the parcel as the bytes 0, 1 and 2.
     */
    private Boolean publicFlag;
    private String sharingData;
    private String emailTo;
    private String shareWith;

    /**
     * Realm creates instances through this no-argument constructor; when the instance is a proxy
     * subclass, it first injects the proxy's object context.
     */
    public MiratiaAnnotation() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must go at the same position in the other, or every later value is read misaligned.
     */
    protected MiratiaAnnotation(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(in.readString());
        realmSet$time(in.readLong());
        realmSet$page(in.readInt());
        realmSet$startPos(in.readString());
        realmSet$endPos(in.readString());
        realmSet$startPosAdobe(in.readString());
        realmSet$endPosAdobe(in.readString());
        realmSet$startPosCfi(in.readString());
        realmSet$endPosCfi(in.readString());
        realmSet$rmsdkStartPosCfi(in.readString());
        realmSet$rmsdkEndPosCfi(in.readString());
        realmSet$noteText(in.readString());
        realmSet$noteType(in.readString());
        realmSet$excerpt(in.readString());
        realmSet$colour(in.readString());
        realmSet$pageName(in.readString());
        realmSet$bookType(in.readString());
        realmSet$status(in.readInt());
        // Version carries a presence byte: 0 means null, and any other value means an int follows.
        if (in.readByte() == 0) {
            realmSet$version(null);
        } else {
            realmSet$version(in.readInt());
        }
        realmSet$user(in.readString());
        realmSet$book(in.readString());
        byte tmpPublicFlag = in.readByte();
        // Byte 0 restores null, 1 restores true, and any other value (2 as written) restores
        // false.
        realmSet$publicFlag(tmpPublicFlag == 0 ? null : tmpPublicFlag == 1);
        realmSet$sharingData(in.readString());
        realmSet$emailTo(in.readString());
        realmSet$shareWith(in.readString());
    }

    /**
     * Writes through the accessors so that a managed proxy's current values are captured.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$id());
        dest.writeLong(realmGet$time());
        dest.writeInt(realmGet$page());
        dest.writeString(realmGet$startPos());
        dest.writeString(realmGet$endPos());
        dest.writeString(realmGet$startPosAdobe());
        dest.writeString(realmGet$endPosAdobe());
        dest.writeString(realmGet$startPosCfi());
        dest.writeString(realmGet$endPosCfi());
        dest.writeString(realmGet$rmsdkStartPosCfi());
        dest.writeString(realmGet$rmsdkEndPosCfi());
        dest.writeString(realmGet$noteText());
        dest.writeString(realmGet$noteType());
        dest.writeString(realmGet$excerpt());
        dest.writeString(realmGet$colour());
        dest.writeString(realmGet$pageName());
        dest.writeString(realmGet$bookType());
        dest.writeInt(realmGet$status());
        // For example, version 5 becomes the byte 1 followed by the int 5, while null becomes a
        // single 0 byte with no int.
        if (realmGet$version() == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(realmGet$version());
        }
        dest.writeString(realmGet$user());
        dest.writeString(realmGet$book());
        // 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (realmGet$publicFlag() == null ? 0 : realmGet$publicFlag() ? 1 : 2));
        dest.writeString(realmGet$sharingData());
        dest.writeString(realmGet$emailTo());
        dest.writeString(realmGet$shareWith());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR to rebuild instances, and it does so through the Parcel
     * constructor above.
     */
    public static final Creator<MiratiaAnnotation> CREATOR = new Creator<MiratiaAnnotation>() {
        @Override
        public MiratiaAnnotation createFromParcel(Parcel in) {
            return new MiratiaAnnotation(in);
        }

        @Override
        public MiratiaAnnotation[] newArray(int size) {
            return new MiratiaAnnotation[size];
        }
    };

    @Override
    public String getId() {
        return realmGet$id();
    }

    /**
     * Picks the start position by the lowercased bookType. "PDF" or "pdf" returns startPosAdobe
     * when it is non-empty, otherwise startPos. "epub" returns getStartPosCfi, which may be the
     * rmsdk CFI. Any other type returns null. bookType must be non-null because it is lowercased
     * before the switch.
     */
    @Override
    public String getStartBookmark() {
        switch (realmGet$bookType().toLowerCase()) {
            case "pdf":
                if (!TextUtils.isEmpty(getStartPosAdobe())) {
                    return getStartPosAdobe();
                }
                return getStartPos();
            case "epub":
                return getStartPosCfi();
        }
        return null;
    }

    /**
     * Mirrors getStartBookmark for the end position, so both ends of an annotation come from the
     * same kind of source.
     */
    @Override
    public String getEndBookmark() {
        switch (realmGet$bookType().toLowerCase()) {
            case "pdf":
                if (!TextUtils.isEmpty(getEndPosAdobe())) {
                    return getEndPosAdobe();
                }
                return getEndPos();
            case "epub":
                return getEndPosCfi();
        }
        return null;
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public long getTime() {
        return realmGet$time();
    }

    public void setTime(long time) {
        realmSet$time(time);
    }

    @Override
    public int getPage() {
        return realmGet$page();
    }

    public void setPage(int page) {
        realmSet$page(page);
    }

    public String getStartPos() {
        return realmGet$startPos();
    }

    public void setStartPos(String startPos) {
        realmSet$startPos(startPos);
    }

    public String getEndPos() {
        return realmGet$endPos();
    }

    public void setEndPos(String endPos) {
        realmSet$endPos(endPos);
    }

    public String getStartPosAdobe() {
        return realmGet$startPosAdobe();
    }

    public void setStartPosAdobe(String startPosAdobe) {
        realmSet$startPosAdobe(startPosAdobe);
    }


    public String getEndPosAdobe() {
        return realmGet$endPosAdobe();
    }

    public void setEndPosAdobe(String endPosAdobe) {
        realmSet$endPosAdobe(endPosAdobe);
    }

    /**
     * Prefers rmsdkStartPosCfi whenever it is non-empty (TextUtils.isEmpty treats null and ""
     * alike) and falls back to startPosCfi. setStartPosCfi changes only the fallback, so it has no
     * visible effect here while the rmsdk value is set.
     */
    public String getStartPosCfi() {
        if (!TextUtils.isEmpty(realmGet$rmsdkStartPosCfi())) {
            return realmGet$rmsdkStartPosCfi();
        }
        return realmGet$startPosCfi();
    }

    public void setStartPosCfi(String startPosCfi) {
        realmSet$startPosCfi(startPosCfi);
    }

    /**
     * Uses the same preference as getStartPosCfi, applied to the end: the rmsdk CFI when
     * non-empty, otherwise endPosCfi.
     */
    public String getEndPosCfi() {
        if (!TextUtils.isEmpty(realmGet$rmsdkEndPosCfi())) {
            return realmGet$rmsdkEndPosCfi();
        }
        return realmGet$endPosCfi();
    }

    public void setEndPosCfi(String endPosCfi) {
        realmSet$endPosCfi(endPosCfi);
    }

    public String getRmsdkStartPosCfi() {
        return realmGet$rmsdkStartPosCfi();
    }

    public void setRmsdkStartPosCfi(String rmsdkStartPosCfi) {
        realmSet$rmsdkStartPosCfi(rmsdkStartPosCfi);
    }

    public String getRmsdkEndPosCfi() {
        return realmGet$rmsdkEndPosCfi();
    }

    public void setRmsdkEndPosCfi(String rmsdkEndPosCfi) {
        realmSet$rmsdkEndPosCfi(rmsdkEndPosCfi);
    }

    public String getNoteText() {
        return realmGet$noteText();
    }

    public void setNoteText(String noteText) {
        realmSet$noteText(noteText);
    }

    @Override
    public String getNoteType() {
        return realmGet$noteType();
    }

    public void setNoteType(String noteType) {
        realmSet$noteType(noteType);
    }

    @Override
    public String getExcerpt() {
        return realmGet$excerpt();
    }

    /**
     * getNote is the Annotation-facing name for the note text; it reads the same field as
     * getNoteText.
     */
    @Override
    public String getNote() {
        return getNoteText();
    }

    public void setExcerpt(String excerpt) {
        realmSet$excerpt(excerpt);
    }

    @Override
    public String getColour() {
        return realmGet$colour();
    }

    @Override
    public void setColour(String colour) {
        realmSet$colour(colour);
    }

    public String getPageName() {
        return realmGet$pageName();
    }

    public void setPageName(String pageName) {
        realmSet$pageName(pageName);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public Integer getVersion() {
        return realmGet$version();
    }

    public void setVersion(Integer version) {
        realmSet$version(version);
    }

    public String getUser() {
        return realmGet$user();
    }

    public void setUser(String user) {
        realmSet$user(user);
    }

    public String getBookType() {
        return realmGet$bookType();
    }

    public void setBookType(String bookType) {
        realmSet$bookType(bookType);
    }

    public String getBook() {
        return realmGet$book();
    }

    public void setBook(String book) {
        realmSet$book(book);
    }

    public Boolean getPublicFlag() {
        return realmGet$publicFlag();
    }

    public void setPublicFlag(Boolean publicFlag) {
        realmSet$publicFlag(publicFlag);
    }

    public String getSharingData() {
        return realmGet$sharingData();
    }

    public void setSharingData(String sharingData) {
        realmSet$sharingData(sharingData);
    }

    public String getEmailTo() {
        return realmGet$emailTo();
    }

    public void setEmailTo(String emailTo) {
        realmSet$emailTo(emailTo);
    }

    public String getShareWith() {
        return realmGet$shareWith();
    }

    public void setShareWith(String shareWith) {
        realmSet$shareWith(shareWith);
    }

    /**
     * The modification date is the stored time value; there is no separate field for it.
     */
    @Override
    public long getDateModified() {
        return getTime();
    }

    /**
     * Always builds the CFIs from getStartPosCfi and getEndPosCfi, whatever bookType is. Returns
     * true when the annotation's start or its end falls inside the bookmark range.
     */
    @Override
    public boolean isWithinBounds(CFI bookmarkStart, CFI bookmarkEnd, boolean within) {
        CFI startAnn = new CFI(getStartPosCfi());
        CFI endAnn = new CFI(getEndPosCfi());

        // A reversed range collapses to the single point bookmarkStart. For example, a start of C
        // and an end of B, where B comes before C, becomes [C, C].
        if (bookmarkEnd.compareTo(bookmarkStart) < 0) {
            bookmarkEnd = bookmarkStart;
        }

        // With within=true, the range end is inclusive, so an annotation starting exactly at
        // bookmarkEnd matches. With within=false, the endpoint must lie strictly before
        // bookmarkEnd, so that same annotation does not match. Both modes include bookmarkStart
        // itself.
        if (within) {
            return (bookmarkStart.compareTo(startAnn) <= 0 && bookmarkEnd.compareTo(startAnn) >= 0)
                    || (bookmarkStart.compareTo(endAnn) <= 0 && bookmarkEnd.compareTo(endAnn) >= 0);
        } else {
            return (bookmarkStart.compareTo(startAnn) <= 0 && bookmarkEnd.compareTo(startAnn) > 0)
                    || (bookmarkStart.compareTo(endAnn) <= 0 && bookmarkEnd.compareTo(endAnn) > 0);
        }
    }

    /**
     * Defaults to the exclusive-end check.
     */
    @Override
    public boolean isWithinBounds(CFI bookmarkStart, CFI bookmarkEnd) {
        return isWithinBounds(bookmarkStart, bookmarkEnd, false);
    }

    /**
     * True only when publicFlag is exactly TRUE (null counts as false) and sharingData is present
     * and does not start with "shared by you" in any letter case. For example, "Shared By You"
     * gives false.
     */
    public boolean isSharedWithMe() {
        return Boolean.TRUE.equals(getPublicFlag()) &&
                (getSharingData() != null
                        && !getSharingData().toLowerCase().startsWith("shared by you"));
    }

    /**
     * Compares the resolved bookmarks case-insensitively. It returns false when either is null,
     * such as for an annotation of an unrecognised bookType.
     */
    @Override
    public boolean sameStartEnd() {
        return getStartBookmark() != null && getEndBookmark() != null && getStartBookmark().equalsIgnoreCase(getEndBookmark());
    }

    /**
     * The realmGet$/realmSet$ methods from here on read and write the plain fields for unmanaged
     * instances; a managed proxy overrides them, which is why every public accessor routes through
     * them.
     */
    @Override
    public String realmGet$book() {
        return book;
    }

    @Override
    public String realmGet$bookType() {
        return bookType;
    }

    @Override
    public String realmGet$colour() {
        return colour;
    }

    @Override
    public String realmGet$emailTo() {
        return emailTo;
    }

    @Override
    public String realmGet$endPos() {
        return endPos;
    }

    @Override
    public String realmGet$endPosAdobe() {
        return endPosAdobe;
    }

    @Override
    public String realmGet$endPosCfi() {
        return endPosCfi;
    }

    @Override
    public String realmGet$excerpt() {
        return excerpt;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$noteText() {
        return noteText;
    }

    @Override
    public String realmGet$noteType() {
        return noteType;
    }

    @Override
    public int realmGet$page() {
        return page;
    }

    @Override
    public String realmGet$pageName() {
        return pageName;
    }

    @Override
    public Boolean realmGet$publicFlag() {
        return publicFlag;
    }

    @Override
    public String realmGet$rmsdkEndPosCfi() {
        return rmsdkEndPosCfi;
    }

    @Override
    public String realmGet$rmsdkStartPosCfi() {
        return rmsdkStartPosCfi;
    }

    @Override
    public String realmGet$shareWith() {
        return shareWith;
    }

    @Override
    public String realmGet$sharingData() {
        return sharingData;
    }

    @Override
    public String realmGet$startPos() {
        return startPos;
    }

    @Override
    public String realmGet$startPosAdobe() {
        return startPosAdobe;
    }

    @Override
    public String realmGet$startPosCfi() {
        return startPosCfi;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public String realmGet$user() {
        return user;
    }

    @Override
    public Integer realmGet$version() {
        return version;
    }

    @Override
    public void realmSet$book(String book) {
        this.book = book;
    }

    @Override
    public void realmSet$bookType(String bookType) {
        this.bookType = bookType;
    }

    @Override
    public void realmSet$colour(String colour) {
        this.colour = colour;
    }

    @Override
    public void realmSet$emailTo(String emailTo) {
        this.emailTo = emailTo;
    }

    @Override
    public void realmSet$endPos(String endPos) {
        this.endPos = endPos;
    }

    @Override
    public void realmSet$endPosAdobe(String endPosAdobe) {
        this.endPosAdobe = endPosAdobe;
    }

    @Override
    public void realmSet$endPosCfi(String endPosCfi) {
        this.endPosCfi = endPosCfi;
    }

    @Override
    public void realmSet$excerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$noteText(String noteText) {
        this.noteText = noteText;
    }

    @Override
    public void realmSet$noteType(String noteType) {
        this.noteType = noteType;
    }

    @Override
    public void realmSet$page(int page) {
        this.page = page;
    }

    @Override
    public void realmSet$pageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void realmSet$publicFlag(Boolean publicFlag) {
        this.publicFlag = publicFlag;
    }

    @Override
    public void realmSet$rmsdkEndPosCfi(String rmsdkEndPosCfi) {
        this.rmsdkEndPosCfi = rmsdkEndPosCfi;
    }

    @Override
    public void realmSet$rmsdkStartPosCfi(String rmsdkStartPosCfi) {
        this.rmsdkStartPosCfi = rmsdkStartPosCfi;
    }

    @Override
    public void realmSet$shareWith(String shareWith) {
        this.shareWith = shareWith;
    }

    @Override
    public void realmSet$sharingData(String sharingData) {
        this.sharingData = sharingData;
    }

    @Override
    public void realmSet$startPos(String startPos) {
        this.startPos = startPos;
    }

    @Override
    public void realmSet$startPosAdobe(String startPosAdobe) {
        this.startPosAdobe = startPosAdobe;
    }

    @Override
    public void realmSet$startPosCfi(String startPosCfi) {
        this.startPosCfi = startPosCfi;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }

    @Override
    public void realmSet$user(String user) {
        this.user = user;
    }

    @Override
    public void realmSet$version(Integer version) {
        this.version = version;
    }
}
