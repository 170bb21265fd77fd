/*
 * Static helpers that the game layer can call to open URLs, measure free storage, check the
 * network and hand a JSON file to the system share sheet. Every method reaches the running app
 * through the inherited getContext(), so none of them work until the activity has set that
 * context. The URL helpers cast it to Activity and start view intents. getRemainStorageSize relies
 * on isInstalledOnSdCard to choose which volume StatFs measures. shareFile wraps the file in a
 * FileProvider content URI wherever the platform requires one.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.cocos2dx.cpp.Utils.Utils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.DebugLogger;

public class EnumaActivity extends Cocos2dxActivity {

    private static final int SAVE_TO_FILES_REQUEST = 1;

    /**
     * The file that shareFile last offered; onActivityResult writes it into the document that the
     * user creates from the chooser.
     */
    private static File saveToFilesSource;

    /**
     * Fires ACTION_VIEW without checking for a handler first and swallows any exception, such as
     * having no app for the URL, so the caller gets no signal; isBrowserAvailable can be asked
     * beforehand.
     */
    public static void openBrowser(String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            getContext().startActivity(browserIntent);

        } catch (Exception e) {

        }
    }

    /**
     * Check if there's an application that can handle the given URL
     */
    public static boolean isBrowserAvailable(String url) {
        // Casting null yields null, so the null check below still works; a context that is not an
        // Activity would throw ClassCastException here instead.
        Activity activity = (Activity) getContext();
        if (activity == null) {
            Log.e("isBrowserAvailable", "Activity is null");
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PackageManager pm = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT, which are the ones
        // an implicit startActivity can reach; an empty list gives false.
        List<ResolveInfo> resolvedActivities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean available = !resolvedActivities.isEmpty();
        DebugLogger.i("isBrowserAvailable : " + available);
        return available;
    }

    /**
     * Open the given URL in a Custom Tab
     *
     * Note: Requires 'androidx.browser:browser' dependency in build.gradle
     */
    public static void openCustomTab(String url) {
        // Same cast and null guard as isBrowserAvailable; the tab is launched with the builder's
        // defaults and no styling.
        Activity activity = (Activity) getContext();
        if (activity == null) {
            Log.e("openCustomTab", "Activity is null");
            return;
        }

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.build().launchUrl(activity, Uri.parse(url));
    }

    /**
     * it returns remain storage size. unit:MB
     */
    public static long getRemainStorageSize() {
        // Picks the volume to measure: the first removable external files directory when the app
        // sits on the SD card, otherwise the internal data partition.
        boolean isInstalledSdCard = isInstalledOnSdCard(getContext());
        boolean isSDCardExist = false;
        File directory = null;
        File outputDir = null;

        // If no external files directory is removable, directory stays null and the app files
        // directory is measured instead.
        if (isInstalledSdCard) {
            File[] dirs = ContextCompat.getExternalFilesDirs(getContext(), null);
            // An entry is null for a volume that is not mounted.
            for (File dir : dirs) {
                if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                    isSDCardExist = true;
                    directory = dir;
                    break;
                }
            }
        } else {
            directory = Environment.getDataDirectory();
        }

        if (directory != null) {
            outputDir = directory;
        } else {
            DebugLogger.i("something wrong!!!");
            // Fallback target whenever no directory was chosen above.
            outputDir = getContext().getFilesDir();
        }

        StatFs statFs = new StatFs(outputDir.getPath());

        // The long getters avoid the int overflow that block counts on large volumes would cause.
        long blockSize = statFs.getBlockSizeLong();
        long freeBlocks = statFs.getAvailableBlocksLong();

        // Integer division truncates: 262144 free blocks of 4096 bytes give 1073741824 bytes,
        // which is 1024 MB, while anything under 1 MB gives 0.
        long result = freeBlocks * blockSize / 1024 / 1024;

        DebugLogger.i("isInstalledSdCard : " + isInstalledSdCard);
        DebugLogger.i("isRemovableSdCard : " + isSDCardExist);
        DebugLogger.i("check folder path  : " + outputDir.getAbsolutePath());
        DebugLogger.i("result : " + result + "MB");

        return result;
    }

    /**
     * Trusts the FLAG_EXTERNAL_STORAGE bit from the PackageManager first. Only if the package
     * lookup fails does it guess from the files directory path, and it returns false when neither
     * decides.
     */
    private static boolean isInstalledOnSdCard(Context context) {
        final PackageManager packageManager = context.getPackageManager();

        try {
            final PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo appInfo = info.applicationInfo;

            // Bit-mask test: true only when the external-storage flag is set in appInfo.flags.
            return ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Fall back to guessing from the files directory path
        try {
            String dirPath = context.getFilesDir().getAbsolutePath();
            // For example, "/data/user/0/..." gives false and "/mnt/sdcard/..." gives true; any
            // other path falls through to false.
            if (dirPath.startsWith("/data/"))
                return false;
            else if (dirPath.contains("/mnt/") || dirPath.contains("/sdcard/"))
                return true;
        } catch (Throwable ignored) {
        }

        return false;
    }


    /**
     * Delegates to Utils with the activity context, as does isConnectedWifi below.
     */
    public static boolean isInternetEnable() {
        return Utils.isInternetEnable(getContext());
    }

    public static boolean isConnectedWifi() {
        return Utils.isConnectedWifi(getContext());
    }

    /**
     * Share a file using Android's share sheet with "Save to Files" option
     * This allows users to save files to Android's Files app/Downloads
     */
    public static boolean shareFile(String filePath, String filename) {
        // Returns true once a chooser has been started, and false for a missing file, a null
        // context or any exception, including a FileProvider failure.
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                Log.e("EnumaActivity", "File does not exist: " + filePath);
                return false;
            }

            final Context context = getContext();
            if (context == null) {
                Log.e("EnumaActivity", "Context is null");
                return false;
            }

            // For Android 10 (API 29) and above, use ACTION_CREATE_DOCUMENT for Save to Files option
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Create intent for saving to Files (Downloads)
                Intent createIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                // CATEGORY_OPENABLE limits the document picker to locations that can be opened as
                // a stream.
                createIntent.addCategory(Intent.CATEGORY_OPENABLE);
                createIntent.setType("application/json");
                createIntent.putExtra(Intent.EXTRA_TITLE, filename);

                // Also create a share intent
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/json");

                // The authority must equal the package name plus ".fileprovider" as declared for
                // the app's provider, and the file must lie under that provider's configured
                // paths, or getUriForFile throws and the method returns false.
                Uri fileUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".fileprovider",
                    file
                );

                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                // Lets the receiving app read the content URI without holding storage permission
                // itself.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, filename);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Test results from TodoMath");

                // Create a chooser that includes both options
                Intent chooserIntent = Intent.createChooser(shareIntent, "Share or Save " + filename);

                // Add the document creation intent as an initial option
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createIntent});

                // Started for a result, in this task, so that the created document's URI comes
                // back to onActivityResult.
                saveToFilesSource = file;
                ((Activity) context).startActivityForResult(chooserIntent, SAVE_TO_FILES_REQUEST);
            } else {
                // For Android versions below 10, use traditional sharing
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/json");

                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Use FileProvider for Android 7.0+
                    fileUri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".fileprovider",
                        file
                    );
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // Use file:// URI for older versions
                    fileUri = Uri.fromFile(file);
                }

                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, filename);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Test results from TodoMath");

                Intent chooserIntent = Intent.createChooser(shareIntent, "Share " + filename);
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(chooserIntent);
            }
            return true;
        } catch (Exception e) {
            // Any failure is logged and reported as false rather than propagated to the caller.
            Log.e("EnumaActivity", "Error sharing file: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SAVE_TO_FILES_REQUEST || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = new FileInputStream(saveToFilesSource);
             OutputStream out = getContentResolver().openOutputStream(data.getData())) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.e("EnumaActivity", "Error saving file: " + e.getMessage());
        }
    }

}
