/*
 * Robolectric tests of the APK update flow against a local stub API server that is started once
 * for the class. One test launches LiveActivity, which finds a newer release, downloads it and
 * offers to install it. Others cover a forced update dialog, a check that finds nothing newer, and
 * DownloadTask's replacing of stale files and resuming of partial ones. The release bytes come
 * from a fixture APK, and its md5 is computed in the test rather than stored.
 */
package app.core;

import static com.ralredor.fasttv.TestSupport.await;
import static com.ralredor.fasttv.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralredor.fasttv.R;
import com.ralredor.fasttv.main.LiveActivity;
import com.ralredor.fasttv.stub.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {

    static {
        // A static initializer, so the stub server is running before any test, including the
        // activity launch that starts the update check.
        ApiServer.start();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The fixture that the stub serves as the newer release; downloaded bytes are compared with
     * it.
     */
    private static final File RELEASE = new File("stubs/data/apk/5_1.4.apk");

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A file already in the download dir that the update flow is expected to remove; this is
        // checked after the dialog appears.
        File old = new File(PluginBridge.getDownloadDir(app), "null__3");
        // Ten zero bytes: only the file's existence matters, not its content.
        Files.write(old.toPath(), new byte[10]);

        // setup drives the activity to resumed; the dialog appears later, so awaitDialog polls for
        // it.
        ApkUpdateDialog dialog = awaitDialog(Robolectric.buildActivity(LiveActivity.class).setup().get());
        View view = dialog.requireView();
        assertEquals("New version 1.4", ((TextView) view.findViewById(R.id.tv_update_version)).getText().toString());
        assertEquals("Faster channel switching\nProgramme guide for all channels",
                ((TextView) view.findViewById(R.id.tv_update_features)).getText().toString());
        // A non-forced offer keeps the later button visible, the opposite of
        // forcedUpdateCanNotBePutOff.
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_update_later).getVisibility());
        // The dialog gets the downloaded file's path through its file_path argument.
        File apk = new File(dialog.requireArguments().getString("file_path"));
        assertEquals(new File(PluginBridge.getDownloadDir(app), "null__5"), apk);
        // other apps may not write into the download folder
        assertFalse(Files.getPosixFilePermissions(apk.getParentFile().toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        // Byte equality with the fixture shows the whole file was fetched.
        assertArrayEquals(Files.readAllBytes(RELEASE.toPath()), Files.readAllBytes(apk.toPath()));
        // The earlier file is gone once the new one is in place.
        assertFalse(old.exists());

        view.findViewById(R.id.btn_update_install).performClick();
        // The install click is read back from the started-activity record that Robolectric's
        // shadow keeps.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content://com.ralredor.fasttv.fileprovider/download/null__5", intent.getData().toString());
        // Without this flag the installer couldn't read the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void forcedUpdateCanNotBePutOff() {
        // A bare activity is enough because the dialog is shown directly, with no update check.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ApkUpdateDialog dialog = new ApkUpdateDialog();
        Bundle args = new Bundle();
        // Points at the fixture, since only the buttons and cancelability are checked.
        args.putString("file_path", RELEASE.getAbsolutePath());
        args.putBoolean("is_force_update", true);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "ApkUpdateDialog");
        // Lets the fragment transaction and view creation run before the view is read.
        idle();
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.btn_update_later).getVisibility());
        // A non-cancelable dialog can't be dismissed by back or by touches outside it.
        assertFalse(dialog.isCancelable());
    }

    @Test
    public void noNewerVersionEndsInError() {
        Context app = RuntimeEnvironment.getApplication();
        HashMap<String, String> params = AppUtil.buildParams(app);
        // Reports version 5 as installed; the test expects no newer release to be found for it.
        params.put("versionCode", "5");
        UpdateConfig.Builder builder = new UpdateConfig.Builder(app);
        // Uses the endpoint's default URL, which the stub server answers.
        builder.url = ApiEndpoints.API_APK_UPDATE.defaultUrl();
        builder.params = params;
        builder.parser = new UpdateParser();
        final List<Throwable> errors = new ArrayList<>();
        // doInBackground is called directly on the test thread, with no executor.
        Object result = new CheckUpdateTask(new UpdateListener() {
            @Override
            public void onError(Throwable th) {
                errors.add(th);
            }

            @Override
            public void onSuccess(UpdateInfo updateInfo) {
                // A null entry marks an unexpected success, so the size and type checks still
                // catch it.
                errors.add(null);
            }
        }).doInBackground(new UpdateConfig[]{new UpdateConfig(builder)});
        // A failed check returns null and reports exactly one error with code 4, nothing parsed.
        assertNull(result);
        assertEquals(1, errors.size());
        assertEquals(4, ((UpdateException) errors.get(0)).code);
    }

    @Test
    public void staleDownloadIsReplaced() throws Exception {
        byte[] release = Files.readAllBytes(RELEASE.toPath());
        byte[] other = release.clone();
        // The first 600 bytes are overwritten, so the size matches but the content and md5 differ.
        Arrays.fill(other, 0, 600, (byte) 7);
        File save = new File(tmp.getRoot(), "a.apk");

        // md5 mismatch
        Files.write(save.toPath(), other);
        DownloadConfig config = config(save);
        // The fixture's md5 as hex, zero-padded to 32 digits; BigInteger with signum 1 reads the
        // digest as unsigned.
        config.md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(release)));
        // The stale file must be replaced by a fresh download; a null progress listener is
        // accepted here.
        assertArrayEquals(release, Files.readAllBytes(new DownloadTask(config, null).download().toPath()));

        // no md5, same size, other first bytes (the APK path)
        Files.write(save.toPath(), other);
        config = config(save);
        // With md5 unset, a matching length alone must not make the stale file count as complete.
        config.fileLength = release.length;
        assertArrayEquals(release, Files.readAllBytes(new DownloadTask(config, null).download().toPath()));
    }

    @Test
    public void partialDownloadIsResumed() throws Exception {
        byte[] release = Files.readAllBytes(RELEASE.toPath());
        File save = new File(tmp.getRoot(), "a.apk");
        // A 3000-byte prefix in the .tmp file beside the target, the partial file that
        // DownloadTask resumes from.
        Files.write(new File(save.getPath() + ".tmp").toPath(), Arrays.copyOf(release, 3000));
        final List<long[]> progress = new ArrayList<>();
        File file = new DownloadTask(config(save), (ProgressCallback) (current, total) -> progress.add(new long[]{current, total})).download();
        // The first progress report starts at 3000 of the full length, showing those bytes were
        // not fetched again.
        assertArrayEquals(new long[]{3000, release.length}, progress.get(0));
        assertArrayEquals(release, Files.readAllBytes(file.toPath()));
    }

    private static DownloadConfig config(File save) {
        DownloadConfig config = new DownloadConfig();
        // The stub serves fixture files under /files/ of the update endpoint.
        config.url = ApiEndpoints.API_APK_UPDATE.defaultUrl() + "/files/" + RELEASE.getName();
        config.savePath = save.getPath();
        return config;
    }

    private static ApkUpdateDialog awaitDialog(LiveActivity activity) throws Exception {
        // Polls until a fragment tagged ApkUpdateDialog has been added.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("ApkUpdateDialog") != null);
        return (ApkUpdateDialog) activity.getSupportFragmentManager().findFragmentByTag("ApkUpdateDialog");
    }
}
