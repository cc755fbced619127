/*
 * Builds agreement text from a string resource in which the user-agreement and privacy-policy
 * phrases are coloured and clickable, each opening ShowTxtActivity with the matching Extra flag.
 * Phrases are found with lastIndexOf, so when one occurs more than once only its last occurrence
 * is styled. A TextView shows taps on ClickableSpans only when it has a LinkMovementMethod.
 */
package jp.co.prinonix.avatarfactory2.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import jp.co.prinonix.avatarfactory2.R
import jp.co.prinonix.avatarfactory2.activity.ShowTxtActivity
import jp.co.prinonix.avatarfactory2.user.common.Extra

class SpanTextUtils {

    companion object {
        fun makeSpan(context: Context, resId: Int, color: Int): SpannableString {
            val resources = context.resources
            val originString = resources.getString(resId)
            val spannableString = SpannableString(originString)
            // 添加`用户协议`部分的 span
            val userProtocolString = resources.getString(R.string.user_protocol)
            // If the phrase is absent this is -1, and setSpan throws IndexOutOfBoundsException on
            // the negative start; for a 20-char text ending in a 4-char phrase, start is 16 and
            // end 20.
            val userProtocolStringStart = originString.lastIndexOf(userProtocolString)
            val userProtocolStringEnd = userProtocolStringStart + userProtocolString.length
            spannableString.setSpan(
                ForegroundColorSpan(color),
                userProtocolStringStart,
                userProtocolStringEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The colour and click spans share one range; EXCLUSIVE_EXCLUSIVE keeps text inserted
            // at either edge outside both.
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The captured context starts the activity on tap, so it is held as long as
                    // the spannable.
                    ShowTxtActivity.jumpShowTxtActivity(context, Extra.FLAG_AGREEMENT)
                }
            },
                userProtocolStringStart,
                userProtocolStringEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 添加`隐私政策`部分的 span
            val userPrivacyString = resources.getString(R.string.user_privacy)
            // Same lookup as above; this phrase must also appear in the resource text, or setSpan
            // throws.
            val userPrivacyStringStart = originString.lastIndexOf(userPrivacyString)
            val userPrivacyStringEnd = userPrivacyStringStart + userPrivacyString.length
            spannableString.setSpan(
                ForegroundColorSpan(color),
                userPrivacyStringStart,
                userPrivacyStringEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(v: View) {
                    ShowTxtActivity.jumpShowTxtActivity(context, Extra.FLAG_PRIVACY)
                }
            },
                userPrivacyStringStart,
                userPrivacyStringEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            return spannableString
        }
    }
}
