// Stand-in for the Sentry SDK's utilities (io.sentry.util).
package io.sentry.util

import io.sentry.ILogger

class LazyEvaluator {
    interface Evaluator<T> {
        fun evaluate(): T
    }
}

/** Tells whether classes load. */
class f_2 {
    companion object {
        fun v(className: String, logger: ILogger) = try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}

object a_2 {
    /** Rethrows [throwable] when it is a VirtualMachineError. */
    fun v(throwable: Throwable) {
        if (throwable is VirtualMachineError) throw throwable
    }
}
