/*
 * Calls EnumaActivity's static helpers without passing a Context, after a fresh activity is
 * launched before each test. Results are read back through Robolectric shadows: the intents the
 * activity starts, the package manager's resolve table, StatFs figures, the active network and the
 * content resolver's output streams. The share test also returns a result to the activity to check
 * the copy it makes.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** The static helpers, called as the game layer calls them once the app is launched. */
@RunWith(RobolectricTestRunner.class)
public class EnumaActivityTest {

    private static final String URL = "https://example.com/help";

    private EnumaActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(EnumaActivity.class).setup().get();
    }

    @Test
    public void openBrowserStartsAViewIntent() {
        EnumaActivity.openBrowser(URL);

        // The shadow hands back the oldest started intent not yet taken, or null if none was
        // started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(URL), started.getData());
    }

    @Test
    public void isBrowserAvailableOnlyWhenAnActivityResolvesTheUrl() {
        // Nothing is registered yet, so the URL resolves to no activity and the answer must be
        // false.
        assertFalse(EnumaActivity.isBrowserAvailable(URL));

        ResolveInfo browser = new ResolveInfo();
        browser.isDefault = true;
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), browser);
        assertTrue(EnumaActivity.isBrowserAvailable(URL));
    }

    @Test
    public void openCustomTabLaunchesACustomTabsIntent() {
        EnumaActivity.openCustomTab(URL);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(URL), started.getData());
        // Action and data match openBrowser's intent, so this session extra is the only thing
        // telling the two apart here.
        assertTrue(started.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void remainStorageSizeIsTheDataDirectorysFreeMegabytes() {
        // Arguments are total, free and available blocks at the shadow's 4096-byte block size.
        // 262,144 available blocks × 4096 = 1,073,741,824 bytes = 1024 MiB, whereas 300,000 free
        // blocks would give 1171, so the expected value rests on the available count.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 300_000, 262_144);

        assertEquals(1024, EnumaActivity.getRemainStorageSize());
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(manager).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertTrue(EnumaActivity.isInternetEnable());
        assertTrue(EnumaActivity.isConnectedWifi());

        shadowOf(manager).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertTrue(EnumaActivity.isInternetEnable());
        assertFalse(EnumaActivity.isConnectedWifi());

        // No active network: both checks must return false rather than fail.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(EnumaActivity.isInternetEnable());
        assertFalse(EnumaActivity.isConnectedWifi());
    }

    @Test
    public void shareFileOffersAFileProviderUriForAnExistingFileOnly() throws Exception {
        // The file sits in the files directory, where the file provider must be able to serve it.
        File json = new File(activity.getFilesDir(), "result.json");
        try (FileWriter writer = new FileWriter(json)) {
            writer.write("{\"score\":10}");
        }

        assertTrue(EnumaActivity.shareFile(json.getPath(), "result.json"));

        // The chooser is started for a result, which the save step below sends back.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Initial intents offer further targets next to the share intent.
        assertNotNull(chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // A content Uri under the provider's authority, not a file Uri, is what the receiving app
        // gets.
        assertEquals("content", stream.getScheme());
        assertEquals("com.jalvevex.todomath.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/result.json"));

        // Save to Files: the document that the user creates receives the file's content.
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Aresult.json");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Whatever the activity writes to this document is collected in saved.
        shadowOf(activity.getContentResolver()).registerOutputStream(document, saved);
        // Acts as the user creating the document, so the activity's result handling must copy the
        // file's bytes into it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals("{\"score\":10}", saved.toString());

        // This runs after the chooser above has been taken, so any chooser started here would go
        // unchecked; only the false return is tested.
        assertFalse(EnumaActivity.shareFile(new File(activity.getFilesDir(), "missing.json").getPath(), "missing.json"));
    }

    /**
     * Subtype 0 and available true; both states CONNECTED, so isConnected() reports true.
     */
    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }
}
