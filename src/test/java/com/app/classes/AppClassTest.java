/*
 * Checks under Robolectric that the running application is the manifest's AppClass, that
 * AppClass.appContext holds that same instance, and that Flurry's initialized flag is already set
 * once the app has started.
 */
package com.app.classes;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AppClassTest {
    @Test
    public void startsAsTheManifestsApplicationAndBuildsFlurry() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppClass);
        assertSame(RuntimeEnvironment.getApplication(), AppClass.appContext);
        // Flurry 12.13.0 keeps its "initialized" flag, the one build() checks, in com.flurry.sdk.a.b.
        Field initialized = Class.forName("com.flurry.sdk.a").getDeclaredField("b");
        initialized.setAccessible(true);
        assertTrue(((AtomicBoolean) initialized.get(null)).get());
    }
}
