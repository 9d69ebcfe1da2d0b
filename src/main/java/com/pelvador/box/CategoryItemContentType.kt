/*
 * Turns an index into the content type of that list item.
 */
package com.pelvador.box

class CategoryItemContentType<T>(
    private val contentType: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
