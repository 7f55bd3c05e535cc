package trackselection

import collect.RegularFrozenList
import media.TrackGroupData

interface TrackCandidateFactory {
    fun createCandidates(rendererIndex: Int, group: TrackGroupData, supports: IntArray): RegularFrozenList
}
