package app.consent

import android.annotation.SuppressLint
import io.reactivex.rxkotlin.subscribeBy

// Runs the action at once if consent is already granted, otherwise as soon as it gets granted.
@SuppressLint("CheckResult")
fun ConsentManager.runIfGranted(
        action: () -> Unit
) {
    if (isGranted()) {
        action()
    } else {
        // take(1) ends the subscription after the first true, so the action runs at most once.
        observeGranted()
                .filter { it }
                .take(1)
                .subscribeBy { action() }
    }
}

// Runs the action the first time the observed consent status is granted.
@SuppressLint("CheckResult")
fun ConsentManager.runWhenGranted(
        action: () -> Unit
) {
    // Runs once, on the first emitted true.
    observeGranted()
            .filter { it }
            .take(1)
            .subscribeBy { action() }
}
