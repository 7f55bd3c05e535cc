package collect

/** An immutable list. */
abstract class FrozenList : AbstractList<Any?>() {
    companion object {
        fun builder() = FrozenListBuilder()
    }
}
