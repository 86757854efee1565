/*
 * Turns a "/"-separated author string into Author objects. In each entry, bracketed comments are
 * removed first. When the entry has a comma, the text before the first comma becomes the surname
 * and each later comma part adds initials; otherwise the whole entry is stored as the name. Titles
 * in TITLES_TO_KEEP are moved into the suffix, while those in TITLES_TO_REMOVE are dropped before
 * the initials are read.
 */
package com.miratia.app.citations;

import android.text.TextUtils;
import android.util.Pair;

import com.miratia.app.models.Author;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class AuthorProcessor {

    /**
     * Matches a whole entry that has at least one comma and non-comma text before it.
     */
    private static Pattern COMMA_PATTERN = Pattern.compile("^[^,]+(?:,\\s*[^,]*)+");
    /**
     * A capitalised word whose second letter is lowercase, such as "John".
     */
    private static Pattern NAME_PATTERN = Pattern.compile("^(\\p{Lu}\\p{Ll}\\p{L}*)$");
    /**
     * A capitalised first part followed by one or more "-part" pieces, such as "Jean-Paul".
     */
    private static Pattern HYPHENATED_NAME_PATTERN = Pattern.compile("^((?:\\p{Lu}\\p{Ll}\\p{L}*-[\\w\\p{L}]+(?:-[\\w\\p{L}]+)*))$");
    private static Pattern COMMENT_PATTERN = Pattern.compile("([\\(\\[\\{][^\\)\\]\\}]+[\\)\\]\\}])");
    /**
     * One capital optionally followed by any one character, so "J." gives "J".
     */
    private static Pattern INITIAL_PATTERN = Pattern.compile("^([A-Z]).?$");
    /**
     * A run of capitals such as "JRR", where each letter becomes an initial.
     */
    private static Pattern PARCELED_INITIALS_PATTERN = Pattern.compile("^([A-Z]+)$");
    /**
     * A capital followed by anything. It is read as "J.R.R." style, taking every other character.
     */
    private static Pattern PARCELED_DOTTINITIALS_PATTERN = Pattern.compile("^([A-Z].+)$");
    /**
     * Matched case-insensitively as whole space-bounded words, and only at the first place each
     * title occurs.
     */
    private static String[] TITLES_TO_REMOVE = new String[] { "aprn", "fnp", "cne", "phd", "psyd", "edd", "ma", "ms", "md", "rn", "bsn", "mba", "msc", "jd", "msw", "lcsw", "lpc", "ba", "bs",
                                                              "reverend", "rev.", "honorable", "hon", "president", "dr", "dr.", "doctor", "general", "captain", "lieutenant", "master", "mr", "miss", "mrs", "ms", "mx", "mr.", "miss.", "mrs.", "ms.", "mx.",
                                                              "sir", "gentleman", "sire", "mistress", "madam", "ma'am", "dame", "lord", "lady", "esq", "excellency", "her honour", "his honour", "the right honourable", "the most honorauble",
                                                              "dphil", "professor", "prof", "prof.", "qc", "queen counsel", "kc", "king counsel", "eur ing", "chancellor", "vice-chancellor", "principal", "president", "master", "warden", "regent", "rector", "provost",
                                                              "director", "chief executive", "fr", "father", "pr", "pastor", "br", "brother", "colonel", "sergeant", "chief inspector", "bishop", "lecturer in", "chair of", "secretary"};

    private static String[] TITLES_TO_KEEP = new String[] { "the pope", "sr", "sr.", "senior", "jr", "jr.", "junior", "the prince of wales" };

    public static List<Author> processAuthors(String authorString) {

        // Null or empty input returns null, not an empty list.
        if (TextUtils.isEmpty(authorString)) return null;

        String[] names = authorString.split("/");

        List<Author> authorList = new ArrayList<>(names.length);

        // Each entry is trimmed, and an empty entry as in "A//B" still gives an Author whose name
        // is empty.
        for(String name : names) authorList.add(processAuthor(name.trim()));

        return authorList;
    }

    private static Author processAuthor(String chunck) {
        Author author = new Author();
        chunck = chunck.replaceAll(COMMENT_PATTERN.toString(), "");
        Matcher matcher = COMMA_PATTERN.matcher(chunck);
        if (matcher.matches()) {
            // For example, "Smith Jr, John Paul" gives surname "Smith", "Jr" appended to the
            // suffix, and initials J and P.
            String[] names = chunck.split(",");
            if (names.length > 0) processSurnames(author, names[0].trim());
            if (names.length > 1) processNames(author, names[1].trim());
            if (names.length > 2) for(int i=2; i<names.length; i++) processNames(author, names[i].trim());
        } else {
            author.name = chunck;
        }
        return author;
    }

    private static void processSurnames(Author author, String names) {
        // Only the text after the first space is searched for titles, so the first word of the
        // surname is always kept.
        String[] parcels = names.split(" ", 2);
        if (parcels.length > 1) {
            Pair<String, List<String>> p = extractTitles(parcels[1]);
            List<String> keeps = p.second;
            parcels[1] = removeTitles(p.first);
            // Several kept titles are joined with spaces and appended with no separator to
            // whatever author.suffix already holds.
            if(!keeps.isEmpty()) author.suffix = author.suffix + StringUtils.join(keeps, " ");
            parcels[1] = parcels[1].replaceAll("([\\(\\[\\{][^\\)\\]\\}]+[\\)\\]\\}])", "").trim();
        }
        author.surname = StringUtils.join(parcels, " ").trim();
    }

    private static void processNames(Author author, String names) {
        Pair<String, List<String>> p = extractTitles(names);
        List<String> keeps = p.second;
        names = removeTitles(p.first);
        if(!keeps.isEmpty()) author.suffix = author.suffix + StringUtils.join(keeps, " ");
        String[] parcels = names.split(" ");
        for(int i=0; i<parcels.length; i++) {
            String name = parcels[i];
            Matcher hyphenated = HYPHENATED_NAME_PATTERN.matcher(name);
            Matcher plainName = NAME_PATTERN.matcher(name);
            Matcher initial = INITIAL_PATTERN.matcher(name);
            Matcher parceledInitials = PARCELED_INITIALS_PATTERN.matcher(name);
            Matcher dottedInitials = PARCELED_DOTTINITIALS_PATTERN.matcher(name);
            // Checks run in this order, and a word that matches none of them, such as lowercase
            // "van" or an empty string, adds no initial.
            if (plainName.matches()) {
                author.initials.add(name.substring(0, 1));
            }
            else if (hyphenated.matches()) {
                author.initials.add(processHyphenated(name));
            }
            else if (initial.matches()) {
                author.initials.add(initial.group(1));
            }
            else if (parceledInitials.matches()) {
                for(int j=0; j<name.length(); j++) {
                    author.initials.add(name.substring(j, j+1));
                }
            }
            else if (dottedInitials.matches()) {
                // Steps by two to skip the dots, so "J.R.R." gives J, R and R.
                for(int j=0; j<name.length(); j=j+2) {
                    author.initials.add(name.substring(j, j+1));
                }
            }
        }
    }

    /**
     * Removes a title only when it stands at the start or after a space and ends at a space or the
     * end. The following space is removed with it, so "Dr John" becomes "John". lcName is
     * recomputed after each removal so later indexOf positions line up with sb.
     */
    private static String removeTitles(String name) {
        StringBuilder sb = new StringBuilder(name);
        String lcName = name.toLowerCase();
        for (String title : TITLES_TO_REMOVE) {
            if (lcName.contains(title)) {
                int start = lcName.indexOf(title);
                int end = start + title.length();
                if (start == 0 || sb.charAt(start - 1) == ' ')
                    if (end == sb.length() || sb.charAt(end) == ' ') {
                        if (end != sb.length()) sb.deleteCharAt(end);
                        sb.delete(start, end);
                        lcName = sb.toString().toLowerCase();
                    }
            }
        }
        return sb.toString();
    }

    private static Pair<String, List<String>> extractTitles(String name) {
        StringBuilder sb = new StringBuilder(name);
        String lcName = name.toLowerCase();
        List<String> keeps = new ArrayList<>();
        for (String title : TITLES_TO_KEEP) {
            if (lcName.contains(title)) {
                int start = lcName.indexOf(title);
                int end = start + title.length();
                if (start == 0 || sb.charAt(start - 1) == ' ')
                    if (end == sb.length() || sb.charAt(end) == ' ') {
                        // Records the title in its original case before it is removed, so the
                        // suffix keeps the spelling from the input.
                        keeps.add(sb.substring(start, end));
                        if (end != sb.length()) sb.deleteCharAt(end);
                        sb.delete(start, end);
                        lcName = sb.toString().toLowerCase();
                    }
            }
        }
        return new Pair<>(sb.toString(), keeps);
    }

    /**
     * Keeps the first letter of each hyphen part. For "Jean-Paul", delete(1,4) leaves "J-Paul",
     * and the final delete leaves "J-P"; "Anne-Marie-Claire" gives "A-M-C".
     */
    private static String processHyphenated(String name) {
        StringBuilder front = new StringBuilder(name);
        int index = front.indexOf("-");
        int offset = 1;
        while (index != -1) {
            front.delete(offset, index);
            offset = offset + 2;
            index = front.indexOf("-",offset);
        }
        front.delete(offset,front.length());
        return front.toString();
    }
}
