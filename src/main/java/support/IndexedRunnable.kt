/*
 * Adapts a lambda to Runnable; type is carried but run never reads it.
 */
package support

/** Invokes [task]. */
class IndexedRunnable(val type: Int, val task: () -> Unit) : Runnable {
    override fun run() = task()
}
