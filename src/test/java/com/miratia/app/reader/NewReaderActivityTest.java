/*
 * Drives NewReaderActivity under Robolectric through the same paths the library uses to open
 * books. The test writes a PDF with PDFBox, or zips an EPUB 2 or EPUB 3 by hand. It then either
 * imports the file as a sideloaded resource or stores it as a downloaded store book in Realm. Next
 * it opens the reader with the Resource id as the "id" extra. waitFor is the common sync point: it
 * advances the paused main looper and sleeps in small steps, so SDK and Rx threads can move
 * forward while a condition is polled. Tests then press buttons, menus and dialogs, send raw touch
 * events to the page list, and check the pager text, the annotation repository, preferences, text
 * to speech, the clipboard and events stored on the server. WorkManager runs inline, and each open
 * replaces the controller and activity fields.
 */
package com.miratia.app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.adobe.rm.navigation.NavigationItemNode;
import com.adobe.rm.reader.base.BaseReader;
import com.adobe.rm.reader.image.HobbesTiledReader;
import com.adobe.rm.reader.image.TetraphiliaTiledReader;
import com.adobe.rm.reader.readium.RMSDKWebView;
import com.adobe.rm.reader.readium.ReadiumReader;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.Types;
import com.miratia.app.AppHost;
import com.miratia.app.ReaderApp;
import com.miratia.app.UserSteps;
import com.miratia.app.annotations.page.PageAnnotationsDialog;
import com.miratia.app.fulfillment.SideloadFulfillmentWorker;
import com.miratia.app.models.Annotation;
import com.miratia.app.models.MetricsRepository;
import com.miratia.app.models.MiratiaAnnotation;
import com.miratia.app.models.MiratiaPageMapper;
import com.miratia.app.models.MiratiaResource;
import com.miratia.app.models.MiratiaResourceRepository;
import com.miratia.app.models.PreferenceRepository;
import com.miratia.app.models.Resource;
import com.miratia.app.models.SideloadedResourceRepository;
import com.miratia.app.models.queries.AnnotationsQuery;
import com.miratia.app.navigation.NavigationActivity;
import com.miratia.app.navigation.NavigationFragment;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.network.PageMappingFetcher;
import com.miratia.app.network.models.MiratiaAPIBook;
import com.miratia.app.network.requests.GetAnnotationsRequest;
import com.miratia.app.network.requests.LoginRequest;
import com.miratia.app.onboarding.OnBoardingBookmarkFragment;
import com.miratia.app.onboarding.OnBoardingNotesFragment;
import com.miratia.app.onboarding.OnBoardingPopupDialog;
import com.miratia.app.onboarding.OnBoardingWelcomeFragment;
import com.miratia.app.reader.mapper.NewRMSDKPageMapper;
import com.miratia.app.search.NoSearchResultsViewHolder;
import com.miratia.app.search.SearchDialogFragment;
import com.miratia.app.search.SearchFragment;
import com.miratia.app.style.StylingDialog;
import com.miratia.server.BackendServer;
import com.solvavia.miratia.R;
import com.solvavia.miratia.databinding.DisplayOptionsBinding;
import com.solvavia.miratia.databinding.ReaderBookDetailsBinding;

import io.reactivex.observers.TestObserver;
import io.realm.Realm;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The reader screen as the library opens it: a book imported through the app's repositories,
 * opened by its Resource id.
 */
