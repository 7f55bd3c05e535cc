/*
 * Receives an activity's result as an untyped value, which may be null.
 */
package activityresult

interface ResultCallback {
    fun onResult(result: Any?)
}
