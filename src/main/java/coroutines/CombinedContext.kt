/*
 * Keeps a coroutine context as a left-leaning chain in which each node holds one element, and left
 * holds everything added before it. Lookups walk from the newest element toward the oldest, while
 * fold visits the oldest first. minusKey rebuilds only the nodes in front of the removed element.
 * Equality and hashCode ignore order, and toString joins the elements in fold order.
 */
package coroutines

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
    @JvmField val element: Element,
    @JvmField val left: CoroutineContext
) : CoroutineContext, Serializable {

    override fun <E : Element> get(key: Key<E>): E? {
        // The loop walks left one node at a time instead of recursing, so a deep chain adds no
        // stack frames; the first match returns, so the newest element for a key wins.
        var curr = this
        while (true) {
            curr.element[key]?.let { return it }
            val next = curr.left
            if (next is CombinedContext) {
                curr = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R {
        // Folding left before applying this element gives oldest-to-newest order: for a chain A
        // then B, the result is operation(operation(initial, A), B).
        return operation(left.fold(initial, operation), element)
    }

    override fun minusKey(key: Key<*>): CoroutineContext {
        // When this node holds the key, removing it is simply the older part of the chain.
        if (element[key] != null) return left
        val newLeft = left.minusKey(key)
        return when {
            // If nothing below changed, the same instance is returned without allocating; if only
            // this element remains, it is returned on its own rather than wrapped.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    /**
     * Summing the hashes makes the value independent of element order, which matches the
     * order-insensitive equals below.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false

        // Equal when both chains hold the same number of elements and every element of this one is found in the other.
        fun size(c: CombinedContext): Int {
            // The count starts at 2 for this node's element plus the final left, which the loop
            // treats as a single element; each further combined node adds one.
            var count = 2
            var curr = c
            while (true) {
                curr = curr.left as? CombinedContext ?: return count
                count++
            }
        }
        if (size(this) != size(other)) return false
        var curr = this
        while (true) {
            val element = curr.element
            // Each element is looked up by its key in the other chain, so the same elements in a
            // different order still compare equal.
            if (other[element.key] != element) return false
            val next = curr.left
            if (next !is CombinedContext) {
                return other[(next as Element).key] == next
            }
            curr = next
        }
    }

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
}
