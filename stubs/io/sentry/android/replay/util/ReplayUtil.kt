// Stand-in for Sentry session replay's utilities (io.sentry.android.replay.util).
package io.sentry.android.replay.util

import io.sentry.SentryLevel
import io.sentry.SystemOutLogger

/** Runs [task]; a failure is logged under [name]. */
class h_2(private val task: Runnable, private val name: String) : Runnable {
    override fun run() {
        try {
            task.run()
        } catch (e: Throwable) {
            SystemOutLogger().log(SentryLevel.ERROR, "Failed to execute task $name", e)
        }
    }
}
