/*
 * Shows red pack entries in a two-column grid, backed by the paged list that RedPackViewModel
 * exposes. initView creates the lateinit adapter, so it must run before initListener attaches the
 * click handler and before initObserve submits lists. loadData asks the view model to refresh. The
 * observers show or hide a shared loading dialog from refreshState and pass each new paged list to
 * the adapter. Tapping an entry opens TaskActivity in task-detail mode for that entry's taskId.
 */
package com.teltevex.app.view.redpack

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.teltevex.app.R
import com.teltevex.app.data.NetworkState
import com.teltevex.app.data.RedPackData
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.view.task.TaskActivity
import com.teltevex.app.viewmodels.redpack.RedPackViewModel
import kotlinx.android.synthetic.main.fragment_redpack.view.*

class RedpackFragment : BasicFragment(R.layout.fragment_redpack) {

	companion object {
		/**
		 * The args bundle is not set on the returned fragment.
		 */
		fun newInstance(args: Bundle): RedpackFragment {
			return RedpackFragment()
		}
	}

	private val redpackViewModel: RedPackViewModel by viewModels {
		InjectorUtils.provideRedPackViewModelFactory()
	}

	private lateinit var adapter: RedpackAdapter

	override fun initView() {
		super.initView()
		adapter = RedpackAdapter(requireContext())
		root.rv_redpack_list.layoutManager = GridLayoutManager(requireContext(), 2)
		root.rv_redpack_list.adapter = adapter
	}

	override fun loadData() {
		redpackViewModel.refresh()
	}

	override fun initListener() {
		adapter.itemClick = object : OnRVItemClickListener<RedPackData>() {
			override fun onItemClick(holder: AppViewHolder, pos: Int, data: RedPackData) {

				val intent = Intent(requireContext(), TaskActivity::class.java)
				// The detail request reaches TaskActivity as two extras, taskId and showType.
				intent.putExtra("taskId", data.taskId)
				intent.putExtra("showType", TaskActivity.TYPE_TASK_DETAIL)
				startActivity(intent)

			}
		}
	}

	override fun initObserve() {
		redpackViewModel.refreshState.observe(this, Observer {
			// Only LOADING shows the shared dialog, and every other state dismisses it, so a
			// finished or failed refresh both clear the spinner.
			if (it == NetworkState.LOADING) {
				LoadingDialog.instance().show(requireContext())
			} else {
				LoadingDialog.instance().dismiss()
			}
		})
		
		redpackViewModel.redPackList.observe(this, Observer {
			// submitList lets the adapter diff the new paged list against the old one through
			// RedPackDiffCallback.
			adapter.submitList(it)
		})
	}

}