@RunWith(RobolectricTestRunner.class)
public class NewReaderActivityTest {
    /**
     * Each book file is written into its own new folder because the builders always use the same
     * file name. That lets one test create several books.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * open replaces both fields. Tests that recreate the activity, such as after a tone change,
     * read controller.get() again to get the new instance.
     */
    private ActivityController<NewReaderActivity> controller;
    private NewReaderActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        // Every test starts with the reader tour marked as shown; only the tour tests clear the
        // flag.
        new MetricsRepository(RuntimeEnvironment.getApplication()).readerOnBoardingDisplayed(true);
        // Store books sync their notes in the background.
        Executor direct = Runnable::run;
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(direct).build(), new WorkManagerTaskExecutor(direct), true));
    }

    /**
     * Runs the main looper, with its clock, and lets the SDK and Rx threads work until the
     * condition holds (by default at most five seconds).
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 5);
    }

    static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Multiplying by 1000L keeps the deadline arithmetic in long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Each round runs 20 ms of main looper time, so delayed posts fire, then sleeps 5 real
        // milliseconds so other threads get time. The assertion checks the condition once more, so
        // a condition met just at the deadline still passes.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * A PDF of 300 x 400 pages, each reading "Rain falls. Then sun." and every second one then
     * "A river."; chapter k of the outline goes to page k + 1.
     */
    private File pdf(int pages, String... chapters) throws Exception {
        File file = new File(folder.newFolder(), "book.pdf");
        try (PDDocument pdf = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(new PDRectangle(300, 400));
                pdf.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(pdf, page)) {
                    text.beginText();
                    text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    text.newLineAtOffset(20, 360);
                    // The loop index is 0-based, so "A river." goes on odd indexes, which are
                    // pages 2, 4, and so on. The search test relies on this: pdf(4) has matches on
                    // pages 2 and 4.
                    text.showText("Rain falls. Then sun." + (i % 2 == 1 ? " A river." : ""));
                    text.endText();
                }
            }
            // An empty outline is attached even when no chapters are given. Chapter i points at
            // page index i, so "Chapter Two" leads to page 2.
            pdf.getDocumentCatalog().setDocumentOutline(new PDDocumentOutline());
            for (int i = 0; i < chapters.length; i++) {
                PDOutlineItem chapter = new PDOutlineItem();
                chapter.setTitle(chapters[i]);
                chapter.setDestination(pdf.getPage(i));
                pdf.getDocumentCatalog().getDocumentOutline().addLast(chapter);
            }
            pdf.save(file);
        }
        return file;
    }

    /**
     * An EPUB 3 book (one page of text).
     */
    private File epub3() throws Exception {
        File epub = new File(folder.newFolder(), "book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
            // The container names content.opf as the package document, which is written next.
            zip.write(("<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" version=\"1.0\"><rootfiles>"
                    + "<rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("content.opf"));
            zip.write(("<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\"><manifest>"
                    + "<item id=\"c1\" href=\"chapter.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine><itemref idref=\"c1\"/></spine></package>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("chapter.xhtml"));
            zip.write("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Hello</p></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        return epub;
    }

    /**
     * An EPUB 2 book: one content document per chapter text, and an NCX naming them "Chapter 1".."Chapter n".
     */
    private File epub2(String... chapterTexts) throws Exception {
        File epub = new File(folder.newFolder(), "book.epub");
        StringBuilder items = new StringBuilder(), refs = new StringBuilder(), points = new StringBuilder();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
            zip.write(("<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" version=\"1.0\"><rootfiles>"
                    + "<rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>").getBytes(StandardCharsets.UTF_8));
            // The index is 1-based so that file names, ids and labels read c1.xhtml and "Chapter
            // 1"; the text comes from chapterTexts[i - 1].
            for (int i = 1; i <= chapterTexts.length; i++) {
                items.append("<item id=\"c").append(i).append("\" href=\"c").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                refs.append("<itemref idref=\"c").append(i).append("\"/>");
                points.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i).append("\"><navLabel><text>Chapter ")
                        .append(i).append("</text></navLabel><content src=\"c").append(i).append(".xhtml\"/></navPoint>");
                zip.putNextEntry(new ZipEntry("c" + i + ".xhtml"));
                zip.write(("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>" + chapterTexts[i - 1] + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            }
            // The NCX and the package document are written after the loop, because the manifest
            // items, spine references and nav points are only complete then.
            zip.putNextEntry(new ZipEntry("toc.ncx"));
            zip.write(("<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>" + points
                    + "</navMap></ncx>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("content.opf"));
            zip.write(("<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\"><manifest>" + items
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest>"
                    + "<spine toc=\"ncx\">" + refs + "</spine></package>").getBytes(StandardCharsets.UTF_8));
        }
        return epub;
    }

    /**
     * A book the user opened with the app, imported as ImportDocumentWorker imports it.
     */
    private String importBook(File book) {
        // The id returned is that of the Resource behind the sideloaded entry, which is what the
        // reader takes as its extra. setMetadata then records the file's path against that id.
        String id = new SideloadedResourceRepository(RuntimeEnvironment.getApplication())
                .add(Uri.fromFile(book), book.getName(), null).blockingGet().getResource().getId();
        SideloadFulfillmentWorker.setMetadata(id, book.getPath()).blockingAwait();
        return id;
    }

    /**
     * The web view of an EPUB 3 book, once the reader fragment has it.
     */
    private RMSDKWebView webReader() throws InterruptedException {
        waitFor(() -> activity.readerContainer.findViewById(R.id.readium_webview) != null);
        return activity.readerContainer.findViewById(R.id.readium_webview);
    }

    /**
     * A book of the user's store account, with its file where a finished download leaves it
     * (fulfilment itself always fails in the SDK stand-in).
     */
    private String storeBook(MiratiaAPIBook book, int pages) throws Exception {
        // The repository stores the API book. The linked Resource is then found through the
        // MiratiaResource with the book's id, pointed at a fresh PDF and marked downloaded in one
        // transaction. The try block closes the Realm before returning.
        new MiratiaResourceRepository().add(Collections.singletonList(book)).blockingAwait();
        String file = pdf(pages).getPath();
        try (Realm realm = Realm.getDefaultInstance()) {
            String id = realm.where(MiratiaResource.class).equalTo("id", book.id).findFirst().getResource().getId();
            realm.executeTransaction(r -> {
                Resource resource = r.where(Resource.class).equalTo("id", id).findFirst();
                resource.setFile(file);
                resource.setDownloadStatus("downloaded");
            });
            return id;
        }
    }

    private void open(String id) {
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(NewReaderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewReaderActivity.class).putExtra("id", id)).setup();
        activity = controller.get();
    }

    private void read(String id) throws InterruptedException {
        open(id);
        // Waiting for finishing as well means a book that fails to load returns at once instead of
        // timing out.
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE || activity.isFinishing());
    }

    private String pager() {
        // The pager reads "Page <label> (<position> of <total>)", for example "Page 2 (2 of 3)".
        return activity.navigationBar.pager.getText().toString();
    }

    private Fragment readerFragment() {
        return activity.getSupportFragmentManager().findFragmentByTag(ReaderFragment.class.getSimpleName());
    }

    @Test
    public void anImportedPdfOpensOnItsFirstPageAndAgainWhereItWasLeft() throws Exception {
        String id = importBook(pdf(3));
        read(id);

        // blockingFirst waits until the reader is ready and returns that reader.
        BaseReader reader = activity.isReady().blockingFirst();
        assertTrue(reader instanceof TetraphiliaTiledReader);
        assertTrue(reader.getPageMapper() instanceof NewRMSDKPageMapper);
        waitFor(() -> pager().equals("Page 1 (1 of 3)"));
        assertEquals(View.VISIBLE, activity.readerControls.getVisibility());

        activity.navigationBar.goRight.performClick();
        waitFor(() -> pager().startsWith("Page 2 "));
        // Destroying the activity before reopening the same id is what makes the reader resume on
        // page 2 instead of page 1.
        controller.pause().stop().destroy();
        read(id);
        waitFor(() -> pager().equals("Page 2 (2 of 3)"));
    }

    @Test
    public void anImportedEpub2OpensReadyTurnsItsPagesAndReopensWhereItWasLeft() throws Exception {
        String id = importBook(epub2("One", "Two", "Three", "Four", "Five"));
        read(id);

        assertTrue(activity.isReady().blockingFirst() instanceof HobbesTiledReader);
        waitFor(() -> pager().equals("Page 1 (1 of 5)"));
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.table_of_contents));

        activity.navigationBar.goRight.performClick();
        waitFor(() -> pager().startsWith("Page 2 "));
        // The bookmark button (on, then off), read aloud and a tone change take the page shown, not the next one
        // the reader has laid out too.
        bookmarkAndUnbookmarkPage2();
        shadowOf(activity).clickMenuItem(R.id.tts);
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().contains("Two"));
        shadowOf(activity).clickMenuItem(R.id.display_options);
        shadowOf(Looper.getMainLooper()).idle();
        DataBindingUtil.<DisplayOptionsBinding>findBinding(readerFragment().getChildFragmentManager()
                .findFragmentByTag(DisplayOptionsDialogFragment.class.getSimpleName()).getView()).sepiaToneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sepia tone recreates the activity, so the field is read again. The fixed one-second
        // wait gives any late page report time to arrive before the check.
        activity = controller.get();
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertTrue(pager().startsWith("Page 2 "));
        controller.pause().stop().destroy();
        read(id);
        waitFor(() -> pager().equals("Page 2 (2 of 5)"));
    }

    /**
     * EPUB 3 books go to the web reader; its JavaScript front end (not part of this build) would
     * load the book and report it ready.
     */
    @Test
    public void epub3BooksOpenInTheWebReaderAndMissingFilesDoNot() throws Exception {
        open(importBook(epub3()));
        RMSDKWebView webView = webReader();
        assertTrue(activity.isReady().blockingFirst() instanceof ReadiumReader);
        // The web reader loads its page from the app's assets.
        assertEquals("file:///android_asset/native-reader/index.html", shadowOf(webView).getLastLoadedUrl());
        // Scripts of the page and the book reach no file outside the app's assets, nor other origins.
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowFileAccess());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

        File pdf = pdf(1);
        String id = importBook(pdf);
        // The file is deleted after import, so the record exists but the load fails. The reader
        // then finishes and shows the error toast.
        assertTrue(pdf.delete());
        read(id);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The book could not be loaded: "));
    }

    @Test
    public void pagesTurnWithTheArrowsThePagerAndGoBack() throws Exception {
        read(importBook(pdf(6)));
        waitFor(() -> pager().startsWith("Page 1 "));

        activity.navigationBar.goRight.performClick();
        waitFor(() -> pager().startsWith("Page 2 "));
        activity.navigationBar.goLeft.performClick();
        waitFor(() -> pager().startsWith("Page 1 "));

        activity.navigationBar.pager.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pager dialog is a child of the reader fragment, tagged with its simple class name.
        PagerDialogFragment pagerDialog = (PagerDialogFragment) readerFragment().getChildFragmentManager()
                .findFragmentByTag(PagerDialogFragment.class.getSimpleName());
        ((EditText) pagerDialog.getDialog().findViewById(R.id.pager_value)).setText("6");
        pagerDialog.getDialog().findViewById(R.id.go_button).performClick();
        waitFor(() -> pager().startsWith("Page 6 "));
        // Going to a page closes the dialog, which is either already removed or on its way out.
        assertTrue(pagerDialog.isRemoving() || !pagerDialog.isAdded());

        // Pages laid out again on the way back report to the bar only while they are on screen.
        activity.navigationBar.goBack.performClick();
        // After going back from page 6, the reader waits a fixed second so that any report from a
        // page laid out again would arrive. The pager must still read page 1.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals("Page 1 (1 of 6)", pager());
    }

    private List<Annotation> bookmarks() {
        // Bookmarks are read from the ready reader's annotation repository by type "bookmarks".
        return activity.isReady().blockingFirst().getAnnotationRepository()
                .getList(new AnnotationsQuery(new String[]{"bookmarks"})).blockingGet();
    }

    private int bookmarkIcon() {
        // The shadow gives the resource id the button's drawable was created from, which tells
        // filled and outlined icons apart.
        return shadowOf(activity.navigationBar.bookmarkButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theBookmarkButtonAddsAndRemovesAPageBookmark() throws Exception {
        read(importBook(pdf(3)));
        activity.navigationBar.goRight.performClick();
        waitFor(() -> pager().startsWith("Page 2 "));

        bookmarkAndUnbookmarkPage2();
    }

    private void bookmarkAndUnbookmarkPage2() throws Exception {
        activity.navigationBar.bookmarkButton.performClick();
        waitFor(() -> bookmarks().size() == 1);
        // Stored page numbers are 0-based, so page 2 on screen is stored as 1.
        assertEquals(1, bookmarks().get(0).getPage());
        waitFor(() -> bookmarkIcon() == R.drawable.ic_bookmark_black_24dp);
        activity.navigationBar.bookmarkButton.performClick();
        waitFor(() -> bookmarks().isEmpty());
        waitFor(() -> bookmarkIcon() == R.drawable.ic_bookmark_border_black_24dp);
    }

    private ContentsFragment openContents() {
        shadowOf(activity).clickMenuItem(R.id.table_of_contents);
        shadowOf(Looper.getMainLooper()).idle();
        // The contents screen takes the fragment container in the activity.
        return (ContentsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void theContentsGoToChaptersAndBookmarks() throws Exception {
        read(importBook(pdf(3, "Chapter One", "Chapter Two")));
        waitFor(() -> pager().startsWith("Page 1 "));

        ContentsFragment contents = openContents();
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());
        assertEquals("TOC", activity.tabLayout.getTabAt(0).getText().toString());
        waitFor(() -> row(contents, "Chapter Two") != null);
        row(contents, "Chapter Two").performClick();
        waitFor(() -> pager().startsWith("Page 2 "));
        // Choosing an entry removes the contents screen and hides its tabs.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(View.GONE, activity.tabLayout.getVisibility());

        activity.navigationBar.bookmarkButton.performClick();
        waitFor(() -> bookmarks().size() == 1);
        activity.navigationBar.goLeft.performClick();
        waitFor(() -> pager().startsWith("Page 1 "));
        ContentsFragment again = openContents();
        // The second tab lists bookmarks; the bookmark made on page 2 is its first row.
        again.viewPager.setCurrentItem(1);
        waitFor(() -> bookmarkRow(again) != null);
        bookmarkRow(again).performClick();
        waitFor(() -> pager().startsWith("Page 2 "));
    }

    @Test
    public void theContentsOfAnEpub2ListItsChaptersAndGoToThem() throws Exception {
        read(importBook(epub2("One", "Two", "Three")));
        waitFor(() -> pager().startsWith("Page 1 "));

        ContentsFragment contents = openContents();
        waitFor(() -> row(contents, "Chapter 3") != null);
        assertNotNull(row(contents, "Chapter 2"));
        row(contents, "Chapter 3").performClick();
        waitFor(() -> pager().startsWith("Page 3 "));
    }

    @Test
    public void anEpub2TakesZoomAndFontSizeMidSwipe() throws Exception {
        read(importBook(epub2("One", "Two", "Three")));
        waitFor(() -> pager().startsWith("Page 1 "));
        BaseReader reader = activity.isReady().blockingFirst();
        // The reader's last child is the list of pages. Scrolling by half its width leaves two
        // pages partly visible and neither one fully visible.
        RecyclerView pages = (RecyclerView) reader.getChildAt(reader.getChildCount() - 1);
        // Half way to the next page, so no page is completely visible.
        pages.scrollBy(pages.getWidth() / 2, 0);

        // zoomIn completes at once. Increasing the font size must still emit one value in this
        // mid-swipe state.
        reader.zoomIn().test().assertComplete();
        TestObserver<Integer> size = reader.increaseFontSize().test();
        waitFor(() -> size.valueCount() == 1);
    }

    /**
     * The row of the table of contents with the given title.
     */
    private static View row(ContentsFragment contents, String title) {
        // Only NavigationFragment pages with a view are searched, and only their laid-out rows are
        // checked. The method returns null when no row matches, so it can be polled in waitFor.
        for (Fragment page : contents.getChildFragmentManager().getFragments()) {
            if (page instanceof NavigationFragment && page.getView() != null) {
                RecyclerView list = page.getView().findViewById(R.id.recyclerView);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString()))
                        return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static View bookmarkRow(ContentsFragment contents) {
        for (Fragment page : contents.getChildFragmentManager().getFragments()) {
            if (page instanceof AnnotationFragment && page.getView() != null) {
                RecyclerView list = page.getView().findViewById(R.id.recycler_view);
                // Returns the first row only if its view holder is a BookmarkViewHolder, and null
                // otherwise.
                if (list.getChildCount() > 0 && list.getChildViewHolder(list.getChildAt(0)) instanceof BookmarkViewHolder)
                    return list.getChildAt(0);
            }
        }
        return null;
    }

    @Test
    public void aToneRethemesTheReaderAndStylePropertiesAreSaved() throws Exception {
        read(importBook(pdf(2)));
        BaseReader reader = activity.isReady().blockingFirst();

        shadowOf(activity).clickMenuItem(R.id.display_options);
        shadowOf(Looper.getMainLooper()).idle();
        DisplayOptionsDialogFragment options = (DisplayOptionsDialogFragment) readerFragment().getChildFragmentManager()
                .findFragmentByTag(DisplayOptionsDialogFragment.class.getSimpleName());
        DisplayOptionsBinding binding = DataBindingUtil.findBinding(options.getView());
        // The dark tone is saved as "dark" under TONE. The activity comes back with isLightTheme 0
        // but keeps the same reader instance, as the assertSame that follows checks.
        binding.darkToneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The activity comes back in the dark theme around the same reader.
        activity = controller.get();
        SharedPreferences preferences = activity.getSharedPreferences(PreferenceRepository.SHARED_PREFERENCES_NAME, 0);
        assertEquals("dark", preferences.getString("TONE", null));
        TypedValue light = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        assertEquals(0, light.data);
        assertSame(reader, activity.isReady().blockingFirst());
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE && pager().startsWith("Page 1 "));
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.display_options));

        StylingDialog styling = StylingDialog.newInstance();
        styling.show(activity.getSupportFragmentManager(), StylingDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = styling.getDialog().findViewById(R.id.recyclerView);
        // The styling list has three options. The test sets the second option's spinner to index 1
        // and the third option's spinner to index 2. The checks after this show these settings
        // being stored as themeMode 1 and as landscape orientation, and landscape being applied to
        // the activity.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Text size", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        ((Spinner) list.getChildAt(1).findViewById(R.id.optionSpinner)).setSelection(1);
        ((Spinner) list.getChildAt(2).findViewById(R.id.optionSpinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, preferences.getInt("themeMode", 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, preferences.getInt("orientation", -1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void aLoanThatRunsOutWhileReadingClosesTheBookAndAnExpiredOneDoesNotOpen() throws Exception {
        MiratiaAPIBook loan = new MiratiaAPIBook();
        loan.id = "2001";
        loan.format = "pdf";
        // The expiry is six seconds from now, written as London local time with no zone. The
        // 10-second wait below gives the loan time to run out while the book is open.
        loan.bookexpiry = DateTime.now(DateTimeZone.forID("Europe/London")).plusSeconds(6).toString("yyyy-MM-dd'T'HH:mm:ss");
        read(storeBook(loan, 2));
        assertFalse(activity.isFinishing());

        waitFor(() -> readerFragment().getChildFragmentManager().findFragmentByTag(ExpiredBookDialogFragment.class.getSimpleName()) != null, 10);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) readerFragment().getChildFragmentManager()
                .findFragmentByTag(ExpiredBookDialogFragment.class.getSimpleName())).getDialog();
        // Confirming the expiry dialog closes the book.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        loan.id = "2002";
        // A store book whose expiry is already past does not open: the reader finishes at once
        // with the load error toast.
        loan.bookexpiry = "2021-01-31T23:59:59.000";
        read(storeBook(loan, 2));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.error_loading_book), ShadowToast.getTextOfLatestToast());
    }

    private static NetworkComponent2 signIn() {
        ReaderApp app = (ReaderApp) RuntimeEnvironment.getApplication();
        NetworkComponent2 network = app.getNetworkComponent();
        // Credentials are set on the app itself, so the reader's own network calls carry the
        // session.
        app.setCredentials("reader@example.com", network.getAccountAPI()
                .login(new LoginRequest("reader@example.com", "reading")).blockingGet());
        return network;
    }

    @Test
    public void storeBooksNameTheirPagesFromTheStoredPageMap() throws Exception {
        NetworkComponent2 network = signIn();
        MiratiaAPIBook book = network.getBooksAPI().get().blockingGet().books.get(0);
        String id = storeBook(book, 3);
        // The page map is fetched and stored before the book opens, so the reader chooses
        // MiratiaPageMapper and uses its labels.
        new PageMappingFetcher(network).retrievePageMapping(book.id).blockingAwait();
        read(id);

        assertTrue(activity.isReady().blockingFirst().getPageMapper() instanceof MiratiaPageMapper);
        // The map names its pages from the second page of the file on; what comes before is the
        // cover.
        waitFor(() -> pager().equals("Page Cover (1 of 3)"));
        activity.navigationBar.goRight.performClick();
        waitFor(() -> pager().equals("Page 1 (2 of 3)"));
        activity.navigationBar.goRight.performClick();
        waitFor(() -> pager().equals("Page 2 (3 of 3)"));

        // The reader's book details show the book's cover from the server.
        BookDetailsDialogFragment details = BookDetailsDialogFragment.newInstance();
        details.show(activity.getSupportFragmentManager(), null);
        // Waits for the details view to exist and for the cover image's colour to match the
        // expected value from the server.
        waitFor(() -> details.getView() != null
                && UserSteps.colour(((ReaderBookDetailsBinding) DataBindingUtil.getBinding(details.getView())).cover) == 0xFF2B7B32);
    }

    @Test
    public void anImageTheWebReaderExpandsOpensFullScreen() throws Exception {
        open(importBook(epub3()));
        RMSDKWebView webView = webReader();
        // An 8 x 8 PNG is passed as a base64 data URL to the JavaScript interface's image handler.
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);

        // As the front end reports a tap on an image.
        ((RMSDKWebView.NativeInterface) shadowOf(webView).getJavascriptInterface("nativeInterface"))
                .onExpandImage("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup page = (ViewGroup) readerFragment().getView();
        // The viewer is added as the last child of the reader fragment's view.
        ImageViewer viewer = (ImageViewer) page.getChildAt(page.getChildCount() - 1);
        assertEquals(8, ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());

        viewer.findViewById(R.id.close).performClick();
        // Closing the viewer removes it from the page, so indexOfChild returns -1.
        assertEquals(-1, page.indexOfChild(viewer));
    }

    @Test
    public void theWebReaderHandsOnThePageTextAsTheFrontEndGivesIt() throws Exception {
        open(importBook(epub3()));
        RMSDKWebView webView = webReader();
        TestObserver<String> text = webView.getCurrentViewText().test();
        // As the front end answers: the text as a JSON string.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Rain falls.\\nThen sun.\"");
        text.assertValue("Rain falls.\nThen sun.");
    }

    @Test
    public void helpOpensTheFaqPage() throws Exception {
        read(importBook(pdf(1)));

        shadowOf(activity).clickMenuItem(R.id.help);

        // The help item starts an ACTION_VIEW intent for the FAQ page, which the shadow records
        // rather than opens.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://www.ebook-reader.example/android", help.getDataString());
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // Looks up a fragment by its simple class name as tag; cast passes null through when
        // nothing is shown.
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    @Test
    public void aNewUserIsShownAroundTheReaderOnce() throws Exception {
        MetricsRepository metrics = new MetricsRepository(RuntimeEnvironment.getApplication());
        // Clearing the flag makes this book start the tour.
        metrics.readerOnBoardingDisplayed(false);
        read(importBook(pdf(2)));

        waitFor(() -> shown(OnBoardingWelcomeFragment.class) != null);
        assertTrue(activity.isOnBoardingActive());
        shown(OnBoardingWelcomeFragment.class).getView().findViewById(R.id.on_next_onboarding).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown(OnBoardingNotesFragment.class).getView().findViewById(R.id.onboarding_notes_gif));
        shown(OnBoardingNotesFragment.class).getView().findViewById(R.id.on_next_onboarding).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.navigationBar.bookmarkButton.getForeground());
        shown(OnBoardingBookmarkFragment.class).getView().findViewById(R.id.on_next_onboarding).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Then a popup beside each of the contents, search and display option items.
        for (String title : new String[]{"Contents and notes", "Search", "Display options"}) {
            Dialog popup = shown(OnBoardingPopupDialog.class).getDialog();
            assertEquals(title, ((TextView) popup.findViewById(R.id.title)).getText().toString());
            popup.findViewById(R.id.next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.isOnBoardingActive());
        assertFalse(metrics.hasToDisplayReaderOnBoarding());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        // The finished tour cleared the flag, so the next book opens without a tour.
        read(importBook(pdf(1)));
        assertFalse(activity.isOnBoardingActive());
    }

    @Test
    public void theTourGoesOnWhenTheScreenIsRecreatedAtTheBookmarkStep() throws Exception {
        new MetricsRepository(RuntimeEnvironment.getApplication()).readerOnBoardingDisplayed(false);
        read(importBook(pdf(2)));
        waitFor(() -> shown(OnBoardingWelcomeFragment.class) != null);
        shown(OnBoardingWelcomeFragment.class).getView().findViewById(R.id.on_next_onboarding).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown(OnBoardingNotesFragment.class).getView().findViewById(R.id.on_next_onboarding).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Recreating the activity at the bookmark step must bring the tour back to the same step.
        // The bookmark button gets its foreground again before the next step can be pressed.
        activity = controller.recreate().get();
        waitFor(() -> activity.navigationBar.bookmarkButton.getForeground() != null);
        shown(OnBoardingBookmarkFragment.class).getView().findViewById(R.id.on_next_onboarding).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Contents and notes", ((TextView) shown(OnBoardingPopupDialog.class).getDialog().findViewById(R.id.title)).getText().toString());
    }

    private List<Annotation> annotations(String type) {
        return activity.isReady().blockingFirst().getAnnotationRepository()
                .getList(new AnnotationsQuery(new String[]{type})).blockingGet();
    }

    /**
     * A press on the page shown, at a point in the page's own units (300 x 400, fitted into the
     * view); a long one selects the word there. Returns the menu it opens.
     */
    private View press(float x, float y, boolean longPress) throws InterruptedException {
        // The menu of the last action has closed and the reader has cleared its selection.
        PopupWindow last = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A press must not start while the previous popup is still showing.
        waitFor(() -> last == null || !last.isShowing());
        BaseReader reader = activity.isReady().blockingFirst();
        RecyclerView pages = (RecyclerView) reader.getChildAt(reader.getChildCount() - 1);
        View page = pages.getChildAt(0);
        // The page is fitted into its view at the smaller of the two scales and centred. For
        // example, a 600 x 1000 view gives min(2, 2.5) = 2, so the page is drawn at 600 x 800 with
        // a top margin of 100. The point (20, 16) then lands at left + 40, top + 100 + 32.
        float scale = Math.min(page.getWidth() / 300f, page.getHeight() / 400f);
        float viewX = page.getLeft() + (page.getWidth() - 300 * scale) / 2 + x * scale;
        float viewY = page.getTop() + (page.getHeight() - 400 * scale) / 2 + y * scale;
        // The observer subscribes before the touch, so the selection start caused by this press is
        // seen.
        TestObserver<?> started = reader.getTextSelectionStartObservable().test();
        long down = SystemClock.uptimeMillis();
        // All events share the down time. Only the event times of the later ones move forward, so
        // a long press shows up as time passing between events.
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
        if (longPress) {
            waitFor(() -> started.valueCount() > 0);
            // As a finger rests: once a selection is on, the list leaves the moves to the page.
            pages.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, viewX, viewY, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, viewX, viewY, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the content of the newest popup, which is the menu the press opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Drags the end handle of the selection shown, which hangs below right of the selection's
     * last corner, to a point; both in the page's own units, as press takes them. Returns the
     * menu the selection then opens.
     */
    private View dragEnd(float cornerX, float cornerY, float x, float y) {
        BaseReader reader = activity.isReady().blockingFirst();
        RecyclerView pages = (RecyclerView) reader.getChildAt(reader.getChildCount() - 1);
        View page = pages.getChildAt(0);
        // The end handle sits one handle radius below and to the right of the selection's last
        // corner, so the drag starts at that offset from the corner.
        float scale = Math.min(page.getWidth() / 300f, page.getHeight() / 400f), handle = activity.getResources().getDimension(R.dimen.handle_radius);
        float left = page.getLeft() + (page.getWidth() - 300 * scale) / 2, top = page.getTop() + (page.getHeight() - 400 * scale) / 2;
        // The handles take their places as the page is drawn.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        long down = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, left + cornerX * scale + handle, top + cornerY * scale + handle, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The move and the release carry the down time as their event time, so no time passes
        // during the drag.
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, left + x * scale, top + y * scale, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, left + x * scale, top + y * scale, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void aSelectionBecomesAHighlightOrANoteAndAHighlightIsRemovedFromItsMenu() throws Exception {
        read(importBook(pdf(2)));
        waitFor(() -> pager().startsWith("Page 1 "));

        // "Rain falls. Then sun." from the page's top left, y 10 to 22: "Rain" at x 10 to 34, "Then" at
        // 82 to 106, "sun" at 112 to 130. The end handle dragged two words on takes in "Then".
        press(20, 16, true);
        // (34, 22) is the bottom right of "Rain", and x 104 falls inside "Then". The selection
        // therefore runs from "Rain" to "Then". For a sideloaded book, the menu hides the citation
        // action.
        View menu = dragEnd(34, 22, 104, 16);
        assertEquals(View.GONE, menu.findViewById(R.id.create_citation_action).getVisibility());
        RecyclerView colours = menu.findViewById(R.id.highlight_colors);
        colours.getChildAt(0).findViewById(R.id.option).performClick();
        waitFor(() -> annotations("highlight").size() == 1);
        Annotation highlight = annotations("highlight").get(0);
        assertEquals("Rain falls. Then", highlight.getExcerpt());
        // The highlight is stored on page index 0 with the first swatch's colour value.
        assertEquals(0, highlight.getPage());
        assertEquals("#ffde00", highlight.getColour());

        press(118, 16, true).findViewById(R.id.create_note_action).performClick();
        waitFor(() -> readerFragment().getChildFragmentManager().findFragmentByTag("SideloadedAnnotationDialog") != null);
        Dialog note = ((DialogFragment) readerFragment().getChildFragmentManager().findFragmentByTag("SideloadedAnnotationDialog")).getDialog();
        // The note dialog is filled in only after its loading layout is hidden.
        waitFor(() -> note.findViewById(R.id.page_loading_layout).getVisibility() == View.GONE);
        ((EditText) note.findViewById(R.id.note)).setText("Warm again");
        note.findViewById(R.id.save).performClick();
        waitFor(() -> annotations("notes").size() == 1);
        assertEquals("Warm again", annotations("notes").get(0).getNote());
        assertEquals("sun", annotations("notes").get(0).getExcerpt());

        // A tap on the highlight opens its menu; the last swatch removes it.
        RecyclerView swatches = press(20, 16, false).findViewById(R.id.highlight_colors);
        // In a highlight's menu, the last swatch removes the highlight rather than recolouring it.
        swatches.getChildAt(swatches.getChildCount() - 1).findViewById(R.id.option).performClick();
        waitFor(() -> annotations("highlight").isEmpty());

        // The page's notes list shows the note, and its button starts a note at the page's start.
        PageAnnotationsDialog pageNotes = PageAnnotationsDialog.newInstance("/6/2", "/6/4", 0);
        pageNotes.show(activity.getSupportFragmentManager(), null);
        waitFor(() -> pageNotes.getView() != null && pageNotes.getView().findViewById(R.id.page_loading_layout).getVisibility() == View.GONE);
        // The note made above is the page's only annotation, so the list holds exactly one item.
        assertEquals(1, ((RecyclerView) pageNotes.getView().findViewById(R.id.pageNotesListView)).getAdapter().getItemCount());
        pageNotes.getView().findViewById(R.id.fab).performClick();
        waitFor(() -> pageNotes.getChildFragmentManager().findFragmentByTag("SideloadedAnnotationDialog") != null);
    }

    @Test
    public void aSelectionWhoseEndIsDraggedBackToItsStartStillDraws() throws Exception {
        read(importBook(pdf(1)));
        waitFor(() -> pager().startsWith("Page 1 "));

        // "Rain" spans x 10 to 34; its end handle dragged back to x 10 leaves nothing selected.
        press(20, 16, true);
        dragEnd(34, 22, 10, 16);
        BaseReader reader = activity.isReady().blockingFirst();
        View page = ((RecyclerView) reader.getChildAt(reader.getChildCount() - 1)).getChildAt(0);
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void textSelectedInAStoreBookIsCopiedLookedUpOnTheWebReadAloudCitedOrHighlighted() throws Exception {
        AppHost.start();
        NetworkComponent2 network = signIn();
        MiratiaAPIBook book = new MiratiaAPIBook();
        book.id = "2003";
        book.format = "pdf";
        // Signed in, the selection menu shows the citation action, which is hidden for sideloaded
        // books.
        read(storeBook(book, 1));
        waitFor(() -> pager().startsWith("Page 1 "));

        press(20, 16, true);
        View menu = dragEnd(34, 22, 104, 16);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.create_citation_action).getVisibility());
        menu.findViewById(R.id.copy_text_action).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy action puts the selected excerpt on the clipboard and shows a toast.
        assertEquals("Rain falls. Then", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        press(118, 16, true).findViewById(R.id.search_web_action).performClick();
        // The web lookup starts a view intent whose query is the selected word.
        assertEquals("http://www.google.com/#q=sun", shadowOf(activity).getNextStartedActivity().getDataString());

        press(118, 16, true).findViewById(R.id.read_aloud_action).performClick();
        waitFor(() -> shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().contains("sun"));

        // A highlight recoloured a moment after the server has given it its id.
        ((RecyclerView) press(118, 16, true).findViewById(R.id.highlight_colors)).getChildAt(0).findViewById(R.id.option).performClick();
        // The check waits until the local highlight's status reads 0 and then lets a further
        // second pass. Only then is the highlight recoloured with the third swatch.
        waitFor(() -> annotations("highlight").size() == 1 && ((MiratiaAnnotation) annotations("highlight").get(0)).getStatus() == 0);
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        ((RecyclerView) press(118, 16, false).findViewById(R.id.highlight_colors)).getChildAt(2).findViewById(R.id.option).performClick();
        // The new colour has to reach the server's copy of the highlight as well as the local one.
        waitFor(() -> "#ff0000".equals(network.getAnnotationsAPI().get(new GetAnnotationsRequest("2003")).blockingGet().get(0).colour));
        assertEquals("#ff0000", annotations("highlight").get(0).getColour());
    }

    @Test
    public void theToolbarReadsThePageShownAloudASentenceAtATime() throws Exception {
        read(importBook(pdf(2)));
        waitFor(() -> pager().startsWith("Page 1 "));

        shadowOf(activity).clickMenuItem(R.id.tts);
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().contains(" Then sun"));
        // Not the next page's " A river", though the reader has laid that page out too.
        assertEquals(Arrays.asList("", "Rain falls", " Then sun"), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
    }

    @Test
    public void aSearchListsThePagesHoldingTheWordOrSaysNoneDoes() throws Exception {
        AppHost.start();
        read(storeBook(signIn().getBooksAPI().get().blockingGet().books.get(0), 4));
        // The events stored so far are counted before searching, so that the checks after this
        // read only events logged after this point.
        BackendServer server = BackendServer.start();
        int events = server.stored("events").size();
        waitFor(() -> pager().startsWith("Page 1 "));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.book_search).getActionView();

        searchView.setIconified(false);
        searchView.setQuery("ocean", true);
        shadowOf(Looper.getMainLooper()).idle();
        SearchFragment results = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView list = results.getView().findViewById(R.id.search_list);
        // A search with no matches shows a single no-results row.
        waitFor(() -> list.getChildCount() == 1 && list.getChildViewHolder(list.getChildAt(0)) instanceof NoSearchResultsViewHolder);

        // Case is ignored; a tap on a result goes to its page and closes the search.
        searchView.setQuery("RIVER", true);
        // There are three rows: a counter row, then pages 2 and 4. In a four-page PDF, only those
        // two pages carry "A river.".
        waitFor(() -> list.getChildCount() == 3);
        // A second search keeps one divider between rows.
        assertEquals(1, list.getItemDecorationCount());
        // A second search must not add another divider to the list.
        assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.search_result_page)).getText().toString());
        assertEquals("4", ((TextView) list.getChildAt(2).findViewById(R.id.search_result_page)).getText().toString());
        // The search event counts the matches, not the counter row.
        waitFor(() -> server.stored("events").size() > events + 1);
        // The event read is the second one after the earlier count. Its matchesCount is 2, the
        // number of pages found, not the three rows.
        assertEquals(2, server.stored("events").get(events + 1).get("item").get("properties").get("matchesCount").asInt());
        list.getChildAt(2).performClick();
        waitFor(() -> pager().startsWith("Page 4 "));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        // Each of two matches on one page shows the words around it.
        searchView.setQuery("e", true);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ((SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getView().findViewById(R.id.search_list);
        // "e" matches once on page 1 ("Then") and twice on page 2 ("Then" and "river"). Rows 2 and
        // 3 therefore both belong to page 2, each with its own text window.
        waitFor(() -> rows.getChildCount() > 3);
        assertEquals("2", ((TextView) rows.getChildAt(3).findViewById(R.id.search_result_page)).getText().toString());
        assertEquals("Rain falls. Th en sun. A river.", ((TextView) rows.getChildAt(2).findViewById(R.id.search_result_context)).getText().toString());
        assertEquals("lls. Then sun. A riv er.", ((TextView) rows.getChildAt(3).findViewById(R.id.search_result_context)).getText().toString());

        // Results left behind the contents are restored without a view when the screen is
        // recreated, and the book then closes.
        openContents();
        controller.recreate();
        controller.pause().stop().destroy();
    }

    @Test
    public void aLinkThatNoAppOpensLeavesTheBookOpen() throws Exception {
        read(importBook(pdf(1)));
        // With activity checks on, Robolectric throws when no activity resolves a started intent,
        // which is the case this test covers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // A navigate-to-URL event is sent straight to the reader with a mailto link. The reader
        // must stay open even though nothing can handle the link.
        activity.isReady().blockingFirst().handleEvent(Types.MSG_TYPE.READER_NAVIGATE_TO_URL.ordinal(), null,
                new RMSDKWrapperCallbackParam("mailto:reader@example.com"), null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theLegacyContentsScreenReturnsTheChosenEntry() throws Exception {
        read(importBook(pdf(3, "Chapter One", "Chapter Two")));
        BaseReader reader = activity.isReady().blockingFirst();
        List<NavigationItemNode> toc = reader.getNavigationItems().blockingGet();
        // The legacy contents screen takes the book title, the reader's outline as an array, and
        // the reader handle, all taken from the open PDF reader.
        Intent intent = new Intent(activity, NavigationActivity.class)
                .putExtra(NavigationActivity.BOOK_TITLE, "book.pdf")
                .putExtra(NavigationActivity.CONTENTS, toc.toArray(new NavigationItemNode[0]))
                .putExtra(NavigationActivity.READER_HANDLER, reader.getReaderHandle());

        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        RecyclerView list = navigation.findViewById(R.id.recyclerView);
        // The third row is "Chapter Two". Choosing it finishes the screen with RESULT_OK and that
        // chapter's location as the BOOKMARK extra.
        list.getChildAt(2).performClick();
        waitFor(navigation::isFinishing);

        assertEquals("Chapter Two", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(navigation).getResultCode());
        assertEquals("/6/4", shadowOf(navigation).getResultIntent().getStringExtra(NavigationActivity.BOOKMARK));
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1200dp")
    public void onTabletsTheTourContentsAndSearchOpenAsDialogs() throws Exception {
        new MetricsRepository(RuntimeEnvironment.getApplication()).readerOnBoardingDisplayed(false);
        // An EPUB 2 book, searched page by page up to its last page.
        read(importBook(epub2("Rain falls.", "A river.")));
        waitFor(() -> shown(OnBoardingWelcomeFragment.class) != null);
        assertTrue(shown(OnBoardingWelcomeFragment.class).getShowsDialog());
        // Leaving the tour from its first step ends it at once and removes the welcome fragment.
        shown(OnBoardingWelcomeFragment.class).getDialog().findViewById(R.id.exit_onboarding).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isOnBoardingActive());
        assertNull(shown(OnBoardingWelcomeFragment.class));

        shadowOf(activity).clickMenuItem(R.id.table_of_contents);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("contents") instanceof ContentsDialogFragment);

        shadowOf(activity).clickMenuItem(R.id.book_search);
        shadowOf(Looper.getMainLooper()).idle();
        SearchDialogFragment search = (SearchDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("search");
        EditText input = search.getDialog().findViewById(R.id.search_input);
        input.setText("river");
        // The search starts from the keyboard's search action, not from a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.getDialog().findViewById(R.id.search_list);
        // A counter row plus one result: only the second EPUB chapter holds "river", shown as page
        // 2.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.search_result_page)).getText().toString());
    }
}
