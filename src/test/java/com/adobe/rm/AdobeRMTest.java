/*
 * Robolectric tests of AdobeRM built the way the app builds it. setUp registers the test
 * application as the VisibleReaderApp instance, then initialises DevicePaths, and only then builds
 * AdobeRM through the Dagger component. One test checks that the SDK resources are copied and that
 * the library loads with a handle and no records. The other runs AdobeFulfillment on a
 * hand-written ACSM file without any activation, and expects the download error and no new record.
 */
package com.adobe.rm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.adobe.rm.rmsdk.RMSDKResManager;
import com.miratia.app.VisibleReaderApp;
import com.miratia.app.fulfillment.DownloadBookException;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.fulfillment.AdobeFulfillment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * AdobeRM set up as ReaderApp does it (DevicePaths, then the Dagger component).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdobeRMTest.App.class)
public class AdobeRMTest {

    /**
     * The test application returns no resource index repository and ignores retry requests.
     */
    public static class App extends VisibleReaderApp {
        @Override
        public ResourceIndexRepository getResourceIndexRepository() {
            return null;
        }

        @Override
        public void retryDownload() {
        }
    }

    private Application app;
    private AdobeRM adobeRM;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before DevicePaths and the component are set up, so anything built afterwards
        // that reaches the app through VisibleReaderApp finds this instance.
        VisibleReaderApp.setIntance((VisibleReaderApp) app);
        DevicePaths.init(app);
        adobeRM = DaggerAdobeRMComponent.builder().adobeRMModule(new AdobeRMModule(app)).build().adobeRM();
    }

    @Test
    public void setUpCopiesResourcesAndLoadsTheLibrary() {
        File resFolder = new File(new RMSDKResManager(app).getResFolderPath());
        assertTrue(new File(resFolder, "ca-bundle.crt").isFile());
        assertTrue(new File(resFolder, "fonts/MinionPro-Regular.otf").isFile());
        // The handle is only set when rmsdk_init succeeded and the primary library loaded.
        assertNotEquals(0, adobeRM.getHandle());
        assertTrue(adobeRM.getRecords().isEmpty());
    }

    @Test
    public void fulfilmentOfAProtectedBookFails() throws Exception {
        // The ACSM file goes into the directory DevicePaths provides. Its operator URL is the
        // loopback address, so the fulfilment never contacts an outside server.
        File acsm = new File(DevicePaths.getACSMDirectoryPath(), "book.acsm");
        Files.write(acsm.toPath(), "<fulfillmentToken><operatorURL>http://127.0.0.1/</operatorURL></fulfillmentToken>"
                .getBytes(StandardCharsets.UTF_8));

        // test() subscribes at once. The assertion expects the Single to end with a
        // DownloadBookException whose message reports the missing activation.
        new AdobeFulfillment(app, adobeRM).fulfillACSMFile("book", acsm).test()
                .assertError(e -> e instanceof DownloadBookException && e.getMessage().contains("not activated"));
        // The failed fulfilment leaves the library as empty as setUp found it.
        assertEquals(0, adobeRM.getRecords().size());
    }
}
