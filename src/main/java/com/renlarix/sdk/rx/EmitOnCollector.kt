/*
 * Starts collecting the upstream flow inside runOnScheduler and sends its items downstream through
 * an EmitOnThreadCollector that wraps the given collector.
 */
package com.renlarix.sdk.rx

import com.renlarix.sdk.concurrency.Schedulers
import com.renlarix.sdk.concurrency.runOnScheduler

internal class EmitOnCollector<T>(
    private val transformOnThread: Flow<T>,
    private val scheduler: Schedulers
) : (FlowCollector<T>) -> Unit {
    override fun invoke(collector: FlowCollector<T>) {
        scheduler.runOnScheduler {
            transformOnThread.collect(EmitOnThreadCollector(this, collector))
        }
    }
}
