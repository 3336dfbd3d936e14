/*
 * Works like CoroutineStarter but extends ContinuationImpl with an explicit context, so block and
 * anything it suspends on see that context. Its constructor takes block before receiver, unlike
 * CoroutineStarter. The label moves from 0 to 1 to 2 in the same way.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Same as CoroutineStarter, but bound to its own coroutine context.
internal class CoroutineStarterWithContext(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    @JvmField val block: (Any?, Continuation<Any?>) -> Any?,
    @JvmField val receiver: Continuation<Any?>
) : ContinuationImpl(completion, context) {

    /**
     * 0 means not started, 1 means block running or suspended, and 2 means completed.
     */
    @JvmField
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                // A failure passed to the first resume is thrown before block runs.
                result.getOrThrow()
                block(receiver, this)
            }
            1 -> {
                label = 2
                result.getOrThrow()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
}
