/*
 * Combines one plain outer item with each result of a secondary flow and sends the outcome
 * downstream.
 */
package com.renlarix.sdk.rx

import com.renlarix.sdk.exception.Either
import com.renlarix.sdk.exception.ErrorResult
import com.renlarix.sdk.exception.SuccessResult

internal class ZipLambda<T, T2, R>(
    private val source: Flow<T2>,
    private val item: T,
    private val inner: ZipInnerCollector<T, T2, R>
) : (FlowCollector<R>) -> Unit {
    override fun invoke(collector: FlowCollector<R>) {
        source.collect(object : FlowCollector<T2> {
            // Successes are combined by inner.zip.transform and its Either result goes to
            // emit(collector, ...), while errors from the secondary flow skip transform.
            override fun emit(item: Either<T2>) = when (item) {
                is SuccessResult -> emit(collector, inner.zip.transform(this@ZipLambda.item, item.value))
                is ErrorResult -> collector.emit(item)
            }
        })
    }
}
