/*
 * Function object that returns the activity's ViewSwitcher with id o0, or null when no such view
 * exists.
 */
package com.obnenor.colorbook.common.ui

import android.widget.ViewSwitcher
import androidx.appcompat.app.AppCompatActivity
import com.obnenor.colorbook.R

internal class SwitcherLookup(private val activity: AppCompatActivity) : () -> ViewSwitcher? {
    override fun invoke(): ViewSwitcher? = activity.findViewById(R.id.o0)
}
