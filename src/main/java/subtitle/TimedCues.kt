package subtitle

/** Cues shown from [startTimeUs] for [durationUs]. */
class TimedCues(val cues: List<Any?>, val startTimeUs: Long, val durationUs: Long) {
    val endTimeUs get() = startTimeUs + durationUs
}
