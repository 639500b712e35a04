package com.almebex.sport;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlSportApplicationTest {
    @Test
    public void applicationFromManifestSetsItsContexts() {
        assertSame(RuntimeEnvironment.getApplication(), BlSportApplication.instance);
        assertSame(BlSportApplication.instance, BlSportApplication.appContext);
    }
}
