/*
 * Text view that draws its text with the iconfont.ttf asset typeface. The typeface is loaded on
 * the first construction and kept in a companion field that every instance shares, so later views
 * reuse the same Typeface object.
 */
package jp.co.prinonix.avatarfactory2.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 *
 * 设置图形字体
 */
@SuppressLint("AppCompatCustomView")
class IconFontView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        const val FONT_PATH = "iconfont.ttf" //这是字体文件路径
        var mTypeface: Typeface? = null  //字体
    }

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        //设置字体
        if (mTypeface == null) {
            // Runs only while the shared field is null, so the asset is read once unless the field
            // is reset.
            mTypeface = Typeface.createFromAsset(getContext().assets, FONT_PATH)
        }
        typeface = mTypeface
    }
}
