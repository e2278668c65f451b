/*
 * Holds the title, colors, icon and highlight flag used to style an adventure screen, and builds
 * them from resources for each adventure. create resolves the id to an Adventure and picks the
 * matching builder. The when is used as an expression with no else branch, so every Adventure
 * value needs its own branch and builder here. Colors are resolved through ContextCompat, so the
 * values are color ints ready to pass to setBackgroundColor.
 */
package com.obnenor.colorbook.adventures.ui

import adventure.Adventure
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.obnenor.colorbook.R

class AdventureTheme (
  val screenTitle: String,
  val titleColor: Int,
  val backgroundColor: Int,
  val icon: Drawable?,
  val primaryColor: Int,
  val highlighted: Boolean,
  val cardColor: Int,
  val tintColor: Int,
  val buttonColor: Int,
  val borderColor: Int ) {

  companion object {

    fun create(context: Context, adventureId: String): AdventureTheme {
      return when (Adventure.findById(adventureId)) {
        Adventure.CUT_THE_ROPE -> buildCutTheRopeTheme(context)
        Adventure.SPRING -> buildSpringTheme(context)
      }
    }

    /**
     * The Cut the Rope palette is not highlighted and uses gray card and tint colors; getDrawable
     * resolves the icon against the given context's theme.
     */
    private fun buildCutTheRopeTheme(context: Context): AdventureTheme {
      return AdventureTheme(
        screenTitle = context.getString(R.string.batiq_cuttherope_popup_title),
        titleColor = ContextCompat.getColor(context, R.color.colorCutTheRopePrimaryDark),
        backgroundColor = ContextCompat.getColor(context, R.color.colorCutTheRopePrimary),
        icon = context.getDrawable(R.drawable.ic_adventure_ctr),
        primaryColor = ContextCompat.getColor(context, R.color.baseShiningStar),
        highlighted = false,
        cardColor = ContextCompat.getColor(context, R.color.baseGunmetalGray),
        tintColor = ContextCompat.getColor(context, R.color.baseCoolDarkGray),
        buttonColor = ContextCompat.getColor(context, R.color.colorCutTheRopeButton),
        borderColor = ContextCompat.getColor(context, R.color.colorCutTheRopeBorder)
      )
    }

    /**
     * The Spring palette is the highlighted one, with a white primary color and green tint.
     */
    private fun buildSpringTheme(context: Context): AdventureTheme {
      return AdventureTheme(
        screenTitle = context.getString(R.string.batiq_spring_popup_title),
        titleColor = ContextCompat.getColor(context, R.color.colorSpringPrimaryDark),
        backgroundColor = ContextCompat.getColor(context, R.color.colorSpringPrimary),
        icon = context.getDrawable(R.drawable.ic_adventure_spring),
        primaryColor = ContextCompat.getColor(context, R.color.baseClearWhite),
        highlighted = true,
        cardColor = ContextCompat.getColor(context, R.color.colorSpringCard),
        tintColor = ContextCompat.getColor(context, R.color.accentOfficeGreen),
        buttonColor = ContextCompat.getColor(context, R.color.colorSpring),
        borderColor = ContextCompat.getColor(context, R.color.colorSpringTitle)
      )
    }
  }
}
