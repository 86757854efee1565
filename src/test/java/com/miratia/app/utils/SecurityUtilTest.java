/*
 * Encrypts a password into account user data under Robolectric, reads it back, and checks three
 * things: no plain text is stored, a second getEncryptionKey call still decrypts it, and an
 * altered key does not. DevicePaths is initialised before any key is asked for.
 */
package com.miratia.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import com.adobe.rm.DevicePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityUtilTest {

    /** Stored and read back the way ReaderApp.persistLoginData and setupAccount do it. */
    @Test
    public void accountDataSurvivesStoreAndFailsUnderAnotherKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DevicePaths.init(app);
        AccountManager accountManager = AccountManager.get(app);
        Account account = new Account("reader@example.com", "com.solvavia.miratia.account");
        // The non-ASCII password tests that the encrypt and decrypt round trip keeps its
        // characters.
        accountManager.addAccountExplicitly(account, "pässwörd 1", null);

        String key = SecurityUtil.getEncryptionKey();
        accountManager.setUserData(account, "password", SecurityUtil.encrypt(key, "pässwörd 1"));
        String stored = accountManager.getUserData(account, "password");

        assertFalse(stored.contains("pässwörd"));
        // Asking for the key again and still decrypting shows the key stays the same across calls.
        assertEquals("pässwörd 1", SecurityUtil.decrypt(SecurityUtil.getEncryptionKey(), stored));
        try {
            // If decrypt succeeds, fail throws an AssertionError, which is an Error, so the catch
            // of Exception does not swallow it and the test fails.
            SecurityUtil.decrypt(key + "x", stored);
            fail("decrypted under another key");
        } catch (Exception expected) {
        }
    }
}
