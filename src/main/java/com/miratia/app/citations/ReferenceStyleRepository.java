/*
 * Reads reference style definitions from the asset citation/styles.json, parses them once with
 * Jackson, keeps them for later calls and exposes them as Observables. getStyles lists each
 * style's key and display name. getFields returns every field and marks as required only those the
 * given style lists.
 */
package com.miratia.app.citations;

import android.content.Context;
import android.util.Pair;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.miratia.app.citations.local_styles.LocalStyles;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReferenceStyleRepository {
  private Context context;
  private LocalStyles localStyles;

  public ReferenceStyleRepository(Context context) {
    this.context = context;
  }

  /**
   * Skips parsing when an earlier call already loaded the styles; read or parse errors propagate
   * and reach subscribers as errors.
   */
  private void loadJSON() throws IOException {
    if (this.localStyles != null) {
      return;
    }

    ObjectMapper objectMapper = new ObjectMapper();
    this.localStyles =
        objectMapper.readValue(
            this.context.getAssets().open("citation/styles.json"), LocalStyles.class);
  }

  public Observable<List<Pair<String, String>>> getStyles() {
    return Observable.fromCallable(
        () -> {
          loadJSON();
          List<Pair<String, String>> styles = new ArrayList<>();
          for (String key : localStyles.styles.keySet()) {
            LocalStyles.Style style = localStyles.styles.get(key);
            styles.add(new Pair<>(key, style.name));
          }
          return styles;
        });
  }

  /**
   * Works on the cached Field objects themselves: all flags are reset to false, then set for the
   * style's fields, so a later call for another style changes the flags in lists returned earlier.
   */
  public Observable<List<LocalStyles.Field>> getFields(String title) {
    return Observable.fromCallable(
        () -> {
          loadJSON();
          List<LocalStyles.Field> fields = new ArrayList<>();

          for (String key : localStyles.fields.keySet()) {
            localStyles.fields.get(key).required = false;
            fields.add(localStyles.fields.get(key));
          }

          // An unknown title gives null here and the callable throws, which the Observable
          // delivers as an error.
          List<String> keys = localStyles.styles.get(title).fields;
          for (String key : keys) {
            localStyles.fields.get(key).required = true;
          }

          return fields;
        });
  }
}
