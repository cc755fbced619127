/*
 * Shows a UserFragment under the settings title by replacing the container whose id comes from
 * com.chad.library.R.
 */
package jp.co.prinonix.avatarfactory2.activity

import com.software.base.BaseActivity

import jp.co.prinonix.avatarfactory2.R
import jp.co.prinonix.avatarfactory2.fragment.UserFragment

class UserActivity : BaseActivity() {

    override fun initData() {
        setTitle(getString(R.string.setting))
        supportFragmentManager.beginTransaction()
            .replace(com.chad.library.R.id.content, UserFragment.newInstance()).commit()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_user
    }
}
