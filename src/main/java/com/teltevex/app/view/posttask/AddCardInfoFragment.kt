/*
 * Takes card numbers and passwords, one per line, and returns them to the calling activity once at
 * least ten lines are given. The text is kept in PostTaskInfoActivity.postCardInfo, which prefills
 * the box when the screen opens again. The line count goes back as the NUMBER extra with
 * RESULT_OK.
 */
package com.teltevex.app.view.posttask

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.button.MaterialButton
import com.teltevex.app.R
import com.teltevex.app.view.comm.BasicFragment

class AddCardInfoFragment : BasicFragment(R.layout.fragment_add_card_info) {

    companion object {

        const val NUMBER = "number"

        fun newInstance(args: Bundle) = AddCardInfoFragment().apply {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun initView() {
        super.initView()

        root.findViewById<AppCompatEditText>(R.id.et_faci_cardInfo).hint =
            "请输入至少10个卡号和密码"

        root.findViewById<AppCompatEditText>(R.id.et_faci_cardInfo).setText(
            PostTaskInfoActivity.postCardInfo
        )
    }

    override fun initListener() {
        super.initListener()
        root.findViewById<MaterialButton>(R.id.btn_faci_ok).setOnClickListener {
            val info = root.findViewById<AppCompatEditText>(
                R.id.et_faci_cardInfo
            ).editableText.trim()

            // Blank lines between entries count too. Empty input trims to "" and splits into one
            // element, so it counts as 1 and is rejected.
            val number = info.split("\n").size

            if (number < 10) {
                Toast.makeText(
                    requireContext(),
                    "请输入至少10个卡号和密码，每行一个",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // Stored before finishing so the text outlives this screen. With 12 lines, the
                // result carries NUMBER = 12.
                PostTaskInfoActivity.postCardInfo = info.toString()
                val intent = Intent()
                intent.putExtra(NUMBER, number)
                requireActivity().setResult(
                    Activity.RESULT_OK,
                    intent
                )
                requireActivity().finish()
            }
        }
    }
}
