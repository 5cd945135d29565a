/*
 * Checks that ApiCall.wrap runs a Single's work on a thread other than the test's and delivers its
 * value back on the test's thread, which Robolectric runs the main looper on.
 */
package app.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import io.reactivex.rxjava3.core.Single;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiCallTest {

    @Test
    public void callRunsOffTheMainThreadAndAnswersOnIt() throws Exception {
        Thread main = Thread.currentThread();
        Thread[] seen = new Thread[2];
        ApiCall.wrap(Single.fromCallable(() -> {
            seen[0] = Thread.currentThread();
            return "ok";
        })).subscribe(value -> seen[1] = Thread.currentThread());

        // Waits up to 100 rounds of 20 ms (about 2 seconds); idling the main looper is what
        // delivers the value posted back to it.
        for (int i = 0; i < 100 && seen[1] == null; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(main, seen[0]);
        assertEquals(main, seen[1]);
    }
}
