/*
 * Times ad load attempts and emits one LoadingEvent per finished attempt on eventSubject.
 * trackStart should come before trackError or trackComplete; a start while a load is in progress
 * is ignored, so the first start's time and source are kept.
 */
package com.obnenor.advertizer.debug

import io.reactivex.subjects.PublishSubject

// трекер событий загрузки рекламы. Узнать кто, когда, где...
class LoadingEventTracker {

    val eventSubject: PublishSubject<LoadingEvent> = PublishSubject.create<LoadingEvent>()

    private var loadCounter = 0
    private var isLoading = false
    private var startTime: Long = 0
    private var sourceEvent: String? = null
    private var requestSource: RequestSource? = null

    fun release(){
        reset()
        isLoading = false
    }
    /**
     * Only zeroes the counter; unlike release, it leaves a running load marked as loading.
     */
    fun reset(){
        loadCounter = 0
    }

    fun trackStart(source: RequestSource, event: String? = null){
        if(isLoading) return
        isLoading = true
        // Emitted count is accepted starts since the last reset, so a third start reports 3.
        loadCounter++
        startTime = System.currentTimeMillis()
        this.sourceEvent = event
        this.requestSource = source
    }

    fun trackError(message: String){
        isLoading = false
        // Without a prior trackStart, startTime is 0 and the reported duration is the current
        // epoch time.
        eventSubject.onNext(LoadingEvent(
                timeMillis = System.currentTimeMillis() - startTime,
                count = loadCounter,
                event = sourceEvent,
                requestSource = requestSource,
                isSuccess = false,
                errorMessage = message
        ))
    }

    fun trackComplete(){
        isLoading = false
        eventSubject.onNext(LoadingEvent(
                timeMillis = System.currentTimeMillis() - startTime,
                count = loadCounter,
                event = sourceEvent,
                requestSource = requestSource,
                isSuccess = true
                )
        )
    }
}
