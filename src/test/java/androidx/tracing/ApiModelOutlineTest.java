/*
 * Checks the outline helpers by their results on real platform objects, run in a Robolectric
 * sandbox that the nested runner reconfigures for each test method. The Java-side test builds an
 * audio focus request, a media session user and a credential entry, and reads back what went in.
 * The Kotlin-side test checks a File, a class loader's parent and a time bar's gesture exclusion
 * rects, the last on a view attached to a fully set-up EnumaActivity.
 */
package androidx.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.slice.Slice;
import android.app.slice.SliceSpec;
import android.graphics.Rect;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Bundle;
import android.service.credentials.BeginGetCredentialOption;
import android.service.credentials.CredentialEntry;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

import java.util.Arrays;
import java.util.List;

import kotlin.io.path.LinkFollowing$$ExternalSyntheticApiModelOutline0;
import org.cocos2dx.cpp.EnumaActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** The outline helpers give back platform objects that hold what they were given. */
@RunWith(ApiModelOutlineTest.KotlinInSandboxRunner.class)
public class ApiModelOutlineTest {

    /**
     * Robolectric leaves every kotlin.* class to the JVM's loader, where the Kotlin helpers would link
     * against a DefaultTimeBar other than the sandbox's and an uninstrumented DelegateLastClassLoader;
     * this runner loads them in the sandbox. Robolectric keys its sandboxes by the instrumented
     * packages but not by those left to the JVM, so the helpers' package is instrumented too.
     */
    public static class KotlinInSandboxRunner extends RobolectricTestRunner {
        public KotlinInSandboxRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Starting from the default configuration keeps everything else Robolectric sets up;
            // only the two changes below differ.
            InstrumentationConfiguration.Builder builder = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
            // The prefix must match the stored entry exactly, trailing dot included, or the set is
            // left unchanged.
            builder.packagesToNotAcquire.remove("kotlin.");
            // This is the imported LinkFollowing helper's own package.
            builder.addInstrumentedPackage("kotlin.io.path.");
            return builder.build();
        }
    }

    @Test
    public void javaHelpersBuildPlatformObjectsFromTheirArguments() {
        // The builder that comes back is built here, and the request must report the very gain
        // that was passed in.
        AudioFocusRequest request = Trace$$ExternalSyntheticApiModelOutline0.m(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).build();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, request.getFocusGain());
        // The overload taking an existing request must carry its gain over into the new request.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, Trace$$ExternalSyntheticApiModelOutline0.m(request).build().getFocusGain());

        // Pid 12 and uid 10034 differ, so swapping the two would fail the assertions below.
        MediaSessionManager.RemoteUserInfo user = Trace$$ExternalSyntheticApiModelOutline0.m("com.example.player", 12, 10034);
        assertEquals("com.example.player", user.getPackageName());
        assertEquals(12, user.getPid());
        assertEquals(10034, user.getUid());

        // An empty Bundle is enough, because only the id and type are read back.
        BeginGetCredentialOption option = Trace$$ExternalSyntheticApiModelOutline0.m("option-1", "android.credentials.TYPE_PASSWORD_CREDENTIAL", new Bundle());
        // The entry must hold this exact Slice; assertSame rejects even an equal copy.
        Slice slice = new Slice.Builder(Uri.parse("content://com.jalvevex.todomath/entry"), new SliceSpec("entry", 1)).build();
        CredentialEntry entry = Trace$$ExternalSyntheticApiModelOutline0.m(option, slice);
        assertEquals("option-1", entry.getBeginGetCredentialOptionId());
        assertEquals("android.credentials.TYPE_PASSWORD_CREDENTIAL", entry.getType());
        assertSame(slice, entry.getSlice());
    }

    @Test
    public void kotlinHelpersPassTheirArgumentsOn() {
        // The path need not exist, since only the File's path string is compared.
        assertEquals("/data/missing.json", LinkFollowing$$ExternalSyntheticApiModelOutline0.m("/data/missing.json").getFile());
        ClassLoader parent = getClass().getClassLoader();
        // The test's own loader is passed in as the parent, and assertSame requires that very
        // instance back.
        assertSame(parent, LinkFollowing$$ExternalSyntheticApiModelOutline0.m("/data/plugin.jar", parent).getParent());

        // The view needs a Context, so an activity taken through setup() supplies one.
        DefaultTimeBar bar = new DefaultTimeBar(Robolectric.buildActivity(EnumaActivity.class).setup().get());
        List<Rect> rects = Arrays.asList(new Rect(0, 0, 40, 20), new Rect(60, 0, 100, 20));
        LinkFollowing$$ExternalSyntheticApiModelOutline0.m(bar, rects);
        // List and Rect equality compare coordinates, so both rects must come back in the same
        // order.
        assertEquals(rects, bar.getSystemGestureExclusionRects());
    }
}
