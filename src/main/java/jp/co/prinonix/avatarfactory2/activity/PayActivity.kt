/*
 * Asks PlanViewModel for the plan list of this package, maps each Plan to a BuyVIPGridBean, and
 * hands the bean of a tapped cell to PayDialogFragment. The click listener and the observer share
 * the one adapter, which is created together with the activity.
 */
package jp.co.prinonix.avatarfactory2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.software.base.BaseActivity
import com.software.network.pojo.PlanResult

import jp.co.prinonix.avatarfactory2.R
import jp.co.prinonix.avatarfactory2.entity.BuyVIPGridBean
import jp.co.prinonix.avatarfactory2.fragment.PayDialogFragment
import jp.co.prinonix.avatarfactory2.user.adapter.BuyVIPGridAdapter
import jp.co.prinonix.avatarfactory2.viewmodel.PlanViewModel

/**
 * The VIP plans from the server, four to a row; tapping one marks it and opens the payment sheet
 * for it.
 */
class PayActivity : BaseActivity() {
    private val adapter = BuyVIPGridAdapter(R.layout.item_buy_vip)

    override fun bindLayout(): Int {
        return R.layout.activity_pay
    }

    override fun initData() {
        setTitle("开通会员")
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEachIndexed { index, bean -> bean.isSelect = index == position }
            adapter.notifyDataSetChanged()
            PayDialogFragment.newInstance(adapter.data[position])
                .show(supportFragmentManager, PayDialogFragment::class.java.simpleName)
        }
        // The LiveData is observed with this activity as its owner, so updates stop once it is
        // destroyed; a null result or null data only shows a short toast and leaves the list as it
        // was.
        ViewModelProvider(this).get(PlanViewModel::class.java).getPlanList(packageName)
            .observe(this, Observer<PlanResult> { result ->
                val plans = result?.data
                if (plans == null) {
                    ToastUtils.showShort("服务器异常")
                    return@Observer
                }
                adapter.setList(plans.map { BuyVIPGridBean(it.id, it.name, it.price, it.originalPrice) })
            })
    }

    companion object {
        /** From a context that is no Activity (a dialog's, the application's) the screen opens in a new task. */
        @JvmStatic
        fun jumpPayActivity(context: Context) {
            val intent = Intent(context, PayActivity::class.java)
            // Android requires this flag when the context has no task of its own to start the
            // screen in.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
