package com.obnenor.colorbook.common.utils

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Passes the ids of artworks unlocked by a reward to the screens that show them.
 */
class ArtworkUnlockRelay {
    private val unlockPictureSubject = PublishSubject.create<String>()

    fun unlockArtwork(id: String) {
        unlockPictureSubject.onNext(id)
    }

    fun observeUnlockPictureSubject(): Observable<String> = unlockPictureSubject
}
