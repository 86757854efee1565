/*
 * Builds a citation for one resource, lets the user edit its fields, reference style and access
 * date, and stores the result. onCreate looks the resource up by the id in the arguments, and
 * initializeCitation fills the shared citation object from the resource's creator and metadata
 * plus the excerpt, page name and page passed to newInstance. onCreateView binds the views and
 * loads the style list; choosing a style saves it as the default, shows or hides the inputs that
 * style lists, and renders the reference and citation text, which updateReference displays as
 * HTML. Text watchers and the date callback write into the same citation, and save renders once
 * more before copying it into Realm. Every subscription added to compositeDisposable is dropped in
 * onDestroy.
 */
package com.miratia.app.citations;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solvavia.miratia.R;
import com.miratia.app.citations.local_styles.LocalStyles;
import com.miratia.app.models.Citation;
import com.miratia.app.models.MiratiaResource;
import com.miratia.app.models.MiratiaResourceRepository;
import com.miratia.app.models.queries.MiratiaBookWithIdQuery;
import com.miratia.app.widgets.MaterialSpinner;
import com.miratia.app.widgets.Option;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CitationDialogFragment extends DialogFragment implements DatePickerFragment.DatePickerFragmentListener {
    /**
     * Argument keys written by newInstance and read back by onCreate and initializeCitation.
     */
    private static final String RESOURCE_ID = "RESOURCE_ID";
    private static final String EXCERPT = "EXCERPT";
    private static final String PAGENAME = "PAGENAME";
    private static final String PAGE = "PAGE";
    /**
     * Holds the resource lookup, the style list load, the spinner option stream and each style
     * load; disposed in onDestroy.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Unmanaged citation that every handler reads and mutates; it stays null until the resource
     * lookup in onCreate emits.
     */
    private Citation citation;
    private ReferenceStyleRepository repository;
    /**
     * Pattern dd/MM/yyyy is how the accessdate property is stored and parsed; the screen shows
     * dates in a separate d MMMM yyyy form.
     */
    private DateTimeFormatter dateTimeFormatter;

    @BindView(R.id.excerpt)
    AppCompatTextView excerptEditText;
    @BindView(R.id.reference)
    AppCompatTextView referenceEditText;
    @BindView(R.id.citation)
    AppCompatTextView citationEditText;
    @BindView(R.id.date_accessed)
    AppCompatTextView dateAccessedEditText;
    @BindView(R.id.style_selector)
    MaterialSpinner styleSelector;
    /**
     * Created in initializeCitation, so renderReference needs the resource lookup to have emitted
     * first.
     */
    private ReferenceRenderer referenceRenderer;

    /**
     * Only the resource id goes into the arguments, not the resource, so onCreate loads the
     * resource again through the repository.
     */
    public static CitationDialogFragment newInstance(MiratiaResource resource, String excerpt, String pageName, int page) {
        Bundle bundle = new Bundle();
        bundle.putString(RESOURCE_ID, resource.getId());
        bundle.putString(EXCERPT, excerpt);
        bundle.putString(PAGENAME, pageName);
        bundle.putInt(PAGE, page);
        CitationDialogFragment citationDialogFragment = new CitationDialogFragment();
        citationDialogFragment.setArguments(bundle);
        return citationDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        // The formatter must exist before the lookup below, because initializeCitation prints the
        // access date with it.
        dateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy");
        repository = new ReferenceStyleRepository(getContext());
        String resourceId = getArguments().getString(RESOURCE_ID);
        // When the lookup emits, initializeCitation replaces the citation field that prepareView
        // and every handler work on.
        compositeDisposable.add(new MiratiaResourceRepository().get(new MiratiaBookWithIdQuery(resourceId))
                .subscribe(miratiaResource -> {
                    initializeCitation(miratiaResource);
                }));
    }

    @Override
    public void onDestroy() {
        // Disposing stops pending style and render chains that would otherwise write to views
        // after the fragment is gone.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Copies the arguments onto a new citation, uses the resource creator as authors and then adds
     * every metadata entry as a property.
     */
    private void initializeCitation(MiratiaResource miratiaResource) {
        LocalDate now = new LocalDate();
        citation = new Citation();
        citation.setBookId(miratiaResource.getId());
        citation.setExcerpt(getArguments().getString(EXCERPT));
        citation.setPageName(getArguments().getString(PAGENAME));
        citation.setPage(getArguments().getInt(PAGE));
        citation.setAuthors(miratiaResource.getResource().getCreator());
        referenceRenderer = new ReferenceRenderer();

        Map<String, String> metadataMap = miratiaResource.getResource().getMetadata();
        // Each metadata entry becomes a citation property under the same key, so style fields such
        // as title or year can come straight from metadata.
        for (String key : metadataMap.keySet()) {
            String requestValueString = metadataMap.get(key);
            citation.setProperty(key, requestValueString);
        }
        // The url property is derived only when metadata supplied a bookId; otherwise none is set
        // here and the url input starts empty.
        if (citation.getProperty("bookId") != null) {
            citation.setProperty("url", "https://app.reader.example/read/" + citation.getProperty("bookId"));
        }
        // accessdate starts as today in dd/MM/yyyy; openDatePicker and loadStyle parse it back
        // with the same formatter, so any other format there would make parsing throw.
        citation.setProperty("accessdate", dateTimeFormatter.print(now));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.citation_layout, container, false);
        // Binding must come before prepareView, because it and the style loading write to the
        // bound views and fields.
        ButterKnife.bind(this, view);
        prepareView();
        return view;
    }

    private void prepareView() {
        loadSpinnerStyles();
        // The text watcher is already attached, so this setText fires onExcerptChange and the
        // citation keeps the trimmed excerpt.
        if (!TextUtils.isEmpty(citation.getExcerpt())) {
            excerptEditText.setText(citation.getExcerpt().trim());
        }

    }

    /**
     * The edit handlers only record text into citation. The reference is rendered again on a style
     * or date change, and on save.
     */
    @OnTextChanged(R.id.excerpt)
    public void onExcerptChange(Editable text) {
        citation.setExcerpt(text.toString());
    }

    @OnTextChanged(R.id.authors)
    public void onAuthorsChange(Editable text) {
        // The property keys used by these handlers match the field names in getViewId, so
        // loadStyle shows back what they stored.
        citation.setProperty("authors", text.toString());
    }

    @OnTextChanged(R.id.title)
    public void onTitleChange(Editable text) {
        citation.setProperty("title", text.toString());
    }

    @OnTextChanged(R.id.year)
    public void onYearChange(Editable text) {
        citation.setProperty("year", text.toString());
    }

    @OnTextChanged(R.id.url)
    public void onURLChange(Editable text) {
        citation.setProperty("url", text.toString());
    }


    /**
     * The reference is rendered from the edited values before it is stored. copyToRealm stores a
     * managed copy. The citation field stays unmanaged, so edits made after saving do not reach
     * the stored record.
     */
    @OnClick(R.id.save)
    public void onSaveClicked(View view) {
        renderReference(citation.getStyle()).subscribe(() -> {
            // try-with-resources closes the default Realm instance once the transaction has run.
            try (Realm realmInstance = Realm.getDefaultInstance()) {
                realmInstance.executeTransaction(realm -> {
                    realm.copyToRealm(citation);
                });
            }
            // dismiss runs only after rendering has completed and the write has finished.
            dismiss();
        });
    }

    @OnClick(R.id.cancel)
    public void onCancelClicked(View view) {
        dismiss();
    }

    @OnClick(R.id.date_accessed)
    public void onDateAccessedClicked(View view) {
        // The clicked view's id travels through the picker so onDatePicked knows which view to
        // update.
        openDatePicker(view.getId());
    }

    private void openDatePicker(int id) {
        // The stored accessdate is parsed so the picker opens on the date already chosen.
        LocalDate localDate = dateTimeFormatter.parseLocalDate(citation.getProperty("accessdate"));
        DatePickerFragment.newInstance(id, localDate.getYear(), localDate.getMonthOfYear(), localDate.getDayOfMonth())
                .show(getChildFragmentManager(), DatePickerFragment.class.getSimpleName());
    }

    @Override
    public void onDatePicked(int id, int year, int month, int dayOfMonth) {
        // The month is shifted by one before building the LocalDate, so a callback value of 0
        // gives month 1.
        LocalDate localDate = new LocalDate(year, month + 1, dayOfMonth);
        String formattedDate = dateTimeFormatter.print(localDate);
        citation.setProperty("accessdate", formattedDate);
        ((TextView) getView().findViewById(id)).setText(localDate.toString("d MMMM yyyy", Locale.UK));
        // Re-renders so the reference and citation text reflect the new access date.
        renderReference(citation.getStyle()).subscribe();
    }

    /**
     * Turns a spinner position into the style key held in Pair.first of the list given to the
     * constructor.
     */
    abstract class OnStyleSelectedListener implements AdapterView.OnItemSelectedListener {
        private List<Pair<String, String>> styles;

        OnStyleSelectedListener(List<Pair<String, String>> styles) {
            this.styles = styles;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Pair.first is the style key passed on; Pair.second is the display name.
            String style = styles.get(position).first;
            onStyleSelected(style);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        abstract void onStyleSelected(String style);
    }

    private void loadSpinnerStyles() {
        // Styles load on the io scheduler and arrive on the main thread, since the callback
        // updates the spinner.
        Disposable disposable = repository.getStyles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(styles -> {
                    List<String> styleStrings = new ArrayList<>();
                    String defaultStyle = getDefaultStyle();
                    int selectedIndex = 0;
                    int index = 0;
                    for (Pair<String, String> style : styles) {
                        // Case-insensitive match against the saved default; with no default or no
                        // match the first style is selected, and if several match the last one
                        // wins, e.g. matches at 1 and 3 give selectedIndex 3.
                        if (defaultStyle != null &&
                                (style.first.equalsIgnoreCase(defaultStyle))) {
                            selectedIndex = index;
                        }
                        styleStrings.add(style.second);
                        index += 1;
                    }

                    // Option ids are list positions, so option.id below indexes the same styles
                    // list.
                    Option[] options = new Option[styles.size()];
                    for (int optionIndex = 0; optionIndex < styles.size(); optionIndex++) {
                        options[optionIndex] = new Option(optionIndex, styles.get(optionIndex).second);
                    }

                    styleSelector.setOptions(options, selectedIndex);

                    // Each later spinner selection runs changeStyle with the chosen style key.
                    compositeDisposable.add(styleSelector.getOptionObservable().subscribe(option -> {
                        changeStyle(styles.get(option.id).first);
                    }));

                    // Applies the preselected style at once, so fields and reference appear
                    // without a user selection.
                    changeStyle(styles.get(selectedIndex).first);
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Saves the style as the default for the next dialog, sets it on the citation, then shows its
     * fields and renders.
     */
    private void changeStyle(String style) {
        setDefaultStyle(style);
        citation.setStyle(style);
        // andThen starts renderReference only after loadStyle completes, so inputs are shown or
        // hidden for the new style before the reference is rendered.
        compositeDisposable.add(loadStyle(style)
                .andThen(renderReference(style))
                .subscribe());
    }

    private Completable renderReference(String style) {
        // The renderer works on the shared citation; once it completes, updateReference shows the
        // citation's reference and citation strings.
        return referenceRenderer.render(citation, style)
                .andThen(Completable.fromAction(() -> CitationDialogFragment.this.updateReference()));
    }

    private Completable loadStyle(String style) {
        // Field lists arrive on the main thread because the action below changes views.
        return repository.getFields(style)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(fields -> Completable.fromAction(() -> {
                    for (LocalStyles.Field field : fields) {
                        // A field value other than title, authors, year, url or accessdate makes
                        // these lookups throw IllegalStateException, which fails the Completable.
                        int viewId = getViewId(field.value);
                        int viewLabelId = getViewLabelId(field.value);
                        TextView valueView = getView().findViewById(viewId);
                        AppCompatTextView labelView = getView().findViewById(viewLabelId);
                        // accessdate is parsed from dd/MM/yyyy and shown in long UK form rather
                        // than through HTML.
                        if (field.value.equalsIgnoreCase("accessdate")) {
                            String text = citation.getProperty(field.value);
                            LocalDate localDate = dateTimeFormatter.parseLocalDate(text);
                            valueView.setText(localDate.toString("d MMMM yyyy", Locale.UK));

                        } else {
                            // Other values are shown as HTML; an empty or missing value clears the
                            // view instead of keeping text from a previous style.
                            if (!TextUtils.isEmpty(citation.getProperty(field.value))) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    valueView.setText(Html.fromHtml(citation.getProperty(field.value), Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    valueView.setText(Html.fromHtml(citation.getProperty(field.value)));
                                }
                            } else {
                                valueView.setText("");
                            }

                        }
                        // A field that is not required is hidden together with its label.
                        valueView.setVisibility(field.required ? View.VISIBLE : View.GONE);
                        labelView.setVisibility(field.required ? View.VISIBLE : View.GONE);
                        labelView.setText(getLabelId(field.value));
                    }

                    // Shows the reference currently held, before changeStyle's render replaces it.
                    updateReference();
                }));
    }

    private void updateReference() {
        // Empty or null strings show as blank instead of going to fromHtml; API N and later use
        // compact mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            referenceEditText.setText(TextUtils.isEmpty(citation.getReference()) ?
                    "" :
                    Html.fromHtml(citation.getReference(), Html.FROM_HTML_MODE_COMPACT));
            citationEditText.setText(TextUtils.isEmpty(citation.getCitation()) ?
                    "" :
                    Html.fromHtml(citation.getCitation(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            referenceEditText.setText(TextUtils.isEmpty(citation.getReference()) ?
                    "" :
                    Html.fromHtml(citation.getReference()));
            citationEditText.setText(TextUtils.isEmpty(citation.getCitation()) ?
                    "" :
                    Html.fromHtml(citation.getCitation()));
        }
    }

    /**
     * Maps a field name to its input view; getViewLabelId and getLabelId accept the same five
     * names, and all three throw on anything else.
     */
    private int getViewId(String value) {
        int viewId;
        switch (value) {
            case "title":
                viewId = R.id.title;
                break;
            case "authors":
                viewId = R.id.authors;
                break;
            case "year":
                viewId = R.id.year;
                break;
            case "url":
                viewId = R.id.url;
                break;
            case "accessdate":
                viewId = R.id.date_accessed;
                break;
            default:
                throw new IllegalStateException("Metadata id not defined");
        }
        return viewId;
    }

    /**
     * Maps a field name to the view holding its label, which loadStyle hides or shows with the
     * input.
     */
    private int getViewLabelId(String value) {
        int labelViewId;
        switch (value) {
            case "title":
                labelViewId = R.id.title_label;
                break;
            case "authors":
                labelViewId = R.id.authors_label;
                break;
            case "year":
                labelViewId = R.id.year_label;
                break;
            case "url":
                labelViewId = R.id.url_label;
                break;
            case "accessdate":
                labelViewId = R.id.date_accessed_label;
                break;
            default:
                throw new IllegalStateException("Metadata id not defined");
        }
        return labelViewId;
    }

    /**
     * Maps a field name to the string resource loadStyle writes into that label.
     */
    private int getLabelId(String value) {
        int labelViewId;
        switch (value) {
            case "title":
                labelViewId = R.string.references_label_title;
                break;
            case "authors":
                labelViewId = R.string.references_label_authors;
                break;
            case "year":
                labelViewId = R.string.references_label_year;
                break;
            case "url":
                labelViewId = R.string.references_label_url;
                break;
            case "accessdate":
                labelViewId = R.string.references_label_date_accessed;
                break;
            default:
                throw new IllegalStateException("Metadata id not defined");
        }
        return labelViewId;
    }


    /**
     * Stores the style under default_style in the private settings preferences; apply writes
     * asynchronously.
     */
    private void setDefaultStyle(String style) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putString("default_style", style)
                .apply();
    }

    /**
     * Returns null when no style was ever chosen, which makes loadSpinnerStyles select the first
     * style.
     */
    private String getDefaultStyle() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        return sharedPreferences.getString("default_style", null);
    }
}
