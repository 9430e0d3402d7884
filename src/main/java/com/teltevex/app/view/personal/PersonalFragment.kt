/*
 * Builds the personal screen: a header with the user's name, avatar, reputation level and
 * progress, a row of shortcut icons and labels, and a list of menu options that each open another
 * screen. onCreateView inflates the layout and then runs initView, initListener and initObserve in
 * that order. The order matters because initListener and the unread-message observer both use
 * optionsInfoAdapter, which only initView creates. The header is filled from the user LiveData,
 * and onResume asks the view model to reload the user each time the screen comes back to the
 * foreground.
 */
package com.teltevex.app.view.personal

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.teltevex.app.Configuration
import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.ReputationLevel
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.view.personal.info.PersonalInfoFragment
import com.teltevex.app.view.personal.reward.MyRewardListActivity
import com.teltevex.app.view.personal.task.MyTaskListActivity
import com.teltevex.app.viewmodels.account.UserViewModel
import kotlinx.android.synthetic.main.fragment_personal.view.*

class PersonalFragment : Fragment() {

    // The view model is built lazily on first access through the factory. requireContext() means
    // that first access must come after the fragment is attached, which holds for both uses:
    // initObserve, run from onCreateView, and onResume.
    private val userViewModel: UserViewModel by viewModels {
        InjectorUtils.provideUserViewModelFactory(requireContext())
    }

    companion object {
        /**
         * These ids are what onItemClick switches on; the row position is never used. Two options
         * sharing an id would both go to the same branch.
         */
        const val OPTIONS_REWARD_MANAGER = 0
        const val OPTIONS_MY_MESSAGE = 1
        private const val OPTIONS_MY_TASK = 2
        private const val OPTIONS_TUTORIAL = 3
        private const val OPTIONS_CONTACT_US = 4
        private const val OPTIONS_REPORTING_RIGHT = 5
        private const val OPTIONS_FEEDBACK = 6
        private const val OPTIONS_BLACKLIST = 7
        /**
         * The array order is the order the rows appear in the list. The array lives in the
         * companion object, so every instance shares the same array.
         */
        private val options =
            arrayOf(
                OptionsInfoAdapter.OptionInfo(OPTIONS_REWARD_MANAGER, "悬赏管理"),
                OptionsInfoAdapter.OptionInfo(OPTIONS_MY_MESSAGE, "我的消息"),
                OptionsInfoAdapter.OptionInfo(OPTIONS_MY_TASK, "我的任务"),
                OptionsInfoAdapter.OptionInfo(OPTIONS_TUTORIAL, "教程帮助"),
                OptionsInfoAdapter.OptionInfo(OPTIONS_CONTACT_US, "联系我们"),
                OptionsInfoAdapter.OptionInfo(OPTIONS_REPORTING_RIGHT, "举报维权"),
                OptionsInfoAdapter.OptionInfo(OPTIONS_FEEDBACK, "意见反馈"),
                OptionsInfoAdapter.OptionInfo(OPTIONS_BLACKLIST, "黑名单用户")
            )

        /**
         * This gives the fragment an empty arguments bundle, and nothing shown here reads from it.
         */
        fun newInstance(): PersonalFragment {
            return PersonalFragment().apply {
                arguments = Bundle()
            }
        }
    }

