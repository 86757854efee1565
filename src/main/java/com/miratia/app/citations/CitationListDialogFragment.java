/*
 * Shows saved citations in a selectable list inside a dialog pinned to the top right of the
 * screen, for one resource or for all resources, and lets the user delete or copy the selected
 * ones. onCreate reads the optional resource id. onCreateView binds the views, builds the
 * repository and subscribes to the query; every subscription goes into one CompositeDisposable
 * that onDestroy releases. Copying goes through a child ExportPickerFragment, which calls back one
 * of the four copy methods here; each builds HTML from the selection and hands it to
 * copyToClipboard.
 */
package com.miratia.app.citations;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.solvavia.miratia.R;
import com.google.android.material.button.MaterialButton;
import com.miratia.app.models.Citation;
import com.miratia.app.models.CitationsRepository;
import com.miratia.app.models.MiratiaCitationsRepository;
import com.miratia.app.models.MiratiaResource;
import com.miratia.app.models.queries.AllMiratiaCitations;
import com.miratia.app.models.queries.MiratiaBookCitations;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import io.realm.RealmObject;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the picker's listener so that ExportPickerFragment, shown with the child fragment
 * manager, can reach this fragment through getParentFragment.
 */
public class CitationListDialogFragment extends DialogFragment  implements ExportPickerFragment.ExportPickerFragmentListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.delete)
    MaterialButton deleteButton;
    @BindView(R.id.copy)
    MaterialButton copyButton;
    @BindView(R.id.select_checkbox)
    View selectTextCheckbox;
    @BindView(R.id.bottom_panel)
    View bottomPanel;
    /**
     * Holds every query subscription; created in onCreate, so it exists before onCreateView
     * subscribes, and disposed in onDestroy.
     */
    private CompositeDisposable compositeDisposable;
    private CitationAdapter citationAdapter;
    private CitationsRepository citationsRepository;
    /**
     * Null when the fragment was built with the no-argument newInstance, which selects the
     * all-citations query.
     */
    private String resourceId;

    /**
     * The bundle is set even though it is empty, so onCreate can read it and simply finds no id.
     */
    public static CitationListDialogFragment newInstance() {
        Bundle args = new Bundle();
        CitationListDialogFragment fragment = new CitationListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static CitationListDialogFragment newInstance(MiratiaResource resource) {
        Bundle args = new Bundle();
        args.putString("id", resource.getId());
        CitationListDialogFragment fragment = new CitationListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        // Example: newInstance(resource) stores the resource id under "id", so resourceId becomes
        // that id; newInstance() leaves "id" absent and resourceId null.
        resourceId = getArguments().getString("id");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.citation_list_layout, container, false);
        ButterKnife.bind(this, view);
        // Created here rather than in onCreate; it must exist before populateView subscribes
        // through it.
        citationsRepository = new MiratiaCitationsRepository(getContext());
        populateView();

        Window window = getDialog().getWindow();
        // Anchors the dialog window to the top-right corner instead of the default centre.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // A dim amount of 0 with FLAG_DIM_BEHIND set makes the dim fully transparent, so the
        // content behind the dialog stays unshaded.
        params.dimAmount = 0.0f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);

        return view;
    }

    private void populateView() {
        // The adapter is attached before updateCitationList runs, so the first emitted result has
        // an adapter to fill.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        citationAdapter = new CitationAdapter();
        recyclerView.setAdapter(citationAdapter);
        updateCitationList();
    }

    /**
     * Chooses the query from resourceId, then subscribes; each emission replaces the adapter's
     * list.
     */
    private void updateCitationList() {
        // MiratiaBookCitations is assigned to this AllMiratiaCitations variable, so it has to stay
        // a subtype of it.
        AllMiratiaCitations queryMode;
        if (resourceId != null) {
            queryMode = new MiratiaBookCitations(resourceId);
        } else {
            queryMode = new AllMiratiaCitations();
        }
        Disposable d = citationsRepository.getAll(queryMode).subscribe(result -> {
            // result.first is the citation list; when it is empty the select-all checkbox and the
            // bottom action panel are hidden, and a later emission with items shows them again.
            selectTextCheckbox.setVisibility(result.first.isEmpty() ? View.GONE : View.VISIBLE);
            bottomPanel.setVisibility(result.first.isEmpty() ? View.GONE : View.VISIBLE);
            citationAdapter.setCitationList(result.first, result.second);
        });
        // Added so that onDestroy disposes it; a repeated call, as from onDelete, adds another
        // subscription rather than replacing this one.
        compositeDisposable.add(d);
    }

    @OnCheckedChanged(R.id.select_checkbox)
    public void onSelectChange(CompoundButton compoundButton, boolean b) {
        citationAdapter.selectAll(b);
    }

    @OnClick(R.id.copy)
    public void onCopy(View view) {
        // With nothing selected only a short toast is shown and the picker is not opened.
        if (this.citationAdapter.getSelection().isEmpty()) {
            Toast.makeText(getContext(), R.string.references_error_select_reference, Toast.LENGTH_SHORT).show();
            return;
        }
        ExportPickerFragment fragment = new ExportPickerFragment();
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MiratiaDialogStyle);
        // Shown with the child fragment manager so the picker's getParentFragment returns this
        // fragment, which is how its choice reaches copyAll and the other copy methods.
        fragment.show(getChildFragmentManager(), ExportPickerFragment.class.getSimpleName());
    }

    /**
     * citations is HTML and is parsed once, so the clip carries both a plain-text version taken
     * from the parsed spans and the raw HTML. Html.fromHtml with a mode flag exists only from API
     * 24 (N), hence the fallback.
     */
    private void copyToClipboard(String citations) {
        Spanned htmlCitations;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlCitations = Html.fromHtml(citations, Html.FROM_HTML_MODE_LEGACY);
        } else {
            htmlCitations = Html.fromHtml(citations);
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Label, plain text, then HTML: apps that paste plain text get the tags stripped, and apps
        // that accept HTML get the markup.
        ClipData clip = ClipData.newHtmlText(getString(R.string.references_export_title), htmlCitations.toString(), citations);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(getContext(), R.string.references_message_references_copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the selected citations from the default Realm in one transaction, then re-queries so
     * the list and the panel visibility reflect the deletion.
     */
    @OnClick(R.id.delete)
    public void onDelete(View view) {
        List<Citation> citationList = this.citationAdapter.getSelection();
        if (citationList.isEmpty()) {
            Toast.makeText(getContext(), R.string.references_error_select_reference, Toast.LENGTH_SHORT).show();
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            for (Citation citation : citationList) {
                RealmObject.deleteFromRealm(citation);
            }
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
        // Reached only when the transaction did not throw.
        updateCitationList();
    }

    /**
     * Joins the full export of each selected citation, in selection order, with three HTML line
     * breaks; for two citations A and B the clipboard HTML is A<br><br><br>B. An empty selection
     * only shows the toast.
     */
    @Override
    public void copyAll() {
        List<Citation> citationList = this.citationAdapter.getSelection();
        if (citationList.isEmpty()) {
            Toast.makeText(getContext(), R.string.references_error_select_reference, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] citations = new String[citationList.size()];
        for (int i = 0; i < citationList.size(); i++) {
            citations[i] = citationList.get(i).export();
        }
        String references = StringUtils.join(citations, "<br><br><br>");
        copyToClipboard(references);
    }

    /**
     * Same joining and empty check as copyAll, using exportCitation for each item.
     */
    @Override
    public void copyCitation() {
        List<Citation> citationList = this.citationAdapter.getSelection();
        if (citationList.isEmpty()) {
            Toast.makeText(getContext(), R.string.references_error_select_reference, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] citations = new String[citationList.size()];
        for (int i = 0; i < citationList.size(); i++) {
            citations[i] = citationList.get(i).exportCitation();
        }
        String text = StringUtils.join(citations, "<br><br><br>");
        copyToClipboard(text);
    }

    /**
     * Same joining and empty check as copyAll, using exportReference for each item.
     */
    @Override
    public void copyReference() {
        List<Citation> citationList = this.citationAdapter.getSelection();
        if (citationList.isEmpty()) {
            Toast.makeText(getContext(), R.string.references_error_select_reference, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] citations = new String[citationList.size()];
        for (int i = 0; i < citationList.size(); i++) {
            citations[i] = citationList.get(i).exportReference();
        }
        String text = StringUtils.join(citations, "<br><br><br>");
        copyToClipboard(text);
    }

    /**
     * Same joining and empty check as copyAll, using exportExcerpt for each item.
     */
    @Override
    public void copyExcerpt() {
        List<Citation> citationList = this.citationAdapter.getSelection();
        if (citationList.isEmpty()) {
            Toast.makeText(getContext(), R.string.references_error_select_reference, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] citations = new String[citationList.size()];
        for (int i = 0; i < citationList.size(); i++) {
            citations[i] = citationList.get(i).exportExcerpt();
        }
        String text = StringUtils.join(citations, "<br><br><br>");
        copyToClipboard(text);
    }
}
