package trackselection

import media.TrackGroupData

/** One track of a group that a renderer may play, with its support value. */
class TrackCandidate(
    val rendererIndex: Int,
    val group: TrackGroupData,
    val trackIndex: Int,
    val parameters: SelectionParameters,
    val support: Int,
)
