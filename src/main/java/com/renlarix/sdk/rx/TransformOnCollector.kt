/*
 * Collects the upstream flow inside runOnScheduler and routes its items through a
 * TransformOnThreadCollector built from this instance.
 */
package com.renlarix.sdk.rx

import com.renlarix.sdk.concurrency.Schedulers
import com.renlarix.sdk.concurrency.runOnScheduler
import com.renlarix.sdk.exception.Either

internal class TransformOnCollector<T, R>(
    private val transformOnThread: Flow<T>,
    private val scheduler: Schedulers,
    val transform: FlowCollector<R>.(Either<T>) -> Unit
) : (FlowCollector<R>) -> Unit {

    override fun invoke(collector: FlowCollector<R>) {
        scheduler.runOnScheduler {
            transformOnThread.collect(TransformOnThreadCollector(this, collector))
        }
    }
}
