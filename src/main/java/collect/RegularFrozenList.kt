package collect

/** A FrozenList over its own copy of the items. */
class RegularFrozenList(private val items: Array<Any?>) : FrozenList() {
    override val size get() = items.size

    override fun get(index: Int) = items[index]
}
