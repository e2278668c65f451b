/*
 * Turns a runtime-permission request into a single Boolean. A permission that is already granted
 * yields true at once. Otherwise, subscribing attaches or reuses a tagged helper fragment, which
 * issues the system request and emits from its result callback. Pending answers live in the
 * fragment's map, keyed by permission.
 */
package navigation

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Asks the activity's user for a runtime permission and emits once whether it was granted. The
 * request runs through a view-less fragment, which receives the system's answer.
 */
class ActivityNavigator(private val activity: FragmentActivity) {

    /**
     * The grant check runs when request is called, not when the result is subscribed to.
     */
    fun request(permission: String): Observable<Boolean> {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return Observable.just(true)
        }
        // Subscribe on the main thread: commitNow runs the transaction synchronously, attaching
        // the fragment before it calls requestPermissions.
        return Observable.defer {
            val fragmentManager = activity.supportFragmentManager
            val fragment = fragmentManager.findFragmentByTag(TAG) as? PermissionFragment
                    ?: PermissionFragment().also {
                        fragmentManager.beginTransaction().add(it, TAG).commitNow()
                    }
            fragment.request(permission)
        }
    }

    class PermissionFragment : Fragment() {
        private val results = HashMap<String, PublishSubject<Boolean>>()

        fun request(permission: String): Observable<Boolean> {
            // Concurrent requests for the same permission share one subject and therefore one
            // answer.
            val subject = results.getOrPut(permission) { PublishSubject.create() }
            @Suppress("DEPRECATION")
            requestPermissions(arrayOf(permission), REQUEST_CODE)
            return subject.take(1)
        }

        @Suppress("DEPRECATION")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            if (requestCode != REQUEST_CODE) return
            // Empty result arrays emit nothing and leave the subjects pending in the map.
            permissions.forEachIndexed { index, permission ->
                results.remove(permission)?.onNext(grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED)
            }
        }
    }

    companion object {
        private const val TAG = "ActivityNavigator"
        private const val REQUEST_CODE = 42
    }
}
