/*
 * The tab host that SplashActivity and the new-messages notification open. The bottom bar shows
 * HomeFragment, CircleFragment (the material tab), MessagesFragment and MeFragment, each added on
 * first use and then shown or hidden; the publish button offers a post or a circle moment, and
 * fabCircle (on the circle tab) publishes a moment directly. The preload overlay stays until
 * HomeFragment's first page arrives. refreshCounts fetches the unread counts on a worker thread
 * and hands them to the messages dot and the fragments' badges.
 */
package com.pelnevex.community

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.pelnevex.community.databinding.ActivityMainBinding
import com.pelnevex.community.databinding.DialogPublishChoiceBinding

class MainActivity : AppCompatActivity() {
    private lateinit var b: ActivityMainBinding
    /** 当前标签：0 首页，1 素材（圈子），2 消息，3 我的 */
    private var current = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityMainBinding.inflate(layoutInflater)
        setContentView(b.root)
        instance = this
        listOf(b.navHome, b.navMaterial, b.navMessage, b.navMe).forEachIndexed { i, v ->
            v.setOnClickListener { select(i) }
        }
        b.navPublish.setOnClickListener { publishChoice() }
        b.fabCircle.setOnClickListener { publish(true) }
        select(0)
        // 消息通知需要通知权限（Android 13+）
        if (Build.VERSION.SDK_INT >= 33 && !Notifier.canNotify(this)) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 9004)
        }
    }

    override fun onResume() {
        super.onResume()
        refreshCounts()
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        super.onDestroy()
    }

    private fun select(index: Int) {
        if (index == current) return
        current = index
        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        TAGS.forEachIndexed { i, tag ->
            val f = fm.findFragmentByTag(tag)
            if (i == index) {
                if (f == null) tx.add(R.id.content, newTab(i), tag) else tx.show(f)
            } else if (f != null) tx.hide(f)
        }
        tx.commit()
        listOf(b.navHome, b.navMaterial, b.navMessage, b.navMe).forEachIndexed { i, v -> v.isSelected = i == index }
        b.fabCircle.visibility = if (index == 1) View.VISIBLE else View.GONE
        // 新建的标签页也要拿到角标；启动时的第一次由 onResume 去拉
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) refreshCounts()
    }

    private fun newTab(index: Int): Fragment = when (index) {
        0 -> HomeFragment()
        1 -> CircleFragment()
        2 -> MessagesFragment()
        else -> MeFragment()
    }

    fun goHome() = select(0)

    fun goMessages() = select(2)

    fun hidePreload() {
        b.preloadOverlay.visibility = View.GONE
    }

    /** 拉取未读数，刷新消息红点、消息页三个入口角标和首页铃铛角标 */
    fun refreshCounts() {
        if (!Net.isLogin()) { showCounts(IntArray(5)); return }
        Thread {
            val n = MessageService.unread() ?: return@Thread
            Ui.post { if (!isDestroyed) showCounts(n) }
        }.start()
    }

    private fun showCounts(n: IntArray) {
        val fm = supportFragmentManager
        (fm.findFragmentByTag(TAGS[0]) as? HomeFragment)?.applyNoticeBadge(n[1])
        (fm.findFragmentByTag(TAGS[2]) as? MessagesFragment)?.applyBadges(n[2], n[3], n[4])
        val total = n.sum()
        b.navMessageDot.visibility = if (total > 0) View.VISIBLE else View.GONE
        b.navMessageDot.text = if (total > 99) "99+" else "$total"
    }

    /** 发布选择：作品 / 圈子动态 */
    private fun publishChoice() {
        if (Ui.needLogin(this)) return
        val d = DialogPublishChoiceBinding.inflate(layoutInflater)
        val dlg = Dialog(this)
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlg.setContentView(d.root)
        dlg.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.PublishSheetAnim)
        }
        d.optWorks.setOnClickListener { dlg.dismiss(); publish(false) }
        d.optMoment.setOnClickListener { dlg.dismiss(); publish(true) }
        d.btnCancel.setOnClickListener { dlg.dismiss() }
        dlg.show()
    }

    private fun publish(circle: Boolean) {
        if (Ui.needLogin(this)) return
        startActivity(Intent(this, PublishActivity::class.java).putExtra("circle_mode", circle))
    }

    companion object {
        private val TAGS = listOf("home", "circle", "messages", "me")
        private var instance: MainActivity? = null

        /** 当前存活的主页（通知页等用来刷新角标） */
        fun getInstance(): MainActivity? = instance
    }
}
