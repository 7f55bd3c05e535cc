package callbacks

/** The converter of a scope observer's queue; [type] selects what it converts for [target]. */
class ObserverCallback(val type: Int, val target: Any?)
