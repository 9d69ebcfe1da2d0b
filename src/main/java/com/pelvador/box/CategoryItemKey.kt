/*
 * Turns an index into the key computed for that list item.
 */
package com.pelvador.box

class CategoryItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
