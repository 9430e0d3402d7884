/*
 * Shows a form for filing a report about a task or defending against an existing report, with a
 * required reason and an optional photo picked from the album, and submits it through
 * ReportViewModel. Arguments read in onCreate choose the labels in initView and which view model
 * call the submit button makes. A photo picked in onActivityResult is kept in bitmap until submit
 * encodes it. The observers show view model errors as toasts and finish the host activity once
 * submission succeeds.
 */
package com.teltevex.app.view.personal.report

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.viewModels

import com.google.android.material.button.MaterialButton
import com.teltevex.app.R
import com.teltevex.app.api.GlideApp
import com.teltevex.app.ui.LoadingDialog
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.BasicActivity
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.report.ReportViewModel

/**
 * 任务举报
 */
class ReportFragment : BasicFragment(R.layout.fragment_report) {
    /**
     * Holds TYPE_REPORT or TYPE_DEFEND from the arguments; any value other than TYPE_DEFEND gets
     * the report labels in initView.
     */
    private var type = -1
    private var taskId: String? = null
    private var reportUserId: String? = null
    private var reportId: String? = null
    /**
     * Last decoded album image; null means no photo, which submit sends as an empty string.
     */
    private var bitmap: Bitmap? = null
    private val reportViewModel by viewModels<ReportViewModel> {
        InjectorUtils.provideReportViewModelFactory()
    }

    companion object {
        const val TYPE_REPORT = 1
        const val TYPE_DEFEND = 2
        const val KEY_TYPE = "type"
        const val KEY_REPORT_ID = "reportId"
        const val KEY_TASK_ID = "taskId"
        const val KEY_REPORT_USER_ID = "reportUserId"
        /**
         * Callers pass a Bundle keyed by the KEY_ constants; TYPE_REPORT needs taskId and
         * reportUserId, and TYPE_DEFEND needs reportId, because submit asserts them non-null.
         */
        fun newInstance(args: Bundle): ReportFragment {
            return ReportFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            type = getInt(KEY_TYPE)
            taskId = getString(KEY_TASK_ID)
            reportUserId = getString(KEY_REPORT_USER_ID)
            reportId = getString(KEY_REPORT_ID)
        }
    }

    override fun initView() {
        super.initView()
        val title: String
        val reason: String
        val proof: String
        if (type == TYPE_DEFEND) {
            title = "申辩"
            reason = "申辩理由"
            proof = "申辩证明"
        } else {
            title = "举报"
            reason = "举报理由"
            proof = "举报证明"
        }
        (requireActivity() as BasicActivity).setTitle(title)
        root.findViewById<TextView>(R.id.tv_fr_reasonLabel).text = reason
        root.findViewById<TextView>(R.id.tv_fr_evidenceLabel).text = proof
    }

    override fun initListener() {
        super.initListener()
        // 320: request code for picking a photo from the album
        root.findViewById<ImageView>(R.id.iv_fr_addPhoto).setOnClickListener {
            Utils.selectPhotoFromAlbum(this@ReportFragment, Utils.REQUEST_REPORT_ALBUM)
        }
        // The preview uses the same request code as the add icon, so tapping a chosen photo picks
        // a replacement.
        root.findViewById<ImageView>(R.id.iv_fr_photo).setOnClickListener {
            Utils.selectPhotoFromAlbum(this@ReportFragment, Utils.REQUEST_REPORT_ALBUM)
        }
        root.findViewById<MaterialButton>(R.id.btn_fr_submit).setOnClickListener {
            val reason =
                requireView().findViewById<AppCompatEditText>(R.id.et_fr_reason).text.toString()
                    .trim()
            // The reason is trimmed first, so input made only of spaces counts as empty and stops
            // the submit with a toast.
            if (reason.isEmpty()) {
                Toast.makeText(requireContext(), "理由不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The encoded image is sent only when a photo was decoded; otherwise the photo
            // argument is an empty string.
            val photo: String = bitmap?.let {
                Utils.encodeBitmap(it)
            } ?: ""
            LoadingDialog.instance().show(requireContext())
            // A report names the task and the reported user, while a defence names only the
            // existing report.
            when (type) {
                TYPE_REPORT -> {
                    reportViewModel.report(taskId!!, reportUserId!!, reason, photo)
                }
                TYPE_DEFEND -> {
                    reportViewModel.defend(reportId!!, reason, photo)
                }
            }
        }
    }

    override fun initObserve() {
        super.initObserve()
        // Both observers are bound to this fragment's lifecycle; null or empty error text is
        // skipped so no blank toast appears.
        reportViewModel.errorText.observe(this, {
            if (!it.isNullOrEmpty()) {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            }
        })
        // Only an explicit true closes the host activity; false or null leaves the form open.
        reportViewModel.isSubmitSuccess.observe(this, {
            if (it == true) {
                requireActivity().finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored, so an earlier photo stays in place.
        if (resultCode == Activity.RESULT_OK && requestCode == Utils.REQUEST_REPORT_ALBUM) {
            val uri = data!!.data!!
            bitmap = Utils.getBitmapFromUri(requireContext(), uri)
            // If decoding returns null, the views are left as they were.
            bitmap?.let {
                GlideApp.with(requireActivity()).load(it)
                    .into(root.findViewById<ImageView>(R.id.iv_fr_photo))
                // Hides the add icon and shows the preview, which becomes the tap target for
                // picking again.
                root.findViewById<ImageView>(R.id.iv_fr_addPhoto).visibility = View.GONE
                root.findViewById<ImageView>(R.id.iv_fr_photo).visibility = View.VISIBLE
            }
        }
    }
}
