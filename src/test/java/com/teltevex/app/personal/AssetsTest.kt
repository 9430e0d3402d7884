/*
 * Walks the assets and withdrawal screens, reached from the me tab through MeTestBase's openMeTab
 * and open helpers, with server state seeded in each test. One test reads the balance fields after
 * a clock-in payment and a withdrawal, then makes a top-up that ends unpaid and reads the
 * statement. The other checks the withdrawal form's minimum on the device, a refusal from the
 * server, a successful submission and the record it leaves. Each string from rows() holds a row's
 * fields split by |, which the assertions cut apart.
 */
package com.teltevex.app.personal

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltevex.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** My assets [146], a top-up, the statement [120]; a withdrawal [119] and its records [131]. */
class AssetsTest : MeTestBase() {

    private val phone = "13800000031"

    @Test
    fun balancesShowATopUpEndsUnpaidAndTheStatementListsTheServersEntries() {
        server.addUser(phone, "小明", cashBalance = 12.5, topupBalance = 3.0)
        // Here the clock-in's 1 comes off the top-up balance (3.0 to 2.00). The withdrawal's 2
        // comes off cash (12.5 to 10.50) and is held as 2.00 frozen.
        api(phone, "/api/sign/clock", "payType" to "0")
        api(phone, "/api/user/withdraw", "type" to "0", "money" to "2", "method" to "1")
        server.user(phone)!!.creditPoints = 7
        loginAs(phone)
        val assets = open(openMeTab("小明"), R.id.tv_fp_info1, 146)
        val root = assets.window.decorView
        waitFor("the balances") { text(root, R.id.tv_fma_cash) == "10.50元" }
        // Total assets of 14.50 = 10.50 cash + 2.00 top-up + 2.00 frozen; the 7 credit points are
        // not added.
        assertEquals(listOf("2.00元", "2.00元", "7点", "14.50元"),
            listOf(R.id.tv_fma_topup, R.id.tv_fma_frozen, R.id.tv_fma_credit, R.id.tv_fma_totalAssets).map { text(root, it) })
        // its own bar only
        assertEquals(View.GONE, assets.findViewById<View>(R.id.ab_actionBar).visibility)
        assertEquals("我的资产", assets.findViewById<View>(R.id.fma_actionBar).findViewById<TextView>(R.id.tv_pab_title).text)

        // a top-up of 10 through Alipay, which answers unpaid here
        click(root, R.id.btn_fma_topup)
        dialogWith(R.id.btn_dt_topup).findViewById<View>(R.id.btn_dt_topup).performClick()
        waitFor("the order") { server.orders.size == 1 }
        assertEquals(10.0, server.orders[0].totalAmount, 0.0)
        waitFor("the failure shown") { toast() == "支付未完成" }
        assertFalse(server.orders[0].paid)
        // The unpaid order leaves the top-up balance at 2.0.
        assertEquals(2.0, server.user(phone)!!.topupBalance, 0.0)

        val statement = open(assets, R.id.tv_fma_transaction, 120).findViewById<RecyclerView>(R.id.crv)
        waitFor("the statement") { rows(statement).size == 2 }
        // Newest first: the withdrawal, then the clock-in, each shown as a spend.
        assertEquals(listOf("提现" to "-2.0元", "早起打卡" to "-1.0元"), rows(statement).map { it.substringBefore('|') to it.substringAfterLast('|') })
    }

    @Test
    fun aWithdrawalOfAtLeastTwoGoesThroughAndIsListedInTheRecords() {
        server.addUser(phone, "小明", cashBalance = 10.0)
        // The saved real name and account prefill the form.
        server.user(phone)!!.apply { realName = "王小明"; zfbNum = "xm@example.com" }
        loginAs(phone)
        val main = openMeTab("小明")
        val assets = open(main, R.id.tv_fp_info1, 146)
        waitFor("the balances") { text(assets.window.decorView, R.id.tv_fma_cash) == "10.00元" }
        val withdraw = open(assets, R.id.btn_fma_withdraw, 119)
        val root = withdraw.window.decorView
        assertEquals("现金余额 可提（10.00元）", text(root, R.id.rb_fw_cash))
        val name = root.findViewById<EditText>(R.id.et_fw_realName)
        assertEquals("王小明", name.text.toString())
        // The prefilled name cannot be edited.
        assertFalse(name.isEnabled)
        click(root, R.id.rb_fw_alipay)
        assertEquals("xm@example.com", text(root, R.id.et_fw_account))
        val amount = root.findViewById<EditText>(R.id.et_fw_withdrawValue)

        // less than 2, or no number at all, is refused on the device
        amount.setText(".")
        click(root, R.id.btn_fw_submit)
        assertEquals("提现金额不能少于2元", toast())
        amount.setText("1.5")
        click(root, R.id.btn_fw_submit)
        assertEquals("提现金额不能少于2元", toast())
        assertTrue(server.requests.none { it.first == "/api/user/withdraw" })
        // more than the balance: the server refuses and the screen stays
        amount.setText("50")
        click(root, R.id.btn_fw_submit)
        waitFor("the refusal") { toast() == "余额不足" }
        assertFalse(withdraw.isFinishing)

        amount.setText("5")
        click(root, R.id.btn_fw_submit)
        waitFor("the screen closed") { withdraw.isFinishing }
        val w = server.withdrawals.single()
        // Amount 5, with type 0 and method 1 matching the cash and Alipay choices made above.
        assertEquals(listOf("5.0", "0", "1"), listOf(w.money.toString(), w.type, w.method))
        assertEquals("提现申请已提交", toast())

        val records = open(main, R.id.tv_fp_info3, 131).findViewById<RecyclerView>(R.id.rv_fwr_record)
        waitFor("the records") { rows(records).size == 1 }
        // The record ends with the amount and a pending status; the row itself serves as the
        // assertion message.
        assertTrue(rows(records)[0], rows(records)[0].endsWith("|5.0元|审核中"))
    }
}
