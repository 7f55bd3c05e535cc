package trackselection

/** The parameters that track selection works with. */
class SelectionParameters
