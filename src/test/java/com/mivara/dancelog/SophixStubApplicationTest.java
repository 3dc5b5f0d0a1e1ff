/*
 * Checks that the manifest's application class is SophixStubApplication, that booting it also
 * creates App, and that App's context is that same application object.
 */
package com.mivara.dancelog;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SophixStubApplicationTest {

    @Test
    public void manifestApplicationStartsTheEntryApp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SophixStubApplication);
        assertTrue(App.getInstance() != null);
        assertSame(RuntimeEnvironment.getApplication(), App.getContext());
    }
}
