/*
 * Formats a Citation and its Author list as APA-style text. renderReference builds the full
 * reference entry and renderCitation the parenthetical in-text form, and each has a private helper
 * that formats the author names. Both wrap their work in Observable.fromCallable, so nothing runs
 * until something subscribes, including the setRenderedAuthors side effect. A missing author list
 * or year switches to a layout that uses the title or "(n.d.)" in its place.
 */
package com.miratia.app.citations.renderers;

import android.text.TextUtils;

import com.miratia.app.citations.ReferenceRenderer;
import com.miratia.app.models.Author;
import com.miratia.app.models.Citation;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class APARenderer {
  public static final String ID = "APA e-book";

  /**
   * Year becomes "(Y).", the title plus any subtitle is italicized with a closing period, and the
   * URL becomes a "Retrieved from" link. One of four orders is then chosen by whether authors and
   * a year exist. StringUtils.join turns null entries into empty strings.
   */
  public static Observable<String> renderReference(Citation citation, List<Author> authors) {
    return Observable.fromCallable(() -> {
      String renderedAuthors = getReferenceAuthors(authors);
      citation.setRenderedAuthors(renderedAuthors);

      String year = citation.getProperty("year");
      if(!TextUtils.isEmpty(year)) year = "(" + year + ").";
      String title = citation.getProperty("title");
      String subtitle = citation.getProperty("subtitle");
      // The endsWith check keeps a subtitle that already ends the title from being added twice, so
      // title "Data: A Guide" with subtitle "A Guide" stays unchanged.
      if(!TextUtils.isEmpty(subtitle) && !title.endsWith(subtitle)) title += ": " + subtitle;
      if(!TextUtils.isEmpty(title)) title = ReferenceRenderer.italize(title) + ".";
      String url = citation.getProperty("url");
      if(!TextUtils.isEmpty(url)) url = "Retrieved from <a href='" + url + "'>" + url + "</a>";

      boolean areAuthors = !TextUtils.isEmpty(renderedAuthors);
      boolean isYear = !TextUtils.isEmpty(year);
      String[] ss;
      // With no authors the title moves to the front, and with no year "(n.d.)." takes the year's
      // slot.
      if(!areAuthors && isYear) {
        ss = new String[]{title, year, url};
      } else if(areAuthors && !isYear) {
        ss = new String[]{renderedAuthors, "(n.d.).", title, url};
      } else if(!areAuthors && !isYear) {
        ss = new String[]{title, "(n.d.).", url};
      } else {
        ss = new String[]{renderedAuthors, year, title, url};
      }
      return StringUtils.join(ss, " ");
    });
  }

  /**
   * Gives "(authors, year)", or "(title, year)" when there are no authors but there is a title; a
   * missing year becomes "n.d.", and with neither authors nor title the result is just "(n.d.)".
   */
  public static Observable<String> renderCitation(Citation citation, List<Author> authors) {
    return Observable.fromCallable(() -> {
      String title = citation.getProperty("title");
      String subtitle = citation.getProperty("subtitle");
      String year = citation.getProperty("year");
      if(!TextUtils.isEmpty(subtitle) && !title.endsWith(subtitle)) title += ": " + subtitle;
      if(!TextUtils.isEmpty(title)) title = ReferenceRenderer.italize(title);
      List<String> parts = new ArrayList<>();
      // The title stands in for the authors only when there are no authors
      if(authors != null && authors.size() != 0 || TextUtils.isEmpty(title)) {
        if(authors != null && authors.size() != 0) {
          parts.add(getCitationAuthors(authors));
        }
      } else {
        parts.add(title);
      }
      if(!StringUtils.isEmpty(year)) {
        parts.add(year);
      } else {
        parts.add("n.d.");
      }

      return "(" + StringUtils.join(parts, ", ") + ")";
    });
  }

  /**
   * Each author is the surname, a comma, the initials joined by ". " with a closing period, then
   * any suffix; the plain name is used when the surname is empty. Two or more names are joined by
   * ", " with "& " before the last, e.g. "Smith, J. A., & Lee, K.". An empty list gives "" and a
   * null list gives null.
   */
  private static String getReferenceAuthors(List<Author> authors) {
    if(authors == null) return null;
    int len = authors.size();
    String[] names = new String[len];
    for(int i = 0; i < authors.size(); i++) {
      Author author = authors.get(i);
      if(TextUtils.isEmpty(author.surname)) {
        names[i] = author.name;
      } else {
        names[i] = author.surname + ", " + StringUtils.join(author.initials, ". ") + ".";
        if(!TextUtils.isEmpty(author.suffix)) names[i] += " " + author.suffix;
      }
    }

    String ret;
    switch(len) {
      case 0:
        ret = "";
        break;
      case 1:
        ret = names[0];
        break;
      default:
        names[len - 1] = "& " + names[len - 1];
        ret = StringUtils.join(names, ", ");
    }
    return ret;
  }

  /**
   * Uses surnames only, or the name when the surname is empty: one name as is, two as "A & B",
   * three to five as "A, B & C", and six or more as the first name followed by italic et al.
   * markup.
   */
  private static String getCitationAuthors(List<Author> authors) {
    if(authors == null) return null;
    int len = authors.size();
    String[] names = new String[len];
    for(int i = 0; i < authors.size(); i++) {
      Author author = authors.get(i);
      if(TextUtils.isEmpty(author.surname)) {
        names[i] = author.name;
      } else {
        names[i] = author.surname;
      }
    }
    String ret;
    switch(len) {
      case 1:
        ret = names[0];
        break;
      case 2:
        ret = StringUtils.join(names, " & ");
        break;
      case 0:
      case 3:
      case 4:
      case 5:
        ret = names[0];
        // Middle names are joined with ", ", so four names give "A, B, C & D".
        for(int i = 1; i < len - 1; i++) {
          ret += ", " + names[i];
        }
        ret += " & " + names[len - 1];
        break;
      default:
        ret = names[0] + " <i>et al.</i>";
    }
    return ret;
  }
}
