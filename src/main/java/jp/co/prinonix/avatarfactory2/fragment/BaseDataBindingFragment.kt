/*
 * Base fragment that inflates its layout through data binding. It also gives subclasses a
 * main-thread coroutine scope tied to the fragment's life.
 */
package jp.co.prinonix.avatarfactory2.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import jp.co.prinonix.avatarfactory2.view.LoadingDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseDataBindingFragment<T : ViewDataBinding> : BaseFragment(), CoroutineScope by MainScope() {
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewDataBinding: T

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        viewDataBinding = DataBindingUtil.inflate(inflater, bindLayout(), container, false)
        return viewDataBinding.root
    }

    @LayoutRes
    protected abstract fun bindLayout(): Int

    /**
     * Shows a LoadingDialog at once and returns it, so the caller can dismiss it later.
     */
    protected fun onCreateDialog(): Dialog {
        return LoadingDialog(activity).also {
            it.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched in this scope, and any launched afterward are cancelled
        // at once.
        cancel()
    }
}
