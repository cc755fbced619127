/*
 * Lets fragments reach the application as BaseApplication. getApp goes through requireActivity(),
 * which throws unless the fragment is attached to an activity.
 */
package jp.co.prinonix.avatarfactory2.fragment

import androidx.fragment.app.Fragment

import com.software.base.BaseApplication

open class BaseFragment : Fragment() {

    fun getApp(): BaseApplication {
        return requireActivity().application as BaseApplication
    }
}
