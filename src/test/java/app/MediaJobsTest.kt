/*
 * Plain JUnit checks of dispatcher jobs for media: track candidates, FLAC time to sample index, a
 * player event, and timed cues into subtitle samples.
 */
package app

import app.dispatch.CallbackDispatcher
import com.google.common.collect.ImmutableList
import extractor.StreamMetadata
import media.PlayerEventPayload
import media.PlayerListener
import media.TrackGroupData
import org.junit.Assert.*
import org.junit.Test
import subtitle.EncodedSample
import subtitle.SubtitleSampleQueue
import subtitle.TimedCues
import trackselection.SelectionParameters

class MediaJobsTest {
    @Test fun candidatesFollowTrackOrder() {
        val parameters = SelectionParameters()
        val group = TrackGroupData(3)
        // The group has 3 tracks, so only the first 3 supports are used and 9 never appears; each
        // candidate pairs renderer 2 with its track index and the support at that index.
        val candidates = CallbackDispatcher(0, parameters).createCandidates(2, group, intArrayOf(4, 3, 0, 9))
        assertEquals(listOf(listOf(2, 0, 4), listOf(2, 1, 3), listOf(2, 2, 0)), candidates.map { listOf(it.rendererIndex, it.trackIndex, it.support) })
        assertTrue(candidates.all { it.group === group && it.parameters === parameters })
    }

    @Test fun flacTimeBecomesAClampedSampleIndex() {
        val converter = CallbackDispatcher(0, StreamMetadata(44100, 200000))
        // 2,500,000 µs × 44,100 / 1,000,000 = 110,250; -1 clamps to 0, and 5,000,000 µs gives
        // 220,500, clamped to totalSamples - 1 = 199,999.
        assertEquals(listOf(110250L, 0L, 199999L), listOf(2500000L, -1L, 5000000L).map(converter::toTargetTime))
    }

    @Test fun playerEventReachesTheListener() {
        val payload = PlayerEventPayload()
        val received = ArrayList<PlayerEventPayload>()
        CallbackDispatcher(0, payload).invoke(object : PlayerListener {
            override fun onEvent(payload: PlayerEventPayload) { received.add(payload) }
        })
        assertEquals(listOf(payload), received)
    }

    @Test fun cuesAreKeptAndWrittenWhenDue() {
        val written = ArrayList<EncodedSample>()
        val queue = SubtitleSampleQueue { written.add(it) }
        val early = TimedCues(listOf("hello"), 0, 1000)
        // At the queue's default start the cue is kept and written.
        CallbackDispatcher(9, queue).accept(early)
        queue.startTimeUs = 1000
        CallbackDispatcher(9, queue).accept(early)
        // With start 1000, a cue ending at 1000 is still written, but one ending at 999 is only
        // kept; all three stay in samples.
        CallbackDispatcher(9, queue).accept(TimedCues(listOf("bye"), 0, 999))
        assertEquals(3, queue.samples.size)
        assertEquals(queue.samples.take(2), written)
        val builder = ImmutableList.builder<TimedCues>()
        // Type 0 over an ImmutableList builder just adds the cues.
        CallbackDispatcher(0, builder).accept(early)
        assertEquals(listOf(early), builder.build())
    }
}
