/*
 * Spaces out an observable's items by zipping each one with a timer tick, so three ready items
 * with a 1 s period come out at 1, 2 and 3 s.
 */
package com.obnenor.colorbook.common.utils.extensions

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit

fun <T> Observable<T>.delayEach(period: Long, timeUnit: TimeUnit) =
    Observable.zip(this, Observable.interval(period, timeUnit),
        BiFunction<T, Long, T> { packName, _ -> packName })
