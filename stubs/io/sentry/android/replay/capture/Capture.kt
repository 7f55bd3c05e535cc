// Stand-in for Sentry session replay's capture strategies (io.sentry.android.replay.capture).
package io.sentry.android.replay.capture

import io.sentry.SentryOptions
import io.sentry.protocol.SentryId
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference

/** The base capture strategy: options [a_3], executor [e], screen property [m]. */
open class c_2(val a_3: SentryOptions, val e: ExecutorService, onScreenChanged: (String?, String?) -> Unit) {
    var replayId = SentryId()
    val m = ScreenProperty(this, onScreenChanged)

    fun f() = replayId
}

class n_2(options: SentryOptions, executor: ExecutorService, onScreenChanged: (String?, String?) -> Unit) :
    c_2(options, executor, onScreenChanged)

/** The current screen [a] of strategy [b], with change callback [c]. */
class ScreenProperty(val b: c_2, val c: (String?, String?) -> Unit) {
    val a = AtomicReference<String?>()
}

/** Calls [callback] with the old and new value. */
class a_2(
    private val old: String?,
    private val new: String?,
    private val callback: (String?, String?) -> Unit,
    val type: Int,
) : () -> Unit {
    override fun invoke() = callback(old, new)
}
