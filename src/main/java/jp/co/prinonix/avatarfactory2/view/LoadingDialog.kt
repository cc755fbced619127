/*
 * Dialog that shows a SpinKit spinner and a message line, with R.style.dialog as the default
 * theme. Its views are looked up in onCreate, so setMessage works only after the dialog has been
 * created, usually by show().
 */
package jp.co.prinonix.avatarfactory2.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView

import com.github.ybq.android.spinkit.SpinKitView

import jp.co.prinonix.avatarfactory2.R

class LoadingDialog : Dialog {

    private var spinKitView: SpinKitView? = null
    private var messageTv: TextView? = null      // title 信息

    constructor(context: Context?) : this(context, R.style.dialog) {
    }

    /**
     * The context must be non-null, because the !! throws before the base Dialog is built.
     */
    constructor(context: Context?, themeResId: Int) : super(context!!, themeResId) {

    }

    protected constructor(context: Context?, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context!!, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_dialog)
        spinKitView = findViewById(R.id.spin_kit)
        messageTv = findViewById(R.id.messageTv)
    }

    fun setMessage(message: String?) {
        messageTv!!.text = message
    }
}
