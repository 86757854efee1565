/*
 * Checks AdobeActivator's two Rx calls under Robolectric: activating with sample credentials ends
 * in an ActivationException whose message starts with the refusal text, and deactivating when no
 * activation records exist completes without error.
 */
package com.adobe.rm.activation;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdobeActivatorTest {

    @Test
    public void activationIsRefused() {
        AdobeActivator.activate("reader@example.com", "secret", "Miratia").test()
                .assertError(e -> e instanceof ActivationException && e.getMessage().startsWith("Activation refused"));
    }

    @Test
    public void deactivationWithoutActivationRecordsCompletes() {
        AdobeActivator.deactivate(RuntimeEnvironment.getApplication(), "secret", "Miratia").test()
                .assertComplete();
    }
}
