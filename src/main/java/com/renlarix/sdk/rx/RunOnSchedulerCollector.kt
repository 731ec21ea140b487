/*
 * Collects the source wherever invoke is called, but hands each emitted item to the downstream
 * collector through its own runOnScheduler call.
 */
package com.renlarix.sdk.rx

import com.renlarix.sdk.concurrency.Schedulers
import com.renlarix.sdk.concurrency.runOnScheduler
import com.renlarix.sdk.exception.Either

internal class RunOnSchedulerCollector<T>(
    private val source: Flow<T>,
    private val scheduler: Schedulers
) : (FlowCollector<T>) -> Unit {

    override fun invoke(collector: FlowCollector<T>) = source.collect(object : FlowCollector<T> {
        // Success and error items alike are dispatched this way, one call per item.
        override fun emit(item: Either<T>) = scheduler.runOnScheduler { collector.emit(item) }
    })
}
