/*
 * Loads a set of words from the asset citation/capital.txt once, at construction, and capitalizes
 * those words wherever they occur in a title, leaving all other text unchanged.
 */
package com.miratia.app.citations;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.text.WordUtils;

public class Dictionary {
    private static final String WORDS_REGEX = "(\\w+)";
    /**
     * Sorted set of lines from the asset; lookups use lower-cased words, so only entries written
     * in lower case can match.
     */
    private final TreeSet<String> properNouns;

    public Dictionary(Context context) {
        this.properNouns = loadDictionary(context);
    }

    /**
     * Reads the asset line by line. If reading fails, the stack trace is printed and the lines
     * read so far form the dictionary, possibly none, in which case titles pass through unchanged.
     */
    private TreeSet<String> loadDictionary(Context context) {
        InputStream inputStream;
        InputStreamReader inputStreamReader;
        BufferedReader bufferedReader;
        final TreeSet<String> dictionary = new TreeSet<>();
        try {
            inputStream = context.getAssets().open("citation/capital.txt");
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString;
            while ((receiveString = bufferedReader.readLine()) != null) {
                dictionary.add(receiveString);
            }
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dictionary;
    }

    public String capitalizeProperNouns(String title) {
        // Null or empty titles are returned as given.
        if (TextUtils.isEmpty(title)) {
            return title;
        }
        final StringBuilder stringBuilder = new StringBuilder(title);
        Pattern wordsPattern = Pattern.compile(WORDS_REGEX);
        final Matcher wordsMatcher = wordsPattern.matcher(title);
        // The matcher scans the original title while edits go to the builder. Capitalizing changes
        // only the first letter, so each replacement keeps the word's length and later match
        // offsets stay aligned. Example: with "paris" in the set, "trip to paris" becomes "trip to
        // Paris".
        while (wordsMatcher.find()) {
            final String word = wordsMatcher.group(0);
            if (properNouns.contains(word.toLowerCase())) {
                final String capitalizedWord = WordUtils.capitalize(word);
                stringBuilder.replace(wordsMatcher.start(), wordsMatcher.end(), capitalizedWord);
            }
        }

        return stringBuilder.toString();
    }
}
