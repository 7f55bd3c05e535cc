/*
 * Told once per key-event reply whether that key was handled.
 */
package input

interface KeyResponseHandler {
    fun onResponse(handled: Boolean)
}
