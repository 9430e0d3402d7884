package com.teltevex.app.account

import android.widget.CheckBox
import com.teltevex.app.AppTest
import com.teltevex.app.R
import com.teltevex.app.view.account.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StartAndAccountTest : AppTest() {

    @Test
    fun loginChoiceNeedsTheAgreementTicked() {
        val login = launch(LoginActivity::class.java)
        click(login.window.decorView, R.id.btn_al_login)
        assertEquals("请先阅读并同意《用户协议》与《隐私政策》", toast())
        assertNull(nextStarted(login))
        login.findViewById<CheckBox>(R.id.cb_al2_agree).isChecked = true
        click(login.window.decorView, R.id.btn_al_login)
        assertEquals(121, nextStarted(login)!!.getIntExtra("fragmentId", -1))
    }
}
