/*
 * Ties a helper object to one activity's lifecycle. init stores the activity and registers the
 * object as an observer, so the start, stop and destroy hooks fire on those events. On destroy,
 * every subscription collected in compositeDisposable is disposed, the observer is removed and the
 * activity reference is dropped. Subclasses must call init before they can receive any lifecycle
 * events.
 */
package com.obnenor.colorbook.common.di.scope

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable

/**
 * Activity depended object
 */
abstract class ActivityDepended  : LifecycleObserver {
    /**
     * Only init assigns this. It is null before init and again after destroy.
     */
    protected var activity: AppCompatActivity? = null
        private set

    protected val compositeDisposable = CompositeDisposable()

    open fun init(activity: AppCompatActivity){
        this.activity = activity
        this.activity?.lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected open fun onActivityStart(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected open fun onActivityStop(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected open fun onDestroy(){
        // Once disposed, the CompositeDisposable disposes anything added later right away.
        compositeDisposable.dispose()
        activity?.lifecycle?.removeObserver(this)
        activity = null
    }
}
