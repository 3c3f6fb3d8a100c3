/*
 * Converts dp to pixels and hides the soft keyboard.
 */
package com.pribevia.nft.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object DisplayUtils {

    fun dp2px(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        return (dp * scale + 0.5f).toInt()
    }

    fun hideKeyboard(context: Activity) {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = context.currentFocus
        // With no focused view, a null token is passed.
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)

    }


}
