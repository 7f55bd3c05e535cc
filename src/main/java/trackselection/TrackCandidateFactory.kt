/*
 * Makes the candidates for a group's tracks, each paired with its support value from supports.
 */
package trackselection

import com.google.common.collect.ImmutableList
import media.TrackGroupData

interface TrackCandidateFactory {
    fun createCandidates(rendererIndex: Int, group: TrackGroupData, supports: IntArray): ImmutableList<TrackCandidate>
}
