/*
 * Receives each PlayerEventPayload a dispatcher delivers to it.
 */
package media

interface PlayerListener {
    fun onEvent(payload: PlayerEventPayload)
}
