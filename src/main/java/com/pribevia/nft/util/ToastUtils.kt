/*
 * Shows a custom-layout toast through the application context, so callers need no activity.
 */
package com.pribevia.nft.util

import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.pribevia.nft.MNApplication
import com.pribevia.nft.R

object ToastUtils {

    /**
     * Toast
     *
     * @param message  内容
     * @param duration 显示时长
     */
    fun show(message: String, duration: Int = Toast.LENGTH_SHORT) {
        val application = MNApplication.application
        val toast = Toast(application)
        val view = View.inflate(application, R.layout.layout_custom_toast, null)
        toast.view = view
        // Centered horizontally, 100 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 100)
        toast.duration = duration
        // Assumes layout_custom_toast's root view is a TextView; any other root throws
        // ClassCastException here.
        val tv = toast.view as TextView
        tv.text = message
        toast.show()
    }

}
