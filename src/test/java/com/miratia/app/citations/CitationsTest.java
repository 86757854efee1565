/*
 * Creates a citation from a selection of store book 1001 through the book's CitationsRepository,
 * with its dialogs hosted in a plain AppCompatActivity. The dialog renders in one style, then in
 * the second menu style with today's access date. A picked date and an edited year reach the saved
 * Realm Citation along with style, excerpt and page. A new dialog opens in the last chosen style.
 * The list shows the one citation, exports it through a picker to the clipboard and deletes it
 * from Realm. A second test checks how AuthorProcessor splits names into surname and initials.
 */
package com.miratia.app.citations;

import static com.miratia.app.AppHost.await;
import static com.miratia.app.UserSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.miratia.app.ReaderApp;
import com.miratia.app.UserSteps;
import com.miratia.app.models.Author;
import com.miratia.app.models.Citation;
import com.miratia.app.models.CitationsRepository;
import com.miratia.app.models.MiratiaResource;
import com.solvavia.miratia.R;

import io.realm.Realm;

import java.util.Collections;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * A citation made from a selection of a store book, saved, then listed, copied and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CitationsTest {

    @Test
    public void citeInTheChosenStyleThenCopyAndDeleteFromTheList() throws Exception {
        ReaderApp app = UserSteps.reader();
        MiratiaResource book = UserSteps.book(app, "1001");
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        CitationsRepository citations = app.getResourceIndexRepository().getCitationRepository(book.getResource()).blockingGet();
        // Citations must be enabled for this book before any dialog is requested.
        assertTrue(citations.enabled());

        // The excerpt and page 2 given here come back on the saved Citation.
        DialogFragment cite = citations.getCitationDialog(book.getResource(), "Two walkers", "/6/4!/4/2/1:0", 2).blockingGet();
        cite.showNow(host.getSupportFragmentManager(), "cite");
        TextView reference = cite.getView().findViewById(R.id.reference);
        // The reference text is filled in after the view exists, so await waits for it to be
        // non-empty.
        await(() -> reference.getText().length() > 0);
        String apa = reference.getText().toString();
        assertEquals("Mara Lind, & Owen Hale (2018). The River Path: A Novel. Retrieved from https://app.reader.example/read/1001", apa);
        cite.getView().findViewById(R.id.style_selector).performClick();
        PopupMenu styles = ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 is the second style; the click goes through the listener kept by the popup's
        // shadow.
        shadowOf(styles).getOnMenuItemClickListener().onMenuItemClick(styles.getMenu().getItem(1));
        // The text changes once the chosen style has rendered.
        await(() -> !reference.getText().toString().equals(apa));
        assertEquals("Mara Lind and Owen Hale (2018) The River Path: A Novel. Available at: https://app.reader.example/read/1001"
                + " (Accessed: " + LocalDate.now().toString("d MMMM yyyy", Locale.UK) + ").", reference.getText().toString());
        // A picked access date is shown, and it and an edited year reach the saved reference.
        cite.getView().findViewById(R.id.date_accessed).performClick();
        // idle lets the date picker fragment be added before it is looked up by its class-name
        // tag.
        idle();
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) cite.getChildFragmentManager()
                .findFragmentByTag(DatePickerFragment.class.getSimpleName())).getDialog();
        // DatePickerDialog months start at 0, so 2 is March: the field then shows "1 March 2024".
        date.updateDate(2024, 2, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1 March 2024", ((TextView) cite.getView().findViewById(R.id.date_accessed)).getText().toString());
        ((TextView) cite.getView().findViewById(R.id.year)).setText("2019");
        cite.getView().findViewById(R.id.save).performClick();
        idle();
        try (Realm realm = Realm.getDefaultInstance()) {
            Citation saved = realm.where(Citation.class).findFirst();
            // The stored reference is HTML, so markup is stripped before the text is compared.
            assertEquals("Mara Lind and Owen Hale (2019) The River Path: A Novel. Available at: https://app.reader.example/read/1001"
                    + " (Accessed: 1 March 2024).", Html.fromHtml(saved.getReference(), Html.FROM_HTML_MODE_COMPACT).toString());
            // The saved style is the repository key, while the selector shows a display label.
            assertEquals("harvard e-book", saved.getStyle());
            assertEquals("Two walkers", saved.getExcerpt());
            assertEquals(2, saved.getPage());
        }

        // The next citation starts in the style chosen last.
        DialogFragment next = citations.getCitationDialog(book.getResource(), "", "", 0).blockingGet();
        next.showNow(host.getSupportFragmentManager(), "next");
        TextView selector = next.getView().findViewById(R.id.style_selector);
        await(() -> selector.getText().length() > 0);
        assertEquals("Harvard (e-book)", selector.getText().toString());
        // Dismissed and idled so the list dialog is the only one shown next.
        next.dismiss();
        idle();

        DialogFragment list = citations.getCitationListDialog(book.getResource()).blockingGet();
        list.showNow(host.getSupportFragmentManager(), "list");
        RecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Ticking the select box gives copy and delete a selection to act on.
        list.getView().findViewById(R.id.select_checkbox).performClick();
        list.getView().findViewById(R.id.copy).performClick();
        idle();
        DialogFragment picker = (DialogFragment) list.getChildFragmentManager().findFragmentByTag(ExportPickerFragment.class.getSimpleName());
        AlertDialog pickerDialog = (AlertDialog) picker.getDialog();
        // Position 1 in the export picker copies the in-text form, read back as the clip's HTML
        // text.
        pickerDialog.getListView().performItemClick(null, 1, 1);
        idle();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("(Mara Lind and Owen Hale, 2019)", clipboard.getPrimaryClip().getItemAt(0).getHtmlText());

        list.getView().findViewById(R.id.delete).performClick();
        idle();
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(0, realm.where(Citation.class).findAll().size());
        }
    }

    /** A book's creator as the citation reads it: accented given names, a title after the surname. */
    @Test
    public void authorWithAnAccentedNameAndATitleAfterTheSurname() {
        // The surname comes before the comma and the title after it is dropped; the accented given
        // name gives one initial.
        Author author = AuthorProcessor.processAuthors("Dupont Jr, J\u00e9r\u00f4me").get(0);
        assertEquals("Dupont", author.surname);
        assertEquals(Collections.singletonList("J"), author.initials);
        // A hyphenated given name keeps one initial per part, joined by the hyphen.
        assertEquals(Collections.singletonList("J-M"), AuthorProcessor.processAuthors("Martin, Jos\u00e9-Mar\u00eda").get(0).initials);
    }
}
