/*
 * One event, applied to an untyped listener through invoke.
 */
package mediautil

interface ListenerEvent {
    fun invoke(listener: Any?)
}
