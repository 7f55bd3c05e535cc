package collect

class FrozenListBuilder {
    private val items = ArrayList<Any?>()

    fun add(item: Any?) = apply { items.add(item) }

    fun build() = RegularFrozenList(items.toTypedArray())
}
