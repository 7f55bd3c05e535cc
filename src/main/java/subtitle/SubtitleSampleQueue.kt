package subtitle

/** Keeps every encoded cue sample and writes to [output] those that are due. */
class SubtitleSampleQueue(private val output: (EncodedSample) -> Unit) {
    val samples = ArrayList<EncodedSample>()
    var startTimeUs = -9223372036854775807L

    fun writeSample(sample: EncodedSample) = output(sample)
}
