/*
 * Clamps to min..max; when min exceeds max, the result is min.
 */
package mediautil

object MediaUtil {
    fun constrainValue(value: Long, min: Long, max: Long) = value.coerceAtMost(max).coerceAtLeast(min)
}
