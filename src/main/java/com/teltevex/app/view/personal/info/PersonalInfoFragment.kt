/*
 * Shows a user profile screen with an avatar, a masked phone number, a reputation level with a
 * progress bar, counts of tasks, fans and follows, and a ViewPager of lists. The isMyself
 * argument, read in onCreate, decides whether the action group or the modify button is shown.
 * Observers registered in initObserve fill the header from UserViewModel LiveData, and onResume
 * asks the view model to reload the three counts so they refresh each time the screen returns. The
 * tab labels and the pager are linked both ways: tapping a label changes the page, and selecting a
 * page recolors the matching label and number.
 */
package com.teltevex.app.view.personal.info

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.ReputationLevel
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.account.UserViewModel

class PersonalInfoFragment : BasicFragment(R.layout.fragment_personal_info) {
    companion object {
        /**
         * Bundle key for a boolean argument; if the key is absent, getBoolean returns false, so
         * the screen behaves as another user's profile.
         */
        const val KEY_IS_MYSELF = "isMyself"

        fun newInstance(args: Bundle) = PersonalInfoFragment().apply {
            arguments = args
        }
    }

    /**
     * Set only from the arguments in onCreate; initView reads it to choose which controls are
     * shown.
     */
    private var isMyself: Boolean = false
    private val userViewModel: UserViewModel by viewModels {
        InjectorUtils.provideUserViewModelFactory(requireContext())
    }
    private lateinit var pageAdapter: PersonalInfoPageAdapter

    /**
     * Labels and numbers use the same index order (tasks, fans, follows), and that index is used
     * as the ViewPager position, so the adapter's page order must match it.
     */
    private val labels: Array<TextView> by lazy {
        arrayOf(
            root.findViewById(R.id.tv_fpi_tasksLabel),
            root.findViewById(R.id.tv_fpi_fansLabel),
            root.findViewById(R.id.tv_fpi_followsLabel)
        )
    }

    private val numbers: Array<TextView> by lazy {
        arrayOf(
            root.findViewById<TextView>(R.id.tv_fpi_tasks),
            root.findViewById(R.id.tv_fpi_fans),
            root.findViewById(R.id.tv_fpi_follows)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.arguments?.let {
            isMyself =
                it.getBoolean(KEY_IS_MYSELF)
        }

    }

    override fun initObserve() {
        super.initObserve()
        userViewModel.user().observe(this) {
            it?.let { user ->
                GlideApp.with(requireActivity()).asBitmap().load(API.getPicUrl(user.headPic))
                    .into(
                        GlideCircleImageTarget(
                            context = requireContext(),
                            root.findViewById(R.id.iv_fpi_avatar)
                        )
                    )
                root.findViewById<TextView>(R.id.tv_fpi_uid).text =
                    Utils.getHidePhoneStr(user.phone)
                // Only the exact string "1" counts as VIP; any other value, including null, falls
                // through to the points-based level.
                val isVip = user.aVip == "1"
                // VIP users always get the fixed vipLevel whatever their points; other users get a
                // level from creditPoints, with null treated as 0.
                val level =
                    if (isVip) {
                        ReputationLevel.vipLevel
                    } else {
                        ReputationLevel.getLevel(user.creditPoints ?: 0)
                    }
                root.findViewById<TextView>(R.id.tv_fpi_vipLabel).text = level.name
                // A null creditPoints shows as 0, as the level and progress bar take it.
                root.findViewById<TextView>(R.id.tv_fpi_vipExperience).text =
                    "${user.creditPoints ?: 0}/${level.pointMax}"
                // The max is set before the progress because ProgressBar clamps progress to the
                // current max, and a smaller old max would cut the value.
                root.findViewById<ProgressBar>(R.id.pb_fpi_vipExperience).max = level.pointMax
                root.findViewById<ProgressBar>(R.id.pb_fpi_vipExperience).progress =
                    user.creditPoints ?: 0
            }
        }
        // These observers write into the same TextViews that the numbers array holds, so they do
        // not change the highlight colours.
        userViewModel.fansNum.observe(this, Observer {
            view!!.findViewById<TextView>(R.id.tv_fpi_fans).text = "$it"
        })
        userViewModel.followsNum.observe(this, Observer {
            view!!.findViewById<TextView>(R.id.tv_fpi_follows).text = "$it"
        })
        userViewModel.myTaskCount.observe(this, Observer {
            view!!.findViewById<TextView>(R.id.tv_fpi_tasks).text = it.toString()
        })
    }

    override fun initView() {
        super.initView()
        // The two controls are toggled opposite to each other: another user's profile shows the
        // action group, and your own profile shows the modify button.
        root.findViewById<Group>(R.id.group_fpi_actions).visibility =
            if (!isMyself) View.VISIBLE else View.GONE
        root.findViewById<TextView>(R.id.btn_fpi_modify).visibility =
            if (!isMyself) View.GONE else View.VISIBLE

        pageAdapter = PersonalInfoPageAdapter(childFragmentManager)
        root.findViewById<ViewPager>(R.id.vp_fpi_list).adapter = pageAdapter
    }

    /**
     * Resets all six views to the default colour and then highlights one pair; an index outside
     * 0..2 throws.
     */
    private fun changeTextColor(index: Int) {
        labels.forEach { it.setTextColor(resources.getColor(R.color.colorBlackText)) }
        numbers.forEach { it.setTextColor(resources.getColor(R.color.colorBlackText)) }
        labels[index].setTextColor(resources.getColor(R.color.colorPrimary))
        numbers[index].setTextColor(resources.getColor(R.color.colorPrimary))
    }

    /**
     * Results come back through the count observers, so each resume refreshes the numbers.
     */
    override fun onResume() {
        super.onResume()
        userViewModel.loadFansNum()
        userViewModel.loadFollowsNum()
        userViewModel.loadMyTaskCount()
    }

    override fun initListener() {
        super.initListener()
        root.findViewById<ImageView>(R.id.iv_fpi_back).setOnClickListener {
            requireActivity().onBackPressed()
        }
        root.findViewById<TextView>(R.id.btn_fpi_modify).setOnClickListener {
            startActivity(
                FragmentFactory.createBasicActivityIntent(
                    requireContext(),
                    FragmentFactory.PERSONAL_INFO_MODIFY_FRAGMENT
                )
            )
        }
        root.findViewById<ViewPager>(R.id.vp_fpi_list).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only page selection matters here; the two scroll callbacks are left empty.
            override fun onPageSelected(position: Int) {
                changeTextColor(position)
            }
        })
        // Each click listener captures its own index i, so tapping the second label opens page 1.
        labels.forEachIndexed { i, it ->
            it.setOnClickListener {
                root.findViewById<ViewPager>(R.id.vp_fpi_list).currentItem = i
            }
        }
    }
}
