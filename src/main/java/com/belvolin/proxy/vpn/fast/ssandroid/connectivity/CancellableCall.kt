package com.belvolin.proxy.vpn.fast.ssandroid.connectivity

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call

/**
 * Runs block on Dispatchers.IO and resumes the caller with its result, or rethrows any Throwable
 * it raised. Cancelling the caller cancels the call and block's coroutine.
 */
suspend fun <T> Call.useCancellable(block: suspend (Call) -> T): T {
    return suspendCancellableCoroutine<T> {
        val job = GlobalScope.launch(Dispatchers.IO){
            try {
                it.resume(block.invoke(this@useCancellable))
            } catch (e: Throwable) {
                it.resumeWithException(e)
            }
        }
        it.invokeOnCancellation { this@useCancellable.cancel(); job.cancel() }
    }
}
