/*
 * Forwards each call straight to a platform constructor or view setter, so callers reach newer
 * APIs through one static method each; nothing is shared between methods, so they can be called in
 * any order.
 */
package kotlin.io.path

import android.graphics.Rect
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.material.appbar.AppBarLayout
import dalvik.system.DelegateLastClassLoader
import java.nio.file.FileSystemException

// Static wrappers around calls to newer platform APIs.
object `LinkFollowing$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(dexPath: String, loader: ClassLoader): DelegateLastClassLoader {
        // The new loader searches its own path dexPath before delegating to the parent loader.
        return DelegateLastClassLoader(dexPath, loader)
    }

    @JvmStatic
    fun m(file: String): FileSystemException {
        return FileSystemException(file)
    }

    @JvmStatic
    fun m() {}

    @JvmStatic
    fun m(bar: DefaultTimeBar, list: List<Rect>) {
        bar.setSystemGestureExclusionRects(list)
    }

    @JvmStatic
    fun m(layout: AppBarLayout, isCluster: Boolean) {
        layout.setKeyboardNavigationCluster(isCluster)
    }

    @JvmStatic
    fun `m$1`() {}
}
