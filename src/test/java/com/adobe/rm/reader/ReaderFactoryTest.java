/*
 * Opens hand-made book files through ReaderFactory and checks which BaseReader the factory emits.
 * A minimal EPUB should give a ReadiumReader, a two-page PDF a TetraphiliaTiledReader whose pages
 * render at their media box size, and a file that is not a book the SDK's RMSDKException. The open
 * helper builds every factory the same way, with a light-tone config, a no-op listener and fixed
 * metadata. It then pumps the main looper until the Single emits or fails.
 */
package com.adobe.rm.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.adobe.errors.RMSDKException;
import com.adobe.rm.reader.base.BaseReader;
import com.adobe.rm.reader.image.RMSDKTileImageRenderer;
import com.adobe.rm.reader.image.TetraphiliaTiledReader;
import com.adobe.rm.reader.image.UniformLocationHandler;
import com.adobe.rm.reader.readium.ReadiumReader;
import com.miratia.app.analytics.AnalyticsMetadata;
import com.miratia.app.reader.ReaderConfig;
import com.miratia.app.reader.image.Tile;

import io.reactivex.observers.TestObserver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ReaderFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns the observer whether or not it has finished, so a reader that never arrives shows up
     * as a failed assertion in the calling test.
     */
    private TestObserver<BaseReader> open(File file) throws InterruptedException {
        ReaderConfig config = new ReaderConfig();
        // Only the tone is set; every other ReaderConfig field keeps its default.
        config.tone = "light";
        TestObserver<BaseReader> observer = new ReaderFactory(RuntimeEnvironment.getApplication(), file.getPath())
                .setReaderConfig(config)
                .setReaderListener(new BaseReader.ReaderListener() {
                    @Override
                    public void onToggleNavigationBars() {
                    }

                    @Override
                    public void onOpenImage(Bitmap image) {
                    }
                })
                .create(metadata())
                .test();
        // The reader is built on the main looper and set up on the SDK's thread.
        for (int i = 0; i < 200 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            // Idling runs the work the factory has posted to the main looper. The await then gives
            // the SDK thread up to 20 ms and returns early once the observer ends. With at most
            // 200 rounds, the wait is about four seconds at most.
            shadowOf(Looper.getMainLooper()).idle();
            observer.await(20, TimeUnit.MILLISECONDS);
        }
        return observer;
    }

    /**
     * The same fixed metadata is passed to the factory and, in the PDF test, to the tile renderer.
     */
    private static AnalyticsMetadata metadata() {
        AnalyticsMetadata metadata = new AnalyticsMetadata();
        metadata.title = "Book";
        metadata.isbn = "9780000000000";
        metadata.format = "test";
        return metadata;
    }

    @Test
    public void epubOpensInWebViewReader() throws Exception {
        // Builds a minimal EPUB: a mimetype entry, a container that points at the package
        // document, a package with one manifest item in its spine, and that chapter.
        File epub = folder.newFile("book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            // The mimetype entry is written first, because the EPUB container format expects it to
            // be the first entry.
            zip.putNextEntry(new ZipEntry("mimetype"));
            zip.write("application/epub+zip".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
            zip.write(("<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" version=\"1.0\"><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("OEBPS/content.opf"));
            zip.write(("<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\"><manifest>"
                    + "<item id=\"c1\" href=\"chapter.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine><itemref idref=\"c1\"/></spine></package>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("OEBPS/chapter.xhtml"));
            zip.write("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Hello</p></body></html>".getBytes(StandardCharsets.UTF_8));
        }

        TestObserver<BaseReader> observer = open(epub);

        observer.assertNoErrors();
        // The class of the emitted reader shows which engine the factory chose for the EPUB.
        assertTrue(observer.values().get(0) instanceof ReadiumReader);
    }

    @Test
    public void pdfOpensInPagedReader() throws Exception {
        File pdf = folder.newFile("book.pdf");
        // A PDF with a catalog, a page tree of two pages and two pages of 300 by 400 points.
        // ISO-8859-1 encodes each character as a single byte.
        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
                + "2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R] /Count 2>> endobj\n"
                + "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 300 400]>> endobj\n"
                + "4 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 300 400]>> endobj\n"
                + "trailer <</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));

        TestObserver<BaseReader> observer = open(pdf);

        observer.assertNoErrors();
        BaseReader reader = observer.values().get(0);
        assertTrue(reader instanceof TetraphiliaTiledReader);
        // The page mapper counts from 0: two pages give 1.
        assertEquals(1, (int) reader.getPageMapper().getCount().blockingGet());

        // A page is painted at the size of its media box.
        UniformLocationHandler locationHandler = new UniformLocationHandler(reader.getReaderHandle());
        // The renderer gets the reader's handle and the same location handler that supplies the
        // tile's location.
        RMSDKTileImageRenderer renderer = new RMSDKTileImageRenderer(metadata());
        renderer.setReaderHandle(reader.getReaderHandle());
        renderer.setLocationHandler(locationHandler);
        // The tile is built from the first value of the location the handler returns for 1. The
        // remaining arguments are zero.
        Tile tile = new Tile(1, locationHandler.getLocation(1).blockingGet().first, 0, 0, 0);
        // paintTile fills tile.bitmap, and blockingAwait holds the test until the painting
        // completes.
        renderer.paintTile(tile).blockingAwait();
        // 300 by 400 matches the MediaBox of both pages, so the page is painted at one pixel per
        // point.
        assertEquals(300, tile.bitmap.getWidth());
        assertEquals(400, tile.bitmap.getHeight());
    }

    @Test
    public void unreadableBookFailsWithTheSdkError() throws Exception {
        File pdf = folder.newFile("broken.pdf");
        // Plain text under a .pdf name, so the failure can only come from the file's content.
        Files.write(pdf.toPath(), "not a book".getBytes(StandardCharsets.UTF_8));

        // The error reaches the observer as the SDK's RMSDKException type, not wrapped in another
        // exception.
        open(pdf).assertError(RMSDKException.class);
    }
}
