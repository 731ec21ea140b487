/*
 * Pairs one already-received outer item with each result of a secondary flow of nested Either
 * values, and either emits the transformed pair downstream or passes errors along.
 */
package com.renlarix.sdk.rx

import com.renlarix.sdk.exception.Either
import com.renlarix.sdk.exception.ErrorResult
import com.renlarix.sdk.exception.SuccessResult

internal class Zip2Lambda<T, T2, R>(
    private val source: Flow<Either<T2>>,
    private val item: Either<T>,
    private val inner: Zip2InnerCollector<T, T2, R>
) : (FlowCollector<R>) -> Unit {
    override fun invoke(collector: FlowCollector<R>) {
        source.collect(object : FlowCollector<Either<T2>> {
            // An outer ErrorResult goes straight to collector.emit, and an inner one goes through
            // emit(collector, ...). Only a success inside a success reaches inner.zip.transform,
            // paired with the captured outer value.
            override fun emit(item: Either<Either<T2>>) = when (item) {
                is SuccessResult -> when (val res = item.value) {
                    is ErrorResult -> emit(collector, res)
                    is SuccessResult -> emit(collector,
                        SuccessResult(
                            inner.zip.transform(
                                (this@Zip2Lambda.item as SuccessResult).value,
                                res.value
                            )
                        )
                    )
                }
                is ErrorResult -> collector.emit(item)
            }
        })
    }
}
