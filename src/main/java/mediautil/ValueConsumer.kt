/*
 * Untyped consumer; accept takes any value, null included.
 */
package mediautil

interface ValueConsumer {
    fun accept(value: Any?)
}
