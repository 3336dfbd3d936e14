/*
 * Starts a suspending lambda as a two-step continuation. The first invokeSuspend call runs block
 * with the receiver, and the second passes the block's eventual result through to completion. The
 * suppression lets it extend the standard library's internal RestrictedContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

// Runs the block once with the receiver; a second resume only hands back the result.
internal class CoroutineStarter(
    completion: Continuation<Any?>,
    @JvmField val receiver: Continuation<Any?>,
    @JvmField val block: (Any?, Continuation<Any?>) -> Any?
) : RestrictedContinuationImpl(completion) {

    /**
     * 0 means not started, 1 means block started, and 2 means finished; any further resume throws.
     */
    @JvmField
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                // A failed resume result is rethrown here, so block never starts on an error.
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
