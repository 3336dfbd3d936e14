package coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CombinedContextTest {
    private val name = CoroutineName("scan")
    private val dispatcher: CoroutineContext.Element = Dispatchers.Unconfined

    @Test
    fun lookupMinusKeyAndEqualityFollowTheChain() {
        val chain = CombinedContext(dispatcher, name)
        assertSame(name, chain[CoroutineName])
        assertSame(name, chain.minusKey(dispatcher.key))
        assertSame(chain, chain.minusKey(kotlinx.coroutines.Job))
        assertEquals(CombinedContext(name, dispatcher), chain)
        assertEquals("[$name, $dispatcher]", chain.toString())
    }
}
