package media

/** A group of [length] tracks of the same content. */
class TrackGroupData(val length: Int)
