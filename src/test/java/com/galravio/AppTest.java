/*
 * Robolectric tests that drive the login screen, the car-info screen, DownloadReceiver and
 * DownloadNotification. MockWebServer serves the update check and the apk, and GreenMail receives
 * the start-up mail. setUp points the static config fields at both servers before each test.
 * Asynchronous results arrive as posts to the main looper, so helpers poll and idle it. The update
 * popup is captured once by offerUpdate, then read and clicked through its content view.
 */
package com.galravio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldetia.company.main.CloudLoginActivity;
import com.aldetia.personal.fragment.CloudCompanyFragment;
import com.aldetia.personal.fragment.CloudPersonFragment;
import com.galravio.application.TrackingApiConfig;
import com.galravio.application.TrackingConfig;
import com.galravio.cloud_comm.R;
import com.galravio.personal.setting.WriteCarInfoActivity;
import com.galravio.recevier.DownloadReceiver;
import com.galravio.util.DownloadNotification;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final MockWebServer server = new MockWebServer();
    private final GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Confirm button of the common dialog; its label moves through retry and install as a download
     * fails or succeeds.
     */
    private static final int SURE = R.id.dialog_common_certain_tv;
    /**
     * Set by offerUpdate; it stays null when no popup appears.
     */
    private PopupWindow popup;

    @Before
    public void setUp() throws Exception {
        greenMail.start();
        // Registers the same user and password that SendMail sends, so GreenMail accepts the SMTP
        // login.
        greenMail.setUser(TrackingConfig.MAIL_USER, TrackingConfig.MAIL_PASSWORD);
        // The statics are reassigned before every test; the app reads them when it uses them.
        TrackingApiConfig.BOYUN_UPDATE_URL = server.url("/version.xml").toString();
        TrackingConfig.MAIL_HOST = "localhost";
        TrackingConfig.MAIL_PORT = greenMail.getSmtp().getPort();
        // DOCUMENT_FILE_PATH is fixed once; Robolectric gives each test another external storage
        ShadowEnvironment.setExternalStorageDirectory(new File(TrackingConfig.DOCUMENT_FILE_PATH).getParentFile().toPath());
    }

    @After
    public void tearDown() throws Exception {
        greenMail.stop();
        server.shutdown();
    }

    private CloudLoginActivity open() {
        return Robolectric.buildActivity(CloudLoginActivity.class).setup().get();
    }

    /**
     * Polls up to 200 times, 10 ms apart (about 2 s), idling the main looper each round so posts
     * from worker threads run. It returns the condition's final value instead of failing.
     */
    private boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    private void offerUpdate(String version) throws Exception {
        // The test puts the offered version second and an apk URL on this same server third,
        // separated by commas.
        server.enqueue(new MockResponse().setBody("<address>x," + version + "," + server.url("/app.apk") + "</address>"));
        open();
        // Assigns popup as a side effect of the condition.
        waitFor(() -> (popup = shadowOf(app).getLatestPopupWindow()) != null);
    }

    private String text(int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        popup.getContentView().findViewById(id).performClick();
    }

    /**
     * Queues the response the next download will get, presses confirm, and waits until the button
     * label equals the expected text.
     */
    private boolean download(MockResponse apk, String button) throws Exception {
        server.enqueue(apk);
        click(SURE);
        return waitFor(() -> button.equals(text(SURE)));
    }

    /**
     * A runnable install is a VIEW of a content URI with the apk MIME type.
     */
    private static void assertInstalls(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Instantiating page 0 of the login ViewPager shows which fragment comes first.
     */
    private Object firstPage(CloudLoginActivity login) {
        return login.mVpLogin.getAdapter().instantiateItem(login.mVpLogin, 0);
    }

    @Test
    public void pagesFollowLastLoginType() {
        assertTrue(firstPage(open()) instanceof CloudPersonFragment);
        // The person page comes first by default; with lastLoginTypeIsCompany true, the company
        // page does.
        app.getSharedPreferences("config", 0).edit().putBoolean("lastLoginTypeIsCompany", true).commit();
        assertTrue(firstPage(open()) instanceof CloudCompanyFragment);
    }

    @Test
    public void firstOpenCleansPreferencesOnce() {
        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs/config.xml");
        app.getSharedPreferences("config", 0).edit().putString("car_number", "A").commit();
        open();
        // The first open removed config.xml along with "A". After "B" is written, a second open
        // leaves the file, so the wipe runs only once.
        assertFalse(prefs.exists());
        app.getSharedPreferences("config", 0).edit().putString("car_number", "B").commit();
        open();
        assertTrue(prefs.exists());
    }

    @Test
    public void openSendsOneMail() throws Exception {
        open();
        // The mail is sent off the main thread, so this waits up to 5 s; the subject is the app
        // name and version.
        assertTrue(greenMail.waitForIncomingEmail(5000, 1));
        assertEquals("智驾云 1.0.0", greenMail.getReceivedMessages()[0].getSubject());
    }

    @Test
    public void versionNotNewerShowsNoPopup() throws Exception {
        offerUpdate("1.0.0");
        // Offering the installed version gives no popup.
        assertNull(popup);
    }

    @Test
    public void newerVersionDownloadsRetriesInstallsAndCloses() throws Exception {
        offerUpdate("9.9.9");
        assertEquals("检测到新版本，是否更新？", text(R.id.dialog_common_content_tv));
        // A 404 fails the download and turns confirm into retry; a body then downloads fully and
        // turns it into install.
        assertTrue(download(new MockResponse().setResponseCode(404), "重试"));
        assertEquals("下载失败，请重试", text(R.id.dialog_common_content_tv));
        assertTrue(download(new MockResponse().setBody("apk"), "安装"));
        assertEquals("已下载100%", text(R.id.dialog_common_content_tv));

        // Without install permission, confirm shows a toast and opens the unknown-sources
        // settings. With permission it starts the install, and cancel closes the popup.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        click(SURE);
        assertEquals("请允许安装未知应用！", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        click(SURE);
        assertInstalls(shadowOf(app).getNextStartedActivity());
        click(R.id.dialog_common_cancel_tv);
        assertFalse(popup.isShowing());
    }

    // Car info screen

    private static final int[] FIELDS = {R.id.write_car_info_car_number_et, R.id.write_car_info_engine_number_et, R.id.write_car_info_class_number_et};

    private WriteCarInfoActivity openCarInfo() {
        return Robolectric.buildActivity(WriteCarInfoActivity.class).setup().get();
    }

    private String text(WriteCarInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fills the three fields in order, presses save and returns the newest toast; values needs at
     * least three entries.
     */
    private String save(WriteCarInfoActivity activity, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextView) activity.findViewById(FIELDS[i])).setText(values[i]);
        }
        activity.findViewById(R.id.write_car_info_title_save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptyFieldToastsItsMessageCarNumberFirstAndBackFinishes() {
        WriteCarInfoActivity activity = openCarInfo();
        assertEquals("完善车辆资料", text(activity, R.id.title_text));
        // Fields are checked in the order car number, engine number, frame number, and only the
        // first empty one is reported.
        assertEquals("请输入车牌号", save(activity, "", "", ""));
        assertEquals("请输入发动机号", save(activity, "京A12345", "", ""));
        assertEquals("请输入车架号", save(activity, "京A12345", "E1", ""));
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedFieldsShowAgain() {
        // Saved values survive into a new activity instance.
        assertEquals("保存车辆资料成功", save(openCarInfo(), "京A12345", "E1", "F1"));
        WriteCarInfoActivity again = openCarInfo();
        assertEquals("京A12345E1F1", text(again, FIELDS[0]) + text(again, FIELDS[1]) + text(again, FIELDS[2]));
    }

    // Download result and notification

    private Intent receive(int code, String apkName) {
        // Delivers the result code with a null handler and returns the next started activity, or
        // null if none.
        Bundle bundle = new Bundle();
        bundle.putString("apkName", apkName);
        new DownloadReceiver(null).send(code, bundle);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void resultOneInstallsExistingApkResultTwoToastsFail() throws Exception {
        File apk = new File(TrackingConfig.DOCUMENT_FILE_PATH + "app.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        // Code 1 with an apk that is not in the folder starts nothing.
        assertNull(receive(1, "missing.apk"));

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertInstalls(receive(1, "app.apk"));

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        // Without permission, the receiver opens the settings page, shows a toast and starts
        // nothing else.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, receive(1, "app.apk").getAction());
        assertEquals(app.getString(R.string.allow_install), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Code 2 only shows the download-failure toast.
        receive(2, null);
        assertEquals(app.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationShowsProgressAndCancels() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Shows id 7 on channel "download" at 30 of 100; cancelling the same id removes it.
        DownloadNotification.showNotification("下载", "app.apk", 7, "download", 30, 100);
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("download", notification.getChannelId());
        assertEquals(30, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        DownloadNotification.cancleNotification(7);
        assertNull(shadowOf(manager).getNotification(7));
    }
}
