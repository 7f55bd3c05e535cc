package extractor

/** A FLAC stream's sample rate and length in samples. */
class StreamMetadata(val sampleRate: Int, val totalSamples: Long)
