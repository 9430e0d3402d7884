/*
 * Builds the screen where the user edits their own profile: it fills the views from the user
 * LiveData in UserViewModel, lets them pick or shoot a new avatar, and sends the edited fields
 * back through updateUserInfo. A chosen photo comes back in onActivityResult, is encoded into
 * bitmapStr and shown at once. Saving then sends the real name, zfbNum and bitmapStr together.
 */
package com.teltevex.app.view.personal.info

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.viewModels

import com.google.android.material.button.MaterialButton
import com.teltevex.app.R
import com.teltevex.app.api.API
import com.teltevex.app.api.GlideApp
import com.teltevex.app.ui.GlideCircleImageTarget
import com.teltevex.app.utilities.InjectorUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.BasicFragment
import com.teltevex.app.viewmodels.account.UserViewModel

class PersonalInfoModifyFragment : BasicFragment(R.layout.fragment_personal_info_modify) {

    /**
     * Encoded avatar from the last successful photo result; it stays empty until one arrives, and
     * the save button sends whatever it holds.
     */
    private var bitmapStr = ""
    /**
     * Created lazily and scoped to this fragment, using the factory from InjectorUtils.
     */
    private val userViewModel: UserViewModel by viewModels {
        InjectorUtils.provideUserViewModelFactory(requireContext())
    }

    override fun initListener() {
        super.initListener()
        root.findViewById<MaterialButton>(R.id.btn_fpim_save).setOnClickListener {
            // The fields are read when the button is clicked, so text typed after the observer
            // filled them is what gets saved.
            val realName = root.findViewById<AppCompatEditText>(R.id.et_fpim_realName).editableText.toString()
            val zfbNum = root.findViewById<AppCompatEditText>(R.id.et_fpim_alipayAccount).editableText.toString()
            userViewModel.updateUserInfo(realName, zfbNum, bitmapStr)
        }
        root.findViewById<FrameLayout>(R.id.bg_fpim_userAvatar).setOnClickListener {
            // Both request codes are passed so the picker's result reaches onActivityResult under
            // the same constants.
            Utils.showAddPhotoWindow(this, RESULT_PICK_PHOTO, RESULT_CAMERA_PHOTO, root)
        }
    }

    override fun initObserve() {
        super.initObserve()
        userViewModel.toastMsg.observe(this) {
            // Null or empty messages are skipped so no blank toast appears.
            if (!it.isNullOrEmpty()) {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            }
        }
        userViewModel.user().observe(this) {
            // A null user leaves every view as it was.
            it?.let { user ->
                root.findViewById<TextView>(R.id.tv_fpim_userId).text = user.userId
                root.findViewById<TextView>(R.id.tv_fpim_userName).text = user.name
                root.findViewById<AppCompatEditText>(R.id.et_fpim_alipayAccount).setText(user.zfbNum, TextView.BufferType.EDITABLE)
                root.findViewById<AppCompatEditText>(R.id.et_fpim_realName).setText(user.realName, TextView.BufferType.EDITABLE)
                // Falls back to a fixed label when name is null or empty.
                root.findViewById<TextView>(R.id.tv_fpim_wechatBinding).text = if (user.name.isNullOrEmpty()) "未绑定" else user.name
                // Once a real name is set it can no longer be edited
                if (!user.realName.isNullOrEmpty()) {
                    // Clickable and enabled are both turned off; nothing in this observer turns
                    // them back on, even if a later user has an empty realName.
                    root.findViewById<AppCompatEditText>(R.id.et_fpim_realName).isClickable = false
                    root.findViewById<AppCompatEditText>(R.id.et_fpim_realName).isEnabled = false
                }

                // url stays null when headPic is null, and that null is passed on to Glide.
                var url: String? = null
                if (user.headPic != null) {
                    url = API.getPicUrl(user.headPic!!)
                }

                GlideApp.with(requireContext()).asBitmap().load(url).centerCrop().into(
                    GlideCircleImageTarget(requireContext(), root.findViewById(R.id.iv_fpim_userAvatar))
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored, so the previous bitmapStr and avatar are
        // kept.
        if (resultCode == Activity.RESULT_OK) {
            var bitmap: Bitmap? = null
            val context = requireContext()
            when (requestCode) {
                RESULT_CAMERA_PHOTO -> {
                    Log.e("result", "camera")
                    // If the "data" extra is missing, bitmap is null and bitmapStr is reset to
                    // empty.
                    bitmap = data?.getParcelableExtra("data")
                    bitmapStr = bitmap?.let { Utils.encodeBitmap(it) }.orEmpty()
                    GlideApp.with(context).asBitmap().load(bitmap).into(
                        GlideCircleImageTarget(context, root.findViewById(R.id.iv_fpim_userAvatar))
                    )
                }
                RESULT_PICK_PHOTO -> {
                    Log.e("result", "album")
                    val uri: Uri = data?.data!!
                    // The album result is turned into a bitmap from the returned content URI.
                    bitmap = Utils.getBitmapFromUri(context, uri)
                    bitmapStr = bitmap?.let { Utils.encodeBitmap(it) }.orEmpty()
                    GlideApp.with(context).asBitmap().load(bitmap).into(
                        GlideCircleImageTarget(context, root.findViewById(R.id.iv_fpim_userAvatar))
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The two codes must differ so the when block can tell album from camera.
         */
        private const val RESULT_PICK_PHOTO = 310
        private const val RESULT_CAMERA_PHOTO = 311

        fun newInstance(args: Bundle) =
            PersonalInfoModifyFragment().apply {
                // Stores the caller's bundle as the fragment arguments.
                arguments = args
            }
    }
}
