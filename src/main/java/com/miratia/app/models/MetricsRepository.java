/*
 * Keeps the counters and server-supplied thresholds that decide when to ask the user for an in-app
 * rating, plus per-user onboarding flags. Event methods (appLaunched, bookOpened,
 * annotationCreated, pageRead, ratingShown, appCrashed) update counters in the "metrics"
 * preferences file, and setVariables stores the server's switch and thresholds in the same file.
 * hasToDisplayPrompt compares counters with thresholds and picks one of three prompt stages,
 * chosen by how many times the prompt has been shown. Onboarding flags live in a separate
 * "onboarding" file as sets of user hashes from getUserHash. Each event method logs the current
 * counters after writing.
 */
package com.miratia.app.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.miratia.app.ReaderApp;
import com.miratia.app.network.requests.UserSettingsResponse;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

public class MetricsRepository {

    /**
     * Name of the metrics file; clear() wipes every key in it, including HAS_RATED, ENABLED and
     * the thresholds.
     */
    private static final String SHARED_PREFERENCES_NAME = "metrics";
    private static final String ENABLED = "enabled";
    private static final String BOOKS_OPENED = "BOOKS_OPENED";
    private static final String APP_LAUNCHS = "APP_LAUNCHS";
    /**
     * Page counters for the second and third prompt stages; pageRead adds to only one of them,
     * chosen by TIMES_RATING_SHOWN.
     */
    private static final String PAGES_READ2 = "PAGES_READ2";
    private static final String PAGES_READ3 = "PAGES_READ3";
    private static final String ANNOTATIONS_CREATED = "ANNOTATIONS_CREATED";
    /**
     * One-shot flag set by appCrashed and reset by the first hasAppCrashed call that sees it.
     */
    private static final String APP_CRASHED = "APP_CRASHED";
    private static final String APP_LAUNCHS_WITHOUT_CRASH = "APP_LAUNCHS_WITHOUT_CRASH";
    private static final String TIMES_RATING_SHOWN = "TIMES_RATING_SHOWN";
    private static final String APP_LAUNCHES_UNTIL_PROMPT_1 = "APP_LAUNCHES_UNTIL_PROMPT_1";
    private static final String ANNOTATIONS_CREATED_UNTIL_PROMPT_1 = "ANNOTATIONS_CREATED_UNTIL_PROMPT_1";
    private static final String PAGES_READ_UNTIL_PROMPT_2 = "PAGES_READ_UNTIL_PROMPT_2";
    private static final String PAGES_READ_UNTIL_PROMPT_3 = "PAGES_READ_UNTIL_PROMPT_3";
    private static final String BOOKS_OPENED_UNTIL_PROMPT_1 ="BOOKS_OPENED_UNTIL_PROMPT_1";
    private static final String APP_CRASHED_UNTIL_ANY_PROMPT = "APP_CRASHED_UNTIL_ANY_PROMPT";
    private static final String HAS_RATED = "HAS_RATED";
    private static final String LIBRARY_ONBOARDING_DISPLAYED = "LIBRARY_ONBOARDING_DISPLAYED";
    private static final String READER_ONBOARDING_DISPLAYED = "READER_ONBOARDING_DISPLAYED";
    /**
     * Kept as a separate file so clear() on the metrics file keeps onboarding state.
     */
    private static final String ONBOARDING_SHARED_PREFERENCES_NAME = "onboarding";
    private final Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences onboardingPreferences;

