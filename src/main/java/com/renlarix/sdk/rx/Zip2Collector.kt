/*
 * Collects the source through a Zip2InnerCollector given this instance, which exposes other and
 * transform, and the downstream collector.
 */
package com.renlarix.sdk.rx

import com.renlarix.sdk.exception.Either

internal class Zip2Collector<T, T2, R>(
    private val source: Flow<T>,
    val other: (T) -> Flow<Either<T2>>,
    val transform: (T, T2) -> R
) : (FlowCollector<R>) -> Unit {
    override fun invoke(collector: FlowCollector<R>) {
        source.collect(Zip2InnerCollector(this, collector))
    }
}
