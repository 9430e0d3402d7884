/*
 * Builds the home screen from two image carousels, two notice headlines, a recommended-task list
 * and a search entry. onCreateView inflates the layout and runs initView first, because
 * initListener and initObserve use the adapter and banners that initView assigns. loadData then
 * asks the business view model for banner posts, notices and an update check, and the observers
 * write the LiveData results into the views. Tapping a task opens TaskActivity, and tapping a
 * headline opens a notice screen. Carousel autoplay follows onStart and onStop, and recommended
 * tasks are requested again on every onResume.
 */
package com.teltevex.app.view.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.Banner
import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.data.SimpleTask
import com.teltevex.app.ui.ADBannerGlideImageLoader
import com.teltevex.app.ui.AppDialog
import com.teltevex.app.ui.BannerGlideImageLoader
import com.teltevex.app.ui.FragmentFactory
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.NetWorkUtils
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.view.search.SearchActivity
import com.teltevex.app.view.task.TaskActivity
import com.teltevex.app.viewmodels.business.BusinessViewModel
import com.teltevex.app.viewmodels.task.TaskViewModel

class HomeFragment : Fragment() {

    /**
     * Set in onCreateView, and the newsContent getter reads it, so neither may be used before the
     * view is inflated.
     */
    private lateinit var root: View
    /**
     * Assigned in initView, and both the click listener in initListener and the recommendTasks
     * observer depend on it.
     */
    private lateinit var homeTaskAdapter: HomeTaskRVAdapter

    private val taskViewModel: TaskViewModel by viewModels { InjectorUtils.provideTaskViewModelFactory() }
    private val businessViewModel: BusinessViewModel by viewModels { InjectorUtils.provideBusinessViewModelFactory() }

    private var downloadDialog: AppDialog? = null