    public MetricsRepository(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        onboardingPreferences = context.getSharedPreferences(ONBOARDING_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to true, so counting and prompting run until setVariables stores the server's
     * switch.
     */
    public boolean isEnabled() {
        return sharedPreferences.getBoolean(ENABLED, true);
    }

    /**
     * Threshold getters fall back to built-in defaults (5, 3, 3, 5, 50, 500) whenever setVariables
     * removed the key because the server sent null for it.
     */
    public int getAppLaunchesUntilPrompt1() {
        return sharedPreferences.getInt(APP_LAUNCHES_UNTIL_PROMPT_1, 5);
    }

    public int getAnnotationsCreatedUntilPrompt1() {
        return sharedPreferences.getInt(ANNOTATIONS_CREATED_UNTIL_PROMPT_1, 3);
    }

    public int getBooksOpenedUntilPrompt1() {
        return sharedPreferences.getInt(BOOKS_OPENED_UNTIL_PROMPT_1, 3);
    }

    public int getCrashesUntilAnyPrompt() {
        return sharedPreferences.getInt(APP_CRASHED_UNTIL_ANY_PROMPT, 5);
    }

    public int getPagesReadUntilPrompt2() {
        return sharedPreferences.getInt(PAGES_READ_UNTIL_PROMPT_2, 50);
    }

    public int getPagesReadUntilPrompt3() {
        return sharedPreferences.getInt(PAGES_READ_UNTIL_PROMPT_3, 500);
    }

    public long getAppLaunchs() {
        return sharedPreferences.getLong(APP_LAUNCHS, 0L);
    }

    public long getLaunchesWithoutCrash() {
        return sharedPreferences.getLong(APP_LAUNCHS_WITHOUT_CRASH, 0L);
    }

    /**
     * Holds distinct book values, so its size is the number of different books opened, not the
     * number of open events.
     */
    public Set<String> getBooksOpened() {
        return sharedPreferences.getStringSet(BOOKS_OPENED, new HashSet<>());
    }

    public long getPagesRead2() {
        return sharedPreferences.getLong(PAGES_READ2, 0L);
    }

    public long getPagesRead3() {
        return sharedPreferences.getLong(PAGES_READ3, 0L);
    }

    public long getAnnotationsCreated() {
        return sharedPreferences.getLong(ANNOTATIONS_CREATED, 0L);
    }

    public int getTimesRatingShown() {
        return sharedPreferences.getInt(TIMES_RATING_SHOWN, 0);
    }

    /**
     * Read-and-clear: returns true once after appCrashed, then false until the next crash is
     * recorded.
     */
    public boolean hasAppCrashed() {
        boolean hasCrashed = sharedPreferences.getBoolean(APP_CRASHED, false);
        if (hasCrashed) {
            Timber.d("Metrics APP CRASHED");
            sharedPreferences.edit().putBoolean(APP_CRASHED, false).apply();
        }
        logMetrics();
        return hasCrashed;
    }

    /**
     * Both launch counters rise together; appCrashed removes both, so after a crash they restart
     * from 0 and count launches since then.
     */
    public void appLaunched() {
        if (isEnabled()) {
            sharedPreferences.edit()
                    .putLong(APP_LAUNCHS, getAppLaunchs() + 1)
                    .putLong(APP_LAUNCHS_WITHOUT_CRASH, getLaunchesWithoutCrash() + 1)
                    .apply();
        }
        logMetrics();
    }

    public void bookOpened(String value) {
        if (isEnabled()) {
            // The set returned by getStringSet must not be modified in place, so a copy is edited
            // and written back; adding a value already present changes nothing.
            Set<String> booksOpenedSet = new HashSet<>(getBooksOpened());
            booksOpenedSet.add(value);
            sharedPreferences.edit().putStringSet(BOOKS_OPENED, booksOpenedSet).apply();
        }
        logMetrics();
    }

    public void annotationCreated() {
        if (isEnabled()) {
            sharedPreferences.edit().putLong(ANNOTATIONS_CREATED, getAnnotationsCreated() + 1).apply();
        }
        logMetrics();
    }

    /**
     * Pages count only while the prompt has been shown exactly once (into PAGES_READ2) or twice
     * (into PAGES_READ3); at 0 or at 3 and above a page turn stores nothing.
     */
    public void pageRead() {
        if (isEnabled()) {
            switch (getTimesRatingShown()) {
                case 1:
                    sharedPreferences.edit().putLong(PAGES_READ2, getPagesRead2() + 1).apply();
                    break;
                case 2:
                    sharedPreferences.edit().putLong(PAGES_READ3, getPagesRead3() + 1).apply();
                    break;
            }
        }
        logMetrics();
    }
    /**
     * Not gated by isEnabled, so the stage counter advances even when prompting is switched off.
     */
    public void ratingShown() {
        sharedPreferences.edit().putInt(TIMES_RATING_SHOWN, getTimesRatingShown() + 1).apply();
        logMetrics();
    }

    /**
     * Books opened, annotations, the times-shown count and HAS_RATED survive a crash; only the
     * launch and page counters restart.
     */
    public void appCrashed() {
        sharedPreferences.edit()
                .putBoolean(APP_CRASHED, true)
                .remove(APP_LAUNCHS_WITHOUT_CRASH)
                .remove(APP_LAUNCHS)
                .remove(PAGES_READ2)
                .remove(PAGES_READ3)
                .apply();
        logMetrics();
    }

    /**
     * Empties only the metrics file; onboarding flags in the other file are kept.
     */
    public void clear() {
        sharedPreferences.edit()
                .clear()
                .apply();
    }

    private void logMetrics() {
        Timber.i("Metrics -------------------");
        Timber.i("Metrics USER STATS");
        Timber.i("Metrics -------------------");
        Timber.i("Metrics APP LAUNCHS      %d", getAppLaunchs());
        Timber.i("Metrics APP LAUNCHS WC   %d", getLaunchesWithoutCrash());
        Timber.i("Metrics NOTES CREATED    %d", getAnnotationsCreated());
        Timber.i("Metrics BOOK OPENED      %d", getBooksOpened().size());
        Timber.i("Metrics PAGES P2         %d", getPagesRead2());
        Timber.i("Metrics PAGES P3         %d", getPagesRead3());
        Timber.i("Metrics TIMES SHOWN      %d", getTimesRatingShown());
    }

    private void logServerMetrics() {
        Timber.i("Metrics ------------------------------------");
        Timber.i("Metrics SERVER SETTINGS");
        Timber.i("Metrics ------------------------------------");
        Timber.i("Metrics InAppRatingOn                     %b", isEnabled());
        Timber.i("Metrics appLaunchesUntilPrompt1           %d", getAppLaunchesUntilPrompt1());
        Timber.i("Metrics crashFreeLaunchesUntilAnyPrompt   %d", getCrashesUntilAnyPrompt());
        Timber.i("Metrics booksOpenedUntilPrompt1           %d", getBooksOpenedUntilPrompt1());
        Timber.i("Metrics annotationsCreatedUntilPrompt1    %d", getAnnotationsCreatedUntilPrompt1());
        Timber.i("Metrics pagesTurnedUntilPrompt2           %d", getPagesReadUntilPrompt2());
        Timber.i("Metrics pagesTurnedUntilPrompt3           %d", getPagesReadUntilPrompt3());
    }

    /**
     * All edits go through one editor and one apply, so the switch and thresholds are stored
     * together. A null field removes its key instead of storing a value, which brings the getter's
     * default back.
     */
    public void setVariables(UserSettingsResponse.InAppRatings inAppRating) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(ENABLED, inAppRating.on);
        if (inAppRating.variables.appLaunchesUntilPrompt1 != null) {
            edit.putInt(APP_LAUNCHES_UNTIL_PROMPT_1, inAppRating.variables.appLaunchesUntilPrompt1);
        } else {
            edit.remove(APP_LAUNCHES_UNTIL_PROMPT_1);
        }
        if (inAppRating.variables.annotationsCreatedUntilPrompt1 != null) {
            edit.putInt(ANNOTATIONS_CREATED_UNTIL_PROMPT_1, inAppRating.variables.annotationsCreatedUntilPrompt1);
        } else {
            edit.remove(ANNOTATIONS_CREATED_UNTIL_PROMPT_1);
        }
        if (inAppRating.variables.booksOpenedUntilPrompt1 != null) {
            edit.putInt(BOOKS_OPENED_UNTIL_PROMPT_1, inAppRating.variables.booksOpenedUntilPrompt1);
        } else {
            edit.remove(BOOKS_OPENED_UNTIL_PROMPT_1);
        }
        if (inAppRating.variables.crashFreeLaunchesUntilAnyPrompt != null) {
            edit.putInt(APP_CRASHED_UNTIL_ANY_PROMPT, inAppRating.variables.crashFreeLaunchesUntilAnyPrompt);
        } else {
            edit.remove(APP_CRASHED_UNTIL_ANY_PROMPT);
        }
        if (inAppRating.variables.pagesTurnedUntilPrompt2 != null) {
            edit.putInt(PAGES_READ_UNTIL_PROMPT_2, inAppRating.variables.pagesTurnedUntilPrompt2);
        } else {
            edit.remove(PAGES_READ_UNTIL_PROMPT_2);
        }
        if (inAppRating.variables.pagesTurnedUntilPrompt3 != null) {
            edit.putInt(PAGES_READ_UNTIL_PROMPT_3, inAppRating.variables.pagesTurnedUntilPrompt3);
        } else {
            edit.remove(PAGES_READ_UNTIL_PROMPT_3);
        }
        edit.apply();
        logServerMetrics();
        logMetrics();
    }

    /**
     * Example with default thresholds and no prompt shown yet: 5 launches, 5 since the last crash,
     * 3 distinct books and 3 annotations pass the first stage; with only 2 books it returns false.
     */
    public boolean hasToDisplayPrompt() {
        if (hasRated() || !isEnabled()) {
            return false;
        }

        long appLaunchs = getAppLaunchs();
        long launchesWithoutCrash = getLaunchesWithoutCrash();
        long annotationsCreated = getAnnotationsCreated();
        long booksOpened = getBooksOpened().size();
        long pagesRead2 = getPagesRead2();
        long pagesRead3 = getPagesRead3();
        long timesRatingShown = getTimesRatingShown();

        int appLaunchesUntilPrompt1 = getAppLaunchesUntilPrompt1();
        int annotationsCreatedUntilPrompt1 = getAnnotationsCreatedUntilPrompt1();
        int booksOpenedUntilPrompt1 = getBooksOpenedUntilPrompt1();
        int crashesUntilAnyPrompt = getCrashesUntilAnyPrompt();
        int pagesReadUntilPrompt2 = getPagesReadUntilPrompt2();
        int pagesReadUntilPrompt3 = getPagesReadUntilPrompt3();

        // First stage needs every first-prompt threshold plus the crash-free launch count.
        if (appLaunchs >= appLaunchesUntilPrompt1 &&
            launchesWithoutCrash >= crashesUntilAnyPrompt &&
            booksOpened >= booksOpenedUntilPrompt1 &&
            annotationsCreated >= annotationsCreatedUntilPrompt1 &&
            timesRatingShown == 0) {
            return true;
        }

        // Second stage: after one prompt, 50 pages (default) counted since then and enough
        // crash-free launches.
        if (launchesWithoutCrash >= crashesUntilAnyPrompt &&
            pagesRead2 >= pagesReadUntilPrompt2 &&
            timesRatingShown == 1) {
            return true;
        }

        if (launchesWithoutCrash >= crashesUntilAnyPrompt &&
            pagesRead3 >= pagesReadUntilPrompt3 &&
            timesRatingShown == 2) {
            return true;
        }

        // Also reached whenever the prompt has already been shown three or more times.
        return false;
    }

    /**
     * Once set, hasToDisplayPrompt stays false until clear() removes the flag.
     */
    public void rate() {
        sharedPreferences.edit().putBoolean(HAS_RATED, true).apply();
    }

    public boolean hasRated() {
        return sharedPreferences.getBoolean(HAS_RATED, false);
    }

    /**
     * True until libraryOnBoardingDisplayed(true) records the current user's hash, so each user,
     * and the guest, sees it separately.
     */
    public boolean hasToDisplayLibraryOnBoarding() {
        Set<String> set = onboardingPreferences.getStringSet(LIBRARY_ONBOARDING_DISPLAYED, new HashSet<>());
        String userHash = getUserHash();
        return !set.contains(userHash);
    }

    public void libraryOnBoardingDisplayed(boolean displayed) {
        Set<String> set = onboardingPreferences.getStringSet(LIBRARY_ONBOARDING_DISPLAYED, new HashSet<>());
        Set<String> copy = new HashSet<>(set);
        // Passing false removes the hash, so the onboarding shows again for this user.
        if(displayed) {
            copy.add(getUserHash());
        } else {
            copy.remove(getUserHash());
        }
        onboardingPreferences.edit().putStringSet(LIBRARY_ONBOARDING_DISPLAYED, copy).apply();
    }

    public boolean hasToDisplayReaderOnBoarding() {
        Set<String> set = onboardingPreferences.getStringSet(READER_ONBOARDING_DISPLAYED, new HashSet<>());
        String userHash = getUserHash();
        return !set.contains(userHash);
    }

    public void readerOnBoardingDisplayed(boolean displayed) {
        Set<String> set = onboardingPreferences.getStringSet(READER_ONBOARDING_DISPLAYED, new HashSet<>());
        Set<String> copy = new HashSet<>(set);
        if(displayed) {
            copy.add(getUserHash());
        } else {
            copy.remove(getUserHash());
        }
        onboardingPreferences.edit().putStringSet(READER_ONBOARDING_DISPLAYED, copy).apply();
    }

    /**
     * A null username maps to the shared "Guest" name. The name's bytes in the platform default
     * charset are hashed with SHA-256 and Base64-encoded on one line; if SHA-256 is unavailable
     * the plain name is returned instead.
     */
    public String getUserHash() {
        ReaderApp readerApp = ReaderApp.get(context);
        String username = readerApp.getUsername();
        if (username == null) {
            username = "Guest";
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(username.getBytes());
            username = Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the plain username
        }

        return username;
    }
}
