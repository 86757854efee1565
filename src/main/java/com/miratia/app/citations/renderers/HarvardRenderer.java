/*
 * Formats a Citation and its Author list as Harvard-style text. renderReference builds the full
 * entry and renderCitation the parenthetical form, and each has a private helper that formats the
 * author names. Work is deferred through Observable.fromCallable, so renderReference stores the
 * rendered authors on the citation only when something subscribes. renderDate turns the stored
 * access date into the display form used inside the reference entry.
 */
package com.miratia.app.citations.renderers;

import android.text.TextUtils;

import com.miratia.app.citations.ReferenceRenderer;
import com.miratia.app.models.Author;
import com.miratia.app.models.Citation;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class HarvardRenderer {
  public static final String ID = "harvard e-book";

  /**
   * Parses a dd/MM/yyyy string and prints the day without its leading zero, so a day of 07 prints
   * as 7, followed by the UK English month name and the year. Input that doesn't match the pattern
   * makes parseLocalDate throw, and that error fails the enclosing Observable.
   */
  private static String renderDate(String strDate) {
    DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("dd/MM/yyyy");
    LocalDate date = dateFormatter.parseLocalDate(strDate);
    return String.valueOf(date.getDayOfMonth()) + " " + date.toString("MMMM yyyy", Locale.UK);
  }

  /**
   * Follows the APA layout with three differences: the year has no trailing period, the link reads
   * "Available at:", and an "(Accessed: ...)." part built from the accessdate property closes
   * every layout.
   */
  public static Observable<String> renderReference(Citation citation, List<Author> authors) {
    return Observable.fromCallable(() -> {
      String renderedAuthors = getReferenceAuthors(authors);
      citation.setRenderedAuthors(renderedAuthors);

      String year = citation.getProperty("year");
      if(!TextUtils.isEmpty(year)) year = "(" + year + ")";
      String title = citation.getProperty("title");
      String subtitle = citation.getProperty("subtitle");
      if(!TextUtils.isEmpty(subtitle) && !title.endsWith(subtitle)) title += ": " + subtitle;
      if(!TextUtils.isEmpty(title)) title = ReferenceRenderer.italize(title) + ".";
      String url = citation.getProperty("url");
      if(!TextUtils.isEmpty(url)) url = "Available at: <a href='" + url + "'>" + url + "</a> ";
      String accessedDate = citation.getProperty("accessdate");
      if(!TextUtils.isEmpty(accessedDate)) accessedDate = "(Accessed: " + renderDate(accessedDate) + ").";

      boolean areAuthors = !TextUtils.isEmpty(renderedAuthors);
      boolean isYear = !TextUtils.isEmpty(year);
      String[] ss;
      if(!areAuthors && isYear) {
        ss = new String[]{title, year, url, accessedDate};
      } else if(areAuthors && !isYear) {
        ss = new String[]{renderedAuthors, "(n.d.)", title, url, accessedDate};
      } else if(!areAuthors && !isYear) {
        ss = new String[]{title, "(n.d.)", url, accessedDate};
      } else {
        ss = new String[]{renderedAuthors, year, title, url, accessedDate};
      }
      return StringUtils.join(ss, " ");
    });
  }

  private static String getReferenceAuthors(List<Author> authors) {
    if(authors == null) return null;
    int len = authors.size();
    String[] names = new String[len];
    for(int i = 0; i < authors.size(); i++) {
      Author author = authors.get(i);
      if(TextUtils.isEmpty(author.surname)) {
        names[i] = author.name;
      } else {
        // Initials are joined by "." with no space, so initials J and A give "Smith, J.A.".
        names[i] = author.surname + ", " + StringUtils.join(author.initials, ".") + ".";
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
      // All names but the last are joined by ", " and the last is added with " and ", e.g. "Smith,
      // J., Lee, K. and Brown, A.".
      default:
        List<String> pluralAuthors = new ArrayList<>(len - 1);
        for(int i = 0; i < len - 1; i++) {
          pluralAuthors.add(names[i]);
        }
        ret = StringUtils.join(pluralAuthors, ", ") + " and " + names[len - 1];
    }
    return ret;
  }

  /**
   * Gives "(authors, year)", or "(italic title, year)" when there are no authors but there is a
   * title; a missing year becomes "n.d.", and with neither authors nor title the result is
   * "(n.d.)".
   */
  public static Observable<String> renderCitation(Citation citation, List<Author> authors) {
    return Observable.fromCallable(() -> {
      String year = citation.getProperty("year");
      String title = citation.getProperty("title");
      String subtitle = citation.getProperty("subtitle");
      if(!TextUtils.isEmpty(subtitle) && !title.endsWith(subtitle)) title += ": " + subtitle;
      String italicTitle = ReferenceRenderer.italize(title);
      List<String> parts = new ArrayList<>();
      // The title stands in for the authors only when there are no authors
      if(authors != null && authors.size() != 0 || TextUtils.isEmpty(title)) {
        if(authors != null && authors.size() != 0) {
          parts.add(getCitationAuthors(authors));
        }
      } else {
        parts.add(italicTitle);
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
   * Uses surnames, or the name when the surname is empty: one name alone, two as "A and B", three
   * as "A, B and C", and four or more as the first name followed by italic et al. markup.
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
        ret = names[0] + " and " + names[1];
        break;
      case 3:
        ret = names[0] + ", " + names[1] + " and " + names[2];
        break;
      default:
        ret = names[0] + " <i>et al.</i>";
    }
    return ret;
  }
}
