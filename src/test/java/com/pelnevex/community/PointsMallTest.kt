/*
 * Points earned by signing in on the Me tab buy an item in the points mall, which then shows in
 * the exchange orders and the points history (the spend with its minus sign), and the mall's
 * balance drops by its price.
 */
package com.pelnevex.community

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Flow: a new user signs in on the Me tab for points, opens the mall from the points label, and
 * exchanges a physical item. The test then checks the balance, the orders list and the points
 * history.
 */
@RunWith(RobolectricTestRunner::class)
class PointsMallTest {
    private lateinit var server: standin.StandInServer

    @Before fun setUp() { server = TestSupport.startServer() }
    @After fun tearDown() { server.stop() }

    @Test fun signThenExchangeShowsInOrdersAndHistory() {
        TestSupport.register("mia")
        val mainCtl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainCtl.get()
        main.findViewById<View>(R.id.nav_me).performClick()
        // A lambda, so each call re-reads the label. The safe calls allow for the Me view not
        // being attached yet.
        val level = { main.findViewById<TextView>(R.id.level_points)?.text?.toString() }
        // A fresh user starts with 0 points; signing in must change that.
        TestSupport.waitUntil { level() == "0 积分" }
        main.findViewById<View>(R.id.btn_sign).performClick()
        TestSupport.waitUntil { level() != "0 积分" }
        main.findViewById<View>(R.id.level_points).performClick()
        val mc = Robolectric.buildActivity(PointsMallActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val mall = mc.get()
        // An unreadable balance maps to -1, which never equals a real balance, so the waits on it
        // cannot pass early.
        val balance = { mall.findViewById<TextView>(R.id.points_value).text.toString().toIntOrNull() ?: -1 }
        val rv = mall.findViewById<RecyclerView>(R.id.rv)
        // Waits until the mall has laid out at least one item row.
        TestSupport.waitUntil { rv.childCount > 0 }
        val points = balance()
        // The mall's balance must match the Me tab's label, e.g. 10 in the mall and "10 积分" on the
        // tab.
        assertEquals(level(), "$points 积分")

        // 实物走收货信息弹层（其余类型的确认框会停在被隐去的颜色上）
        val cell = (0 until rv.childCount).map { rv.getChildAt(it) }.first {
            // Takes the first laid-out row tagged 实物 whose cost, the number before the first space
            // (e.g. "30 积分" gives 30), is within the balance. first throws if no row qualifies.
            it.findViewById<TextView>(R.id.tag).text == "实物" && it.findViewById<TextView>(R.id.cost).text.toString().substringBefore(" ").toInt() <= points
        }
        val title = cell.findViewById<TextView>(R.id.title).text.toString()
        val cost = cell.findViewById<TextView>(R.id.cost).text.toString().substringBefore(" ").toInt()
        cell.performClick()
        val detail = Robolectric.buildActivity(MallDetailActivity::class.java, shadowOf(mall).nextStartedActivity).setup().get()
        // The exchange button is enabled only once the detail has loaded; clicking earlier would
        // do nothing.
        TestSupport.waitUntil { detail.findViewById<TextView>(R.id.btn_exchange).isEnabled }
        detail.findViewById<View>(R.id.btn_exchange).performClick()
        // The latest dialog is taken to be the shipping-details sheet opened by the exchange.
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.input_name).setText("米娅")
        sheet.findViewById<EditText>(R.id.input_phone).setText("13800138000")
        sheet.findViewById<EditText>(R.id.input_address).setText("上海市浦东新区世纪大道 1 号")
        sheet.findViewById<View>(R.id.btn_confirm).performClick()
        // Done once some other dialog is the latest one. The check is by identity, so a second
        // sheet object would also count.
        TestSupport.waitUntil { ShadowDialog.getLatestDialog() !== sheet }

        // The balance is re-checked only after the mall goes through pause and resume.
        mc.pause().resume()
        // For example, 10 points and a cost of 4 must leave a balance of 6.
        TestSupport.waitUntil { balance() == points - cost }
        mall.findViewById<View>(R.id.orders_row).performClick()
        val orders = Robolectric.buildActivity(MallOrdersActivity::class.java, shadowOf(mall).nextStartedActivity).setup().get()
        TestSupport.waitUntil { StartTest.findText(orders.window.decorView, title) != null }
        mall.findViewById<View>(R.id.history_row).performClick()
        val history = Robolectric.buildActivity(PointsHistoryActivity::class.java, shadowOf(mall).nextStartedActivity).setup().get()
        // 签到一条、兑换一条
        TestSupport.waitUntil { history.findViewById<RecyclerView>(R.id.rv).adapter?.itemCount == 2 }
        // The history header shows the balance left after the spend.
        assertEquals("${points - cost}", history.findViewById<TextView>(R.id.points_value).text.toString())
        // The spend row shows the cost with a leading minus, e.g. "-4".
        TestSupport.waitUntil { StartTest.findText(history.findViewById(R.id.rv), "-$cost") != null }
        mainCtl.close()
    }
}
