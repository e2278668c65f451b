/*
 * Keeps one consent flag in a private shared-preferences file named "gdpr", under the key
 * "granted", which defaults to false. grant writes true, isGranted reads the current value, and
 * observeGranted exposes changes to the same preference.
 */
package app.consent

import android.content.Context
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Observable

class ConsentManager(context: Context) {
    private val preferences = GdprPreferences(context)

    fun observeGranted() = grantedObservable

    /**
     * distinctUntilChanged means that writing the same value again, such as calling grant twice,
     * emits nothing new to subscribers.
     */
    private val grantedObservable: Observable<Boolean> = preferences.grantedPreference().asObservable()
            .distinctUntilChanged()

    fun grant() {
        preferences.setGranted()
    }

    fun isGranted(): Boolean = preferences.isGrantedValue()

    inner class GdprPreferences(context: Context) {
        private val rxPreferences: RxSharedPreferences =
                RxSharedPreferences.create(context.getSharedPreferences("gdpr", Context.MODE_PRIVATE))

        fun grantedPreference(): Preference<Boolean>
                = rxPreferences.getBoolean("granted", false)

        fun setGranted() {
            grantedPreference().set(true)
        }

        fun isGrantedValue(): Boolean =
                grantedPreference().get()
    }
}