    /**
     * Looked up on each read, so it reads the current root: a re-created view's TextViews.
     */
    private val newsContent
        get() = arrayOf(
            root.findViewById<TextView>(R.id.tv_fh_newsContent1),
            root.findViewById<TextView>(R.id.tv_fh_newsContent2)
        )
    /**
     * Assigned in initView; onStart and onStop call autoplay on them, which works because
     * onCreateView runs before onStart.
     */
    private lateinit var banner: Banner
    private lateinit var adBanner: Banner

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        root = inflater.inflate(R.layout.fragment_home, container, false)
        // Order matters: initView creates homeTaskAdapter and the banners before the listener and
        // observers reference them.
        initView(root)
        initListener(root)
        initObserve(root)
        loadData()
        return root
    }


    /**
     * Banner posts are requested with types 1 and 2, while results arrive through bannerPost
     * and adPost, so the two requests feed different carousels.
     */
    private fun loadData() {
        businessViewModel.getBannerPost(1)
        businessViewModel.getBannerPost(2)
        businessViewModel.getNotices()
        businessViewModel.checkUpdate()
    }

    private fun initListener(root: View) {
        // A tap on a task row opens TaskActivity in detail mode, passing the row's taskId.
        homeTaskAdapter.listener = (object : OnRVItemClickListener<SimpleTask>() {
            override fun onItemClick(v: View, pos: Int, data: SimpleTask) {
                val intent = Intent(requireContext(), TaskActivity::class.java)
                intent.putExtra("taskId", data.taskId)
                intent.putExtra("showType", TaskActivity.TYPE_TASK_DETAIL)
                startActivity(intent)
            }

        })

        root.findViewById<View>(R.id.homeSearch).setOnClickListener {
            startActivity(Intent(requireContext(), SearchActivity::class.java))
        }
    }

    private fun initObserve(root: View) {
        // Observers use the view's lifecycle owner, so each set goes with the view it fills and
        // only delivers while that view is started.
        businessViewModel.checkUpdate.observe(viewLifecycleOwner, Observer {
            // A null value means nothing is installed; any non-null value is handed to
            // downloadAndInstallAPK together with businessViewModel.downloadUrl.
            if (it != null) {
                NetWorkUtils.downloadAndInstallAPK(
                    requireContext(),
                    businessViewModel.downloadUrl,
                    it,
                    false
                )
            }
        })

        businessViewModel.adPost.observe(viewLifecycleOwner, Observer {
            // Each post path becomes a picture URL through API.getPicUrl, a null result is passed
            // on as null, and the carousel is restarted with every new list.
            val list: List<String>? = it?.map { data ->
                API.getPicUrl(data.path)
            }
            adBanner.setImages(list)
                .setImageLoader(ADBannerGlideImageLoader())
                .start()
        })

        businessViewModel.bannerPost
            .observe(viewLifecycleOwner, Observer {
                val list: List<String>? = it?.map { data ->
                    API.getPicUrl(data.path)
                }
                banner.setImages(list)
                    .setImageLoader(BannerGlideImageLoader())
                    .start()
            })


        businessViewModel
            .notices
            .observe(viewLifecycleOwner, Observer {
                // Only notices whose aShow is "1" count. If at least two of them have aTop "1",
                // the first two such notices fill the headlines. For example, visible A(top), B,
                // C(top) shows A and C, while visible A(top), B, C shows A and B through the else
                // branch. A null list changes nothing. With fewer than two visible notices, the
                // unused headline keeps its earlier text.
                val showNotice = it?.filter { notice ->
                    notice.aShow == "1"
                }
                showNotice
                    ?.filter { notice ->
                        notice.aTop == "1"
                    }?.let { list ->
                        if (list.size >= 2) {
                            root.findViewById<TextView>(R.id.tv_fh_newsContent1).apply {
                                text = list[0].title
                            }
                            root.findViewById<TextView>(R.id.tv_fh_newsContent2).apply {
                                text = list[1].title
                            }
                            root.findViewById<TextView>(R.id.tv_fh_newsContent1).apply {
                                setOnClickListener {
                                    gotoNotice(list[0].title, list[0].content)
                                }
                            }
                            root.findViewById<TextView>(R.id.tv_fh_newsContent2).apply {
                                setOnClickListener {
                                    gotoNotice(list[1].title, list[1].content)
                                }
                            }
                        } else {
                            // Fewer than two top notices: show the first two visible ones instead
                            showNotice.forEachIndexed { index, notice ->
                                if (index < 2) {
                                    // The index < 2 check keeps writes inside the two-element
                                    // newsContent array, and each read looks both TextViews up
                                    // again.
                                    newsContent[index].apply {
                                        text = notice.title
                                        setOnClickListener {
                                            gotoNotice(notice.title, notice.content)
                                        }
                                    }
                                }
                            }
                        }
                    }
            })

        taskViewModel.recommendTasks.observe(viewLifecycleOwner, Observer {
            homeTaskAdapter.setData(it)
        })
    }

    private fun initView(root: View) {
        banner = root.findViewById(R.id.banner)
        adBanner = root.findViewById(R.id.homeAdBanner)
        root.findViewById<RecyclerView>(R.id.homeRVTask).apply {
            layoutManager = LinearLayoutManager(activity)
            // The !! throws if the fragment has no activity. During onCreateView it is attached,
            // so the adapter gets that activity.
            homeTaskAdapter = HomeTaskRVAdapter(activity!!)
            adapter = homeTaskAdapter
        }
    }

    private fun gotoNotice(title: String, content: String) {
        // The title and content travel in the bundle under notice_title and notice_content for the
        // NOTICE_FRAGMENT screen.
        val intent = FragmentFactory.createBasicActivityIntent(
            requireContext(),
            FragmentFactory.NOTICE_FRAGMENT,
            Bundle().apply {
                putString("notice_title", title)
                putString("notice_content", content)
            })
        startActivity(intent)
    }


    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, coming back to the screen, for example from
        // TaskActivity, requests a fresh recommended list. The observer then passes it to the
        // adapter.
        taskViewModel.getRecommendTask()
    }

    override fun onStart() {
        super.onStart()
        // Autoplay runs only between onStart and onStop, and the carousels are stopped again in
        // onStop.
        banner.startAutoPlay()
        adBanner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
        adBanner.stopAutoPlay()
    }

    companion object {
        /**
         * The fragment is created with an empty arguments bundle, so no values are passed in.
         */
        fun newInstance() = HomeFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }
}
