/*
 * Extension-style helpers set a content description or tooltip on a SupportMenuItem through its
 * setContentDescription_2 and setTooltipText_2 methods, and return the item those methods return.
 */
package menu;

import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;

public final class MenuItemKt {
    public static MenuItem setContentDescription(SupportMenuItem $this$setContentDescription, CharSequence contentDescription) {
        return $this$setContentDescription.setContentDescription_2(contentDescription);
    }

    public static MenuItem setTooltipText(SupportMenuItem $this$setTooltipText, CharSequence tooltipText) {
        return $this$setTooltipText.setTooltipText_2(tooltipText);
    }
}
