/*
 * Checks that LocationUtils.findNearestCity gives the right city when two threads call it at once,
 * and that a later lookup elsewhere still answers correctly.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import prayertimes.namazramazan.wa9tusolat.utils.LocationUtils;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class CityDatabaseTest {

    @Test
    public void twoBackgroundLookupsAtOnceBothFindTheNearestCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Callable<String[]> lookup = () -> LocationUtils.findNearestCity(app, 33.6, -7.6);
        // Two pool threads let both lookups run at the same time.
        ExecutorService threads = Executors.newFixedThreadPool(2);
        Future<String[]> first = threads.submit(lookup);
        Future<String[]> second = threads.submit(lookup);

        // get() blocks until each lookup ends and rethrows any failure wrapped in an
        // ExecutionException.
        assertArrayEquals(new String[]{"MA", "Casablanca"}, first.get());
        assertArrayEquals(new String[]{"MA", "Casablanca"}, second.get());
        // A third lookup, made sequentially, checks the city data still works after the concurrent
        // calls.
        assertArrayEquals(new String[]{"IQ", "Erbil"}, LocationUtils.findNearestCity(app, 36.2, 44.0));
        threads.shutdown();
    }
}
