/*
 * Checks that a file written into the watched Download folder posts a notification only when it is
 * a PDF. It then checks that tapping the notification opens the file through SplashActivity, the
 * consent dialog, MainActivity and then the PDF viewer. Events are fed by calling onEvent on the
 * service's second observer directly rather than waiting for the system.
 */
package com.dalvonex.docreadermain.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import com.dalvonex.docreadermain.SplashActivity;
import com.dalvonex.docreadermain.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.content.DialogInterface;
import com.dalvonex.docreadermain.app.MainActivity;
import com.dalvonex.docreadermain.formats.pdf.PDFViewActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileSystemObserverServiceTest {

    @Test
    public void newPdfInDownloadPostsNotificationThatOpensIt_pngPostsNone() throws Exception {
        FileSystemObserverService service = Robolectric.buildService(FileSystemObserverService.class).create().get();
        TestUtil.externalFile("Download/report.pdf", "%PDF-1.4".getBytes());
        TestUtil.externalFile("Download/photo.png", new byte[]{1});
        // the system's inotify events for the Download folder (the second watched folder)
        FileObserver download = service.observers.get(1);
        // The name is relative to the watched folder. The PNG below must post nothing, so exactly
        // one notification is expected.
        download.onEvent(FileObserver.CLOSE_WRITE, "report.pdf");
        download.onEvent(FileObserver.CLOSE_WRITE, "photo.png");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("CHANNEL_NOTIFIY_NEW_FILE", notification.getChannelId());
        assertEquals("report.pdf", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The intent saved in the PendingIntent is what a tap would send.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        // A content URI under the app's file provider, not a file path, so the viewer needs a
        // grant to read it.
        assertEquals("content://com.dalvonex.docreadermain.provider/external_files/Download/report.pdf", tap.getDataString());
        assertEquals("application/pdf", tap.getType());
        // The read-grant flag must be set on the tap intent.
        assertNotEquals(0, tap.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // the tap: SplashActivity, consent, then the document opens in the PDF viewer
        TestUtil.grantStorage();
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        // Accepting consent lets Splash go on to MainActivity.
        TestUtil.latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Launched in order: MainActivity first, then the viewer, which takes the file name as its
        // title.
        TestUtil.launchNext(MainActivity.class);
        PDFViewActivity viewer = TestUtil.launchNext(PDFViewActivity.class);
        assertEquals("report.pdf", viewer.getTitle().toString());
    }
}
