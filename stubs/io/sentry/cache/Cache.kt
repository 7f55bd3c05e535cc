// Stand-in for the Sentry SDK's disk cache (io.sentry.cache).
package io.sentry.cache

import io.sentry.SentryOptions
import java.io.File

class PersistingScopeObserver(val a: SentryOptions)

class c_2(val a: SentryOptions)

object a_2 {
    /** The folder [name] under the options' cache dir, made if missing; null without a cache dir. */
    fun b(name: String, options: SentryOptions): File? =
        options.cacheDirPath?.let { File(it, name).apply { mkdirs() } }
}
