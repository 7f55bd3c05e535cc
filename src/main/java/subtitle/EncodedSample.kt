/*
 * Encoded cue bytes and the time in microseconds they start at.
 */
package subtitle

class EncodedSample(val startTimeUs: Long, val data: ByteArray)
