/*
 * Holds one reader annotation for a sideloaded book, both as a Realm record and as a Parcelable
 * that can be passed between Android components. Every public getter, setter and the parcel round
 * trip goes through the realmGet$/realmSet$ accessors rather than the fields, so a Realm proxy
 * subclass that overrides those accessors sees every read and write. The book type string picks
 * whether the Adobe positions (PDF) or the CFI positions (EPUB) act as the start and end
 * bookmarks. Range checks parse the stored CFI positions and test them against a caller's range.
 */
package com.miratia.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.miratia.app.cfi.CFI;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_miratia_app_models_SideloadedAnnotationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class SideloadedAnnotation extends RealmObject implements Annotation, Parcelable,
    com_miratia_app_models_SideloadedAnnotationRealmProxyInterface {

  /**
   * String constants equal to the names of the id and book fields.
   */
  public static final String ID = "id";
  public static final String BOOK = "book";

  /**
   * Rebuilds an annotation through the protected Parcel constructor, which must read values in the
   * same order writeToParcel wrote them.
   */
  public static final Creator<SideloadedAnnotation> CREATOR = new Creator<SideloadedAnnotation>() {
    @Override
    public SideloadedAnnotation createFromParcel(Parcel in) {
      return new SideloadedAnnotation(in);
    }

    @Override
    public SideloadedAnnotation[] newArray(int size) {
      return new SideloadedAnnotation[size];
    }
  };
  /**
   * Realm keeps primary keys unique, so two annotations with the same id cannot both be stored in
   * one Realm.
   */
  @PrimaryKey
  private String id;
  private long time;
  private int page;
  private String startPosAdobe; // used by PDF
  private String endPosAdobe;
  private String startPosCfi; // used by epub
  private String endPosCfi;
  private String noteText;
  private String noteType;
  private String excerpt;
  private String colour;
  private String pageName;
  /**
   * Must be non-null before getStartBookmark, getEndBookmark or sameStartEnd run, because they
   * call toLowerCase on it; "PDF" and "pdf" are treated alike.
   */
  private String bookType;
  private String book;

  /**
   * Realm needs a public no-argument constructor; the proxy check only injects a context when
   * Realm itself created the instance as a proxy subclass.
   */
  public SideloadedAnnotation() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  /**
   * Reads the fourteen values in exactly the order writeToParcel writes them (id, time, page, then
   * the strings); Parcel has no field names, so reordering either side silently shifts values into
   * the wrong fields.
   */
  protected SideloadedAnnotation(Parcel in) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$id(in.readString());
    realmSet$time(in.readLong());
    realmSet$page(in.readInt());
    realmSet$startPosAdobe(in.readString());
    realmSet$endPosAdobe(in.readString());
    realmSet$startPosCfi(in.readString());
    realmSet$endPosCfi(in.readString());
    realmSet$noteText(in.readString());
    realmSet$noteType(in.readString());
    realmSet$excerpt(in.readString());
    realmSet$colour(in.readString());
    realmSet$pageName(in.readString());
    realmSet$bookType(in.readString());
    realmSet$book(in.readString());
  }

  /**
   * Null strings are allowed here, since Parcel.writeString records null and readString returns it
   * again.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(realmGet$id());
    dest.writeLong(realmGet$time());
    dest.writeInt(realmGet$page());
    dest.writeString(realmGet$startPosAdobe());
    dest.writeString(realmGet$endPosAdobe());
    dest.writeString(realmGet$startPosCfi());
    dest.writeString(realmGet$endPosCfi());
    dest.writeString(realmGet$noteText());
    dest.writeString(realmGet$noteType());
    dest.writeString(realmGet$excerpt());
    dest.writeString(realmGet$colour());
    dest.writeString(realmGet$pageName());
    dest.writeString(realmGet$bookType());
    dest.writeString(realmGet$book());
  }

  /**
   * Zero because no file descriptors are written into the parcel.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String getId() {
    return realmGet$id();
  }

    /**
     * Lower-cases the type and picks the matching position pair: "PDF" gives startPosAdobe, "Epub"
     * gives startPosCfi, and any other type such as "mobi" gives null.
     */
    @Override
    public String getStartBookmark() {
        switch (realmGet$bookType().toLowerCase()) {
            case "pdf":
                return getStartPosAdobe();
            case "epub":
                return getStartPosCfi();
            default:
                return null;
        }
    }

    /**
     * Same choice as getStartBookmark, applied to the end positions.
     */
    @Override
    public String getEndBookmark() {
        switch (realmGet$bookType().toLowerCase()) {
            case "pdf":
                return getEndPosAdobe();
            case "epub":
                return getEndPosCfi();
            default:
                return null;
        }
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

  public String getStartPosCfi() {
    return realmGet$startPosCfi();
  }

  public void setStartPosCfi(String startPosCfi) {
    realmSet$startPosCfi(startPosCfi);
  }

  public String getEndPosCfi() {
    return realmGet$endPosCfi();
  }

  public void setEndPosCfi(String endPosCfi) {
    realmSet$endPosCfi(endPosCfi);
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
   * The note is stored as noteText, so this returns the same value as getNoteText.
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

    /**
     * Uses the single stored time value as the modification date.
     */
    @Override
    public long getDateModified() {
      return getTime();
    }

    // With inclusive set, a range ending exactly on an annotation boundary still counts as overlapping.
    @Override
    public boolean isWithinBounds(CFI start, CFI end, boolean inclusive) {
        // Both ends are parsed from the CFI fields, so this check relies on the EPUB positions
        // whatever bookType says.
        CFI annotationStart = new CFI(getStartPosCfi());
        CFI annotationEnd = new CFI(getEndPosCfi());

        // A reversed range collapses to the single position start, so the tests below treat it as
        // a point.
        if (end.compareTo(start) < 0) end = start;

        // Returns true when at least one annotation endpoint lies in the closed range [start,
        // end]. With positions ordered like 5, 10, 15, the range 5..10 and an annotation 10..15
        // give true here because the annotation start equals end.
        if (inclusive) {
            return !((start.compareTo(annotationStart) > 0 || end.compareTo(annotationStart) < 0)
                    && (start.compareTo(annotationEnd) > 0 || end.compareTo(annotationEnd) < 0));
        } else {
            // Same test, but an annotation endpoint that equals end no longer counts, so the
            // example range 5..10 against annotation 10..15 gives false.
            return !((start.compareTo(annotationStart) > 0 || end.compareTo(annotationStart) <= 0)
                    && (start.compareTo(annotationEnd) > 0 || end.compareTo(annotationEnd) <= 0));
        }
    }

    /**
     * Defaults to the exclusive test, so a range that only touches an annotation's start does not
     * count.
     */
    @Override
    public boolean isWithinBounds(CFI start, CFI end) {
        return isWithinBounds(start, end, false);
    }

    /**
     * True only for a zero-length annotation whose start and end bookmarks are both non-null and
     * equal ignoring case; an unknown book type yields null bookmarks and so false.
     */
    @Override
    public boolean sameStartEnd() {
        return getStartBookmark() != null && getEndBookmark() != null && getStartBookmark().equalsIgnoreCase(getEndBookmark());
    }

  /**
   * These accessors read and write the plain fields on an unmanaged instance; the rest of the
   * class calls them instead of the fields so that a Realm proxy override takes effect.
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
  public String realmGet$startPosAdobe() {
    return startPosAdobe;
  }

  @Override
  public String realmGet$startPosCfi() {
    return startPosCfi;
  }

  @Override
  public long realmGet$time() {
    return time;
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
  public void realmSet$startPosAdobe(String startPosAdobe) {
    this.startPosAdobe = startPosAdobe;
  }

  @Override
  public void realmSet$startPosCfi(String startPosCfi) {
    this.startPosCfi = startPosCfi;
  }

  /**
   * Also the value getDateModified returns, so changing it changes the reported modification date.
   */
  @Override
  public void realmSet$time(long time) {
    this.time = time;
  }

}
