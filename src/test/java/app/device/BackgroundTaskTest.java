package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A task's work runs in the background and its result comes back on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    @Test
    public void resultReachesOnSuccessOnTheMainThread() throws Exception {
        CountDownLatch worked = new CountDownLatch(1);
        List<String> results = new ArrayList<>();
        new BackgroundTask<String, String>(RuntimeEnvironment.getApplication(), "done") {
            @Override
            protected String doInBackground(@NonNull String[] params) {
                worked.countDown();
                return params[0];
            }

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                results.add(result);
            }
        }.execute();

        assertTrue(worked.await(10, TimeUnit.SECONDS));
        // the worker thread ends its task before the main thread takes the result
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("done"), results);
    }
}
