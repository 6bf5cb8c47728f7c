@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.repository

import com.au.lorsanix.model.FavoriteContents
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex

/**
 * Stores the locals of saveFavoriteContent between suspensions, so that call can resume from the
 * step recorded in labelState.
 */
internal class SetFavoriteContentsContinuation(
    val outerRepository: SettingRepository,
    continuation: Continuation<SetFavoriteContentsContinuation>,
) : ContinuationImpl(continuation as Continuation<Any?>) {
    var iterator: Iterator<*>? = null
    var index = 0
    var changed = false
    var result: Any? = null
    var labelState: Int = 0
    var repository: SettingRepository? = null
    var mutex: Mutex? = null
    var ref: Ref.ObjectRef<*>? = null
    var content: FavoriteContents.Content? = null

    /**
     * Records the resumed result and sets the sign bit of labelState, then runs
     * saveFavoriteContent again with this object as its completion.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this@SetFavoriteContentsContinuation.result = result
        this@SetFavoriteContentsContinuation.labelState =
            this@SetFavoriteContentsContinuation.labelState or Int.MIN_VALUE
        return suspend { outerRepository.saveFavoriteContent(0) }.startCoroutineUninterceptedOrReturn(
            this@SetFavoriteContentsContinuation as Continuation<Unit>,
        )
    }
}
