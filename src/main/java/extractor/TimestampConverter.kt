/*
 * Maps a time in microseconds to a target time, such as a sample index.
 */
package extractor

interface TimestampConverter {
    fun toTargetTime(timeUs: Long): Long
}
