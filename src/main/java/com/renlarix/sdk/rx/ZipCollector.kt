/*
 * Collects the source through a ZipInnerCollector holding this instance. Because transform returns
 * Either<R>, it can produce an error itself.
 */
package com.renlarix.sdk.rx

import com.renlarix.sdk.exception.Either

internal class ZipCollector<T, T2, R>(
    private val source: Flow<T>,
    val other: Flow<T2>,
    val transform: (T, T2) -> Either<R>
) : (FlowCollector<R>) -> Unit {
    override fun invoke(collector: FlowCollector<R>) {
        source.collect(ZipInnerCollector(this, collector))
    }
}