    // This is assigned in initView. Reading it before then throws
    // UninitializedPropertyAccessException.
    private lateinit var optionsInfoAdapter: OptionsInfoAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val root = inflater.inflate(R.layout.fragment_personal, container, false)
        initView(root)
        initListener(root)
        initObserve(root)
        return root
    }

    private fun initObserve(root: View) {
        // The observer is tied to the view's lifecycle, so it goes when the view is destroyed.
        userViewModel.user().observe(viewLifecycleOwner, Observer { user ->
            if (user != null) {
                // The header is written only for a non-null user. A null emission leaves whatever
                // the views showed before.
                root.tv_fp_userName.text = user.name
                GlideApp.with(requireContext()).asBitmap().load(user.headPic?.let { API.getPicUrl(it) }).into(GlideCircleImageTarget(requireContext() , root.iv_fp_avatar))
                // A missing creditPoints counts as 0, both for picking the level and for the text
                // and bar below.
                val creditPoints = user.creditPoints ?: 0
                var reputationLevel = ReputationLevel.getLevel(creditPoints)
                // The VIP flag overrides the points-based level. For example, a user with aVip "1"
                // and 120 points gets vipLevel's name and pointMax, whatever level 120 points
                // would give.
                if (user.aVip == "1") {
                    reputationLevel = ReputationLevel.vipLevel
                }
                root.tv_fp_vipLabel.text = reputationLevel.name
                // A null creditPoints shows as 0, as the bar below takes it. With 120 points and a
                // pointMax of 500 the text reads "120/500".
                root.tv_fp_vipExperience.text = "$creditPoints/${reputationLevel.pointMax}"
                // Android's ProgressBar clamps progress to max. If the points exceed pointMax,
                // which can happen under the VIP override, the bar simply shows full.
                root.pb_fp_vipExperience.max = reputationLevel.pointMax
                root.pb_fp_vipExperience.progress = user.creditPoints ?: 0
                root.tv_fp_uid.text = "UID:" + user.userId
                // The tag shows only when aVip is exactly "1"; any other value, null included,
                // hides it. GONE means it also takes no layout space.
                root.tv_fp_vipTag.visibility = if (user.aVip == "1") {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            }
        })
        // The emitted flag is not used here. The whole list is redrawn so that its rows rebind
        // after the unread state changes.
        Configuration.hasUnReadMessage.observe(viewLifecycleOwner, Observer { hasUnReadMessages ->
            optionsInfoAdapter.notifyDataSetChanged()
        })
    }

    override fun onResume() {
        super.onResume()
        // The refreshed user arrives through the observer set up in initObserve, so the header
        // updates without any extra code here.
        userViewModel.refreshUser()
    }

    private fun initListener(root: View) {
        // Tapping the avatar opens the personal info screen with KEY_IS_MYSELF set to true and the
        // action bar hidden.
        root.iv_fp_avatar.setOnClickListener {
            startActivity(FragmentFactory.createBasicActivityIntent(requireContext(), FragmentFactory.PERSONAL_INFO_FRAGMENT,
                Bundle().apply { putBoolean(PersonalInfoFragment.KEY_IS_MYSELF, true) }, actionBarVisible = false))
        }
        root.iv_fp_setting.setOnClickListener {
            // The number picks which screen FragmentFactory builds; actionBarVisible is left at its
            // default here.
            startActivity(
                FragmentFactory.createBasicActivityIntent(
                    requireContext(),
                    FragmentFactory.ACCOUNT_SETTING_FRAGMENT
                )
            )
        }
        // Each shortcut has a text view and an icon that open the same destination. A change to
        // one listener should be mirrored on its pair.
        root.tv_fp_info1.setOnClickListener {
            startActivity(
                FragmentFactory.createBasicActivityIntent(
                    requireContext(),
                    FragmentFactory.MY_ASSETS_FRAGMENT,
                    actionBarVisible = false
                )
            )
        }
        root.iv_fp_info1.setOnClickListener {
            startActivity(
                FragmentFactory.createBasicActivityIntent(
                    requireContext(),
                    FragmentFactory.MY_ASSETS_FRAGMENT,
                    actionBarVisible = false
                )
            )
        }
        root.tv_fp_info2.setOnClickListener {
            startActivity(
                FragmentFactory.createBasicActivityIntent(
                    requireContext(),
                    FragmentFactory.VIP_FRAGMENT
                )
            )
        }
        root.iv_fp_info2.setOnClickListener {
            startActivity(
                FragmentFactory.createBasicActivityIntent(
                    requireContext(),
                    FragmentFactory.VIP_FRAGMENT
                )
            )
        }
        // Both withdraw-record shortcuts leave actionBarVisible at its default, like the VIP and
        // friends ones, unlike the assets pair above.
        root.tv_fp_info3.setOnClickListener {
            startActivity(
                FragmentFactory.createBasicActivityIntent(
                    requireContext(),
                    FragmentFactory.WITHDRAW_RECORD_FRAGMENT
                )
            )
        }
        root.iv_fp_info3.setOnClickListener {
            startActivity(
                FragmentFactory.createBasicActivityIntent(
                    requireContext(),
                    FragmentFactory.WITHDRAW_RECORD_FRAGMENT
                )
            )
        }
        root.tv_fp_info4.setOnClickListener {
            startActivity(
                FragmentFactory.createBasicActivityIntent(
                    requireContext(),
                    FragmentFactory.FRIENDS_FRAGMENT
                )
            )
        }
        root.iv_fp_info4.setOnClickListener {
            startActivity(
                FragmentFactory.createBasicActivityIntent(
                    requireContext(),
                    FragmentFactory.FRIENDS_FRAGMENT
                )
            )
        }
        // Row clicks arrive here with the tapped OptionInfo, and the routing is done by its id.
        optionsInfoAdapter.setListener(object :
            OnRVItemClickListener<OptionsInfoAdapter.OptionInfo>() {
            override fun onItemClick(v: View, pos: Int, data: OptionsInfoAdapter.OptionInfo) {
                // An id with no matching branch falls through, and the tap does nothing.
                when (data.id) {
                    OPTIONS_REWARD_MANAGER -> {
                        // Reward management and my tasks start their own activities directly
                        // instead of going through FragmentFactory.
                        startActivity(Intent(requireContext(), MyRewardListActivity::class.java))
                    }
                    OPTIONS_MY_MESSAGE -> {
                        startActivity(FragmentFactory.createBasicActivityIntent(requireContext(),FragmentFactory.MESSAGE_FRAGMENT))
                    }
                    OPTIONS_MY_TASK -> {
                        val intent = Intent(requireContext(), MyTaskListActivity::class.java)
                        startActivity(intent)
                    }
                    OPTIONS_TUTORIAL -> {
                        startActivity(FragmentFactory.createBasicActivityIntent(requireContext(),FragmentFactory.HELP_FRAGMENT))
                    }
                    OPTIONS_CONTACT_US -> {
                        startActivity(FragmentFactory.createBasicActivityIntent(requireContext(),FragmentFactory.CONTACT_US_FRAGMENT))
                    }
                    OPTIONS_REPORTING_RIGHT -> {
                        startActivity(FragmentFactory.createBasicActivityIntent(requireContext(),FragmentFactory.REPORT_LIST_FRAGMENT))
                    }
                    OPTIONS_FEEDBACK -> {
                        // Feedback is the only list option that opens with the action bar hidden.
                        startActivity(FragmentFactory.createBasicActivityIntent(requireContext(),FragmentFactory.FEEDBACK_LIST_FRAGMENT,actionBarVisible = false))
                    }
                    OPTIONS_BLACKLIST -> {
                        startActivity(FragmentFactory.createBasicActivityIntent(requireContext(),FragmentFactory.BLACK_LIST_FRAGMENT))
                    }
                }
            }

        })
    }

    private fun initView(root: View) {
        // LinearLayoutManager lays out the option rows in a single vertical list.
        root.personalRVMore.layoutManager = LinearLayoutManager(activity)
        // The adapter receives the shared options array, and notifyDataSetChanged in initObserve
        // works on this same adapter.
        optionsInfoAdapter = OptionsInfoAdapter(requireContext(), options)
        root.personalRVMore.adapter = optionsInfoAdapter
    }

}
