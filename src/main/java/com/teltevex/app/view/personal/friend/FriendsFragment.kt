/*
 * Hosts the friend list tabs by attaching FriendListPagerAdapter to the ViewPager and linking the
 * tab layout to that pager.
 */
package com.teltevex.app.view.personal.friend

import android.os.Bundle

import com.teltevex.app.R
import com.teltevex.app.view.comm.BasicFragment
import kotlinx.android.synthetic.main.fragment_friends.view.*

class FriendsFragment : BasicFragment(R.layout.fragment_friends) {

    companion object {

        fun newInstance(args: Bundle): FriendsFragment {
            return FriendsFragment()
        }

    }

    override fun initView() {
        super.initView()
        root.vp_ff_container.apply {
            // childFragmentManager ties the pages to this fragment's lifecycle.
            adapter = FriendListPagerAdapter(requireContext(), childFragmentManager)
        }
        // This runs after the adapter is set, so the tabs take their titles from getPageTitle.
        root.tl_ff_tabs.setupWithViewPager(root.vp_ff_container)
    }

}
