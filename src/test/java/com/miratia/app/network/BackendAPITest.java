/*
 * Exercises the app's account, books and annotations APIs from a Dagger-built NetworkComponent2
 * against a local BackendServer that is started once for the whole class. Before every test,
 * buildNetwork creates a fresh component whose ApiHeader holds no credentials. Any request that
 * needs a session must therefore follow a call to signIn, which logs in and writes the result into
 * that same header instance. Successful calls are read with blockingGet or blockingAwait. Failed
 * calls arrive as ANError values, which are checked through Rx test observers by HTTP status and,
 * for sign-up, by the error body parsed into GenericLoginResponse.
 */
package com.miratia.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.jacksonandroidnetworking.JacksonParserFactory;
import com.miratia.app.models.MiratiaAnnotation;
import com.miratia.app.network.models.MiratiaAPIAnnotation;
import com.miratia.app.network.models.MiratiaAPIPageMap;
import com.miratia.app.network.requests.AnnotationDeleteRequest;
import com.miratia.app.network.requests.AnnotationRequest;
import com.miratia.app.network.requests.GetAnnotationsRequest;
import com.miratia.app.network.requests.LoginRequest;
import com.miratia.app.network.requests.NewAccountRequest;
import com.miratia.app.network.requests.PhysicalPageMapRequest;
import com.miratia.app.network.responses.GenericLoginResponse;
import com.miratia.app.network.responses.UserBooksResponse;
import com.miratia.server.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's API repositories, built as ReaderApp builds them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendAPITest {

    /**
     * Kept as a field after the component is built, so that signIn can set credentials on the
     * exact instance the component was given.
     */
    private ApiHeader apiHeader;
    private NetworkComponent2 network;

    /**
     * Runs once per class, so all four tests share one server and whatever each of them stores on
     * it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    @Before
    public void buildNetwork() {
        // As ReaderApp.initNetworkComponent, before anyone has signed in.
        AndroidNetworking.initialize(RuntimeEnvironment.getApplication());
        // Without a parser factory, the typed parsing these tests depend on has no converter:
        // response models here and getErrorAsObject in the sign-up test.
        AndroidNetworking.setParserFactory(new JacksonParserFactory());
        apiHeader = new ApiHeader("KRAND", "1.0");
        // Null credentials and an empty OneDrive value give the signed-out header that the app
        // starts with.
        apiHeader.setCredentials(null, null);
        apiHeader.setOneDriveCredentials("");
        // A new component is built for each test, so no header state carries over from one test to
        // the next.
        network = DaggerNetworkComponent2.builder().apiHeader(apiHeader).build();
    }

    private void signIn(String username, String password) {
        // The first argument to setCredentials is the username, the second is what login returns.
        // A refused login throws from blockingGet, so the test fails inside signIn rather than at
        // a later call.
        apiHeader.setCredentials(username, network.getAccountAPI().login(new LoginRequest(username, password)).blockingGet());
    }

    @Test
    public void loginGivesAWorkingSessionAndRefusesAWrongPassword() {
        signIn("reader@example.com", "reading");
        // A profile request succeeds only with a session, so this also shows that the stored
        // credentials work; the seeded account has not accepted the terms.
        assertFalse(network.getAccountAPI().getUserProfileInfo().blockingGet().acceptedTerms);

        // A wrong password must fail with an ANError carrying status 401; any other error type or
        // code fails the predicate.
        network.getAccountAPI().login(new LoginRequest("reader@example.com", "wrong"))
                .test().assertError(e -> e instanceof ANError && ((ANError) e).getErrorCode() == 401);
    }

    @Test
    public void createAccountReportsTheFieldInErrorThenSignsUp() {
        NewAccountRequest request = new NewAccountRequest();
        request.fullname = "Ben Page";
        request.email = "reader@example.com";
        request.password = request.passwordConfirmation = "secret1";
        // The address already belongs to the seeded account, so the server answers 400 and names
        // "email" as the offending field in the error body.
        network.getAccountAPI().createNewAccount(request).test().assertError(e -> {
            GenericLoginResponse error = ((ANError) e).getErrorAsObject(GenericLoginResponse.class);
            return ((ANError) e).getErrorCode() == 400 && error.field.equals("email");
        });

        // Only the email changes; the same request object is sent again with the other fields
        // kept.
        request.email = "ben@example.com";
        assertTrue(network.getAccountAPI().createNewAccount(request).blockingGet().success);
        signIn("ben@example.com", "secret1");
        // A freshly created account owns no books, so the books list reports a total of 0.
        assertEquals(0, network.getBooksAPI().get().blockingGet().total);
    }

    @Test
    public void userBooksAreParsedAndPhysicalPagesArePagedUntilEmpty() {
        signIn("reader@example.com", "reading");
        UserBooksResponse books = network.getBooksAPI().get().blockingGet();
        // The seeded account holds three books; the checks use index 1 to test title and size
        // parsing on a middle entry.
        assertEquals(3, books.total);
        assertEquals("Field Notes on Clouds", books.books.get(1).title);
        assertEquals(1204999, books.books.get(1).filesizebytes);

        List<String> names = new ArrayList<>();
        int page = 0;
        List<MiratiaAPIPageMap> maps;
        // The page number is incremented after each request, with 2 maps per page. Trace: pages 0,
        // 1 and 2 return [1,2], [3,4] and [5]; page 3 returns an empty list, which ends the loop
        // with page at 4. The bound of 10 stops the loop if the server never returns an empty
        // page.
        while (page < 10 && !(maps = network.getBooksAPI().getPhysicalPages(new PhysicalPageMapRequest("1001", page++, 2)).blockingGet()).isEmpty()) {
            for (MiratiaAPIPageMap map : maps) names.add(map.name);
        }
        assertEquals(4, page);
        assertEquals("[1, 2, 3, 4, 5]", names.toString());
    }

    @Test
    public void noteIsCreatedUpdatedReadBackAndDeleted() {
        signIn("reader@example.com", "reading");
        AnnotationsAPI notes = network.getAnnotationsAPI();
        MiratiaAnnotation note = new MiratiaAnnotation();
        note.setBook("1001");
        note.setBookType("epub");
        note.setNoteType("notes");
        note.setNoteText("first");
        // The server assigns the id on create; the later update and delete find the note by this
        // id.
        note.setId(notes.create(new AnnotationRequest(note)).blockingGet().id);

        note.setNoteText("second");
        // update and delete return Completables, so blockingAwait waits for them to finish.
        notes.update(new AnnotationRequest(note)).blockingAwait();
        List<MiratiaAPIAnnotation> read = notes.get(new GetAnnotationsRequest("1001")).blockingGet();
        // Exactly one note for book 1001 with the new text shows that the update replaced the note
        // rather than adding a second one.
        assertEquals(1, read.size());
        assertEquals(note.getId(), read.get(0).id);
        assertEquals("second", read.get(0).noteText);

        notes.delete(new AnnotationDeleteRequest(note)).blockingAwait();
        assertTrue(notes.get(new GetAnnotationsRequest("1001")).blockingGet().isEmpty());
    }
}
