/*
 * Sends user feedback: the button handler checks that the content is not empty, shows the base
 * class's loading dialog and passes the content and phone to FeedBackViewModel. The observer on
 * the view model's liveData dismisses that same dialog through mLoadingDialog, then shows an error
 * for a null result, or shows success and closes the screen.
 */
package jp.co.prinonix.avatarfactory2.activity

import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.ToastUtils
import com.software.base.BaseActivity
import com.software.network.pojo.BaseResult

import jp.co.prinonix.avatarfactory2.R
import jp.co.prinonix.avatarfactory2.viewmodel.FeedBackViewModel

class FeedbackActivity : BaseActivity() {

    override fun initData() {
        setTitle(getString(R.string.feed_back))
        val mViewModel=ViewModelProviders.of(this).get(FeedBackViewModel::class.java)
        findViewById<Button>(R.id.feedBackBtn).setOnClickListener {
            val content=findViewById<EditText>(R.id.contentEt).text.toString().trim()
            val phone=findViewById<EditText>(R.id.phoneEt).text.toString().trim()
            // The text is trimmed first, so whitespace-only content is rejected; the phone is sent
            // even when empty.
            if(TextUtils.isEmpty(content)){
                ToastUtils.showShort("请输入反馈的内容")
                return@setOnClickListener
            }
            // Calling onCreateDialog directly builds a fresh LoadingDialog on every tap and stores
            // it in mLoadingDialog, which the observer dismisses.
            val dialog = onCreateDialog(getPROGRESS_DIALOG())
            dialog!!.show()
            mViewModel.feedBack(content, phone)
        }
        mViewModel.liveData.observe(this, Observer<BaseResult> {
            // A null result is treated as a server error and the screen stays open; any non-null
            // result counts as success, whatever it holds.
            if(it==null){
                mLoadingDialog?.dismiss()
                Toast.makeText(this,"服务器异常", Toast.LENGTH_LONG).show()
            }else{
                mLoadingDialog?.dismiss()
                Toast.makeText(this,"提交成功", Toast.LENGTH_LONG).show()
                finish()
            }
        })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_feed_back
    }
}
