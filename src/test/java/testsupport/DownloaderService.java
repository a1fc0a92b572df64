package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * FileDownloader's download service, run as the system runs a started service. Robolectric has one process, so the
 * tests' application (LoopbackResolverApplication) runs the library in the app's process; the library asks for its
 * service with startService, which Robolectric only records. After the test the library lets the service go and
 * the service is destroyed, so the next test's downloads ask for it again.
 */
public class DownloaderService extends ExternalResource {
    private ServiceController<SharedMainProcessService> service;

    /** Waits for the library to ask for its service, checks that the manifest declares it, and starts it. */
    public void startWhenAsked() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] asked = new Intent[1];
        assertTrue("the download service is asked for", UiWait.until(() -> {
            asked[0] = shadowOf(app).getNextStartedService();
            return asked[0] != null && SharedMainProcessService.class.getName().equals(asked[0].getComponent().getClassName());
        }));
        assertNotNull("the service is in the manifest", app.getPackageManager().resolveService(asked[0], 0));
        service = Robolectric.buildService(SharedMainProcessService.class, asked[0]).create().startCommand(0, 1);
    }

    @Override
    protected void after() {
        FileDownloader.getImpl().unBindService();
        if (service != null) {
            service.destroy();
        }
    }
}
