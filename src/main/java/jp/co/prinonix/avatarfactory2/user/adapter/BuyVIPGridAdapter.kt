/*
 * Binds each VIP purchase option to a grid cell, choosing a rounded background by its selection
 * state and sizing cells so four fit across the screen.
 */
package jp.co.prinonix.avatarfactory2.user.adapter

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import jp.co.prinonix.avatarfactory2.R
import jp.co.prinonix.avatarfactory2.entity.BuyVIPGridBean

class BuyVIPGridAdapter(layoutResId: Int) :
    BaseQuickAdapter<BuyVIPGridBean, BaseViewHolder>(layoutResId) {
    override fun convert(baseViewHolder: BaseViewHolder, buyVIPGridBean: BuyVIPGridBean) {
        val rootView = baseViewHolder.getView<ConstraintLayout>(R.id.rootView)
        // Selection comes only from the bean, so changing isSelect shows only after the item is
        // bound again.
        if (buyVIPGridBean.isSelect) {
            rootView.setBackgroundResource(R.drawable.round_shape_white_gold_10)
        } else {
            rootView.setBackgroundResource(R.drawable.round_shape_white_white_10)
        }

        val layoutParams = rootView.layoutParams
        // Width is a quarter of the screen minus 60dp in total; on a 1080px screen at 3x density
        // that is (1080 - 180) / 4 = 225px.
        layoutParams.width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60f)) / 4
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        rootView.layoutParams = layoutParams

        baseViewHolder.setText(R.id.time, buyVIPGridBean.time)
        baseViewHolder.setText(R.id.price, buyVIPGridBean.price)
        // The original price gets a fixed Chinese label and yuan sign in front.
        baseViewHolder.setText(R.id.originalPrice, "原价¥ ${buyVIPGridBean.originalPrice}")
    }
}
