package com.pribevia.nft.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan

object SpanUtils {

    /**
     * Replaces every URLSpan in the text (from Html.fromHtml or an <a> in a string resource) by a
     * LinkSpan, so a tap opens the link in WebActivity with the link's text as the title. The
     * TextView needs LinkMovementMethod for the taps to arrive.
     */
    @JvmStatic
    fun parseUrlSpan(text: CharSequence): CharSequence {
        val builder = SpannableStringBuilder(text)
        for (span in builder.getSpans(0, builder.length, URLSpan::class.java)) {
            val start = builder.getSpanStart(span)
            val end = builder.getSpanEnd(span)
            builder.removeSpan(span)
            builder.setSpan(
                LinkSpan(span.url, builder.subSequence(start, end).toString()),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }
}
