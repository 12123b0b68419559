/*
 * Builds the signed-in user's own profile screen: a header with avatar, location, level, points
 * and follow/fan/like counts, a five-tab post grid (works, moments, favorites, likes, history)
 * with a public/in-review filter, a sticky header that repeats the tabs once the page scrolls past
 * the header, and a slide-in side menu. Profile and tab data are fetched on plain background
 * threads, and the results are handed back through Ui.post. Each callback first checks that
 * _binding still exists, then compares a captured sequence number with profileSeq or tabSeq, so
 * only the newest request renders. The tab and state fields drive applyTabStyle, which calls
 * applyStateStyle and then syncFixedTabs, keeping the main tab row and the sticky row identical. A
 * 401 from any load clears the stored auth and switches the screen to its logged-out look.
 */
package com.pelnevex.community

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.pelnevex.community.databinding.DialogKefuBinding
import com.pelnevex.community.databinding.FragmentMeBinding

class MeFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; background callbacks test this field
     * instead of using binding, because the binding getter throws once the view is gone.
     */
    private var _binding: FragmentMeBinding? = null
    private val binding get() = _binding!!
    /**
     * Both adapters are created in onViewCreated; renderLoggedOut touches both, so it can only run
     * after that point (onResume always follows it).
     */
    private lateinit var adapter: PostGridAdapter
    private lateinit var circleAdapter: CircleFeedAdapter
    /**
     * The user last passed to renderUser. doSign reads signToday from it, and the likes dialog
     * falls back to Net.user() when it is null.
     */
    private var user: User? = null
    /**
     * Selected tab index: 0 works, 1 moments, 2 favorites, 3 likes, 4 history, matching the
     * switchTab calls on both tab rows and in the menu.
     */
    private var tab = 0
    /**
     * Either "public" or "review"; sent as the state parameter of my_posts, so it only changes the
     * results of tabs 0 and 1.
     */
    private var state = "public"
    /**
     * Bumped by every loadTab call. Each loader captures its value, and its UI callback drops the
     * result when the value has moved on. Example: tab 2 loads with seq 5, then tab 3 with seq 6;
     * when the slower seq 5 reply arrives, 5 != 6 and it is ignored.
     */
    private var tabSeq = 0
    /**
     * Same staleness guard as tabSeq, but for loadProfile replies.
     */
    private var profileSeq = 0
    /**
     * Lets the first switchTab(0) from onViewCreated load data even though tab already equals 0.
     */
    private var loadedOnce = false
    /**
     * Whether the sticky header is showing. It limits visibility and status-bar changes to real
     * transitions, and closeMenu uses it to restore the status-bar icon style.
     */
    private var fixedShown = false
    /**
     * Back-press handler that is enabled only while the side menu is open.
     */
    private var menuCallback: OnBackPressedCallback? = null
    /**
     * One list instance given to both adapters; the item-click handlers also read it to build the
     * id list for the circle video feed.
     */
    private val posts = mutableListOf<Post>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Item clicks route by kind: a circle video opens the video feed, a post with a positive
        // circleId opens the circle detail, and anything else opens the post detail. Author clicks
        // open a profile only for a positive id that is not the logged-in user.
        adapter = PostGridAdapter(
            posts,
            {
                val circle = Ui.isCircleVideo(it)
                // The filter keeps only items whose id is above 0, which excludes null ids, so the
                // item.id!! in the map cannot hit null.
                if (circle) startActivity(CircleVideoFeedActivity.intent(requireContext(), it.id ?: 0, posts.filter { item -> Ui.isCircleVideo(item) && (item.id ?: 0) > 0 }.map { item -> item.id!! }))
                else if ((it.circleId ?: 0) > 0) startActivity(CircleDetailActivity.intent(requireContext(), it.id ?: 0))
                else startActivity(PostDetailActivity.intent(requireContext(), it.id ?: 0))
            },
            { id ->
                if (id > 0 && Net.user()?.id != id) startActivity(ProfileActivity.intent(requireContext(), id))
            },
            fixedCoverRatio = true
        )
        // Two-column grid; applyListMode reinstalls the same layout manager and adapter on every
        // tab change.
        binding.rv.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.rv.adapter = adapter
        // Here author id 0 or below opens the official profile rather than being ignored, and a
        // non-video item always opens the circle detail.
        circleAdapter = CircleFeedAdapter(
            posts,
            {
                val circle = Ui.isCircleVideo(it)
                if (circle) startActivity(CircleVideoFeedActivity.intent(requireContext(), it.id ?: 0, posts.filter { item -> Ui.isCircleVideo(item) && (item.id ?: 0) > 0 }.map { item -> item.id!! }))
                else startActivity(CircleDetailActivity.intent(requireContext(), it.id ?: 0))
            },
            { id ->
                if (id > 0) startActivity(ProfileActivity.intent(requireContext(), id))
                else startActivity(ProfileActivity.official(requireContext()))
            }
        )
        binding.btnSettings.setOnClickListener {
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }
        binding.btnAdmin.setOnClickListener {
            startActivity(AdminActivity.intent(requireContext()))
        }
        // setupMenu registers its back callback against viewLifecycleOwner, so it must run after
        // the view exists, which is why it is called here rather than in onCreate.
        setupMenu()
        Ui.topInsetRow(binding.topRow)
        Ui.topInsetRow(binding.fixedTop)
        binding.fixedSettings.setOnClickListener {
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }
        binding.fixedAvatar.setOnClickListener { openEdit() }
        // Sticky-row tabs and state buttons call the same switchTab/switchState as the main row,
        // so both rows always act on the same fields.
        binding.fxTabWorks.setOnClickListener { switchTab(0) }
        binding.fxTabMoment.setOnClickListener { switchTab(1) }
        binding.fxTabFav.setOnClickListener { switchTab(2) }
        binding.fxTabLike.setOnClickListener { switchTab(3) }
        binding.fxTabHistory.setOnClickListener { switchTab(4) }
        binding.fxStatePublic.setOnClickListener { switchState("public") }
        binding.fxStateReview.setOnClickListener { switchState("review") }
        // 滚过头部后显示吸顶栏，并切换状态栏图标颜色
        binding.scroll.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            val ctx = context ?: return@setOnScrollChangeListener
            val fixedH = binding.fixedTop.height.takeIf { it > 0 } ?: Ui.dp(ctx, 54)
            // Scroll offset at which the header's bottom edge meets the bottom of the sticky bar.
            // Example: a 600px header and a 150px bar give 450, and the bar appears from scrollY
            // 450. Clamped to 0 for a header shorter than the bar.
            val socialTop = (binding.header.height - fixedH).coerceAtLeast(0)
            if (scrollY >= socialTop) {
                if (!fixedShown) {
                    fixedShown = true
                    binding.fixedHeader.visibility = View.VISIBLE
                    WindowInsetsControllerCompat(requireActivity().window, binding.root).isAppearanceLightStatusBars = true
                    // The sticky row may have been hidden while the tab or review count changed,
                    // so it is re-synced when it appears.
                    syncFixedTabs()
                }
                // The sticky avatar fades in over the first 46dp of scroll past socialTop;
                // coerceAtLeast(1f) keeps the divisor nonzero. Example: at density 3, sp is 138,
                // so 69px past socialTop gives alpha 0.5.
                val sp = Ui.dp(ctx, 46).toFloat().coerceAtLeast(1f)
                binding.fixedAvatar.alpha = ((scrollY - socialTop) / sp).coerceIn(0f, 1f)
            } else if (fixedShown) {
                fixedShown = false
                binding.fixedHeader.visibility = View.GONE
                WindowInsetsControllerCompat(requireActivity().window, binding.root).isAppearanceLightStatusBars = false
            }
        }
        binding.bio.setOnClickListener { openEdit() }
        // Does nothing for a logged-in user; the name only acts as a login link.
        binding.name.setOnClickListener { if (!Net.isLogin()) startActivity(Intent(requireContext(), LoginActivity::class.java)) }
        binding.btnQr.setOnClickListener {
            if (!Net.isLogin()) startActivity(Intent(requireContext(), LoginActivity::class.java))
            else {
                val me = Net.user()
                // Falls back to id 0 and the label "我" when no cached user exists.
                QrCodeActivity.start(requireContext(), me?.id ?: 0, displayName(me, "我"), Ui.authorAvatar(me))
            }
        }
        binding.btnVip.setOnClickListener { Ui.openVip(requireActivity()) }
        binding.btnEditMe.setOnClickListener { openEdit() }
        binding.avatar.setOnClickListener { openEdit() }
        binding.tabWorks.setOnClickListener { switchTab(0) }
        binding.tabMoment.setOnClickListener { switchTab(1) }
        binding.tabFav.setOnClickListener { switchTab(2) }
        binding.tabLike.setOnClickListener { switchTab(3) }
        binding.tabHistory.setOnClickListener { switchTab(4) }
        binding.statePublic.setOnClickListener { switchState("public") }
        binding.stateReview.setOnClickListener { switchState("review") }
        binding.btnSign.setOnClickListener { doSign() }
        binding.levelPoints.setOnClickListener { startActivity(Intent(requireContext(), PointsMallActivity::class.java)) }
        // 空状态按钮：未登录去登录，作品/动态去发布，其余回首页
        binding.emptyAction.setOnClickListener {
            if (!Net.isLogin()) startActivity(Intent(requireContext(), LoginActivity::class.java))
            else when (tab) {
                0 -> startActivity(Intent(requireContext(), PublishActivity::class.java))
                1 -> startActivity(Intent(requireContext(), PublishActivity::class.java).apply { putExtra("circle_mode", true) })
                else -> (activity as? MainActivity)?.goHome()
            }
        }
        // The id is read before the login check but only used on the logged-in path.
        binding.stFollow.setOnClickListener { val id = Net.user()?.id ?: 0; if (Net.isLogin()) startActivity(ListPageActivity.intent(requireContext(), "follows", "我的关注", id)) else startActivity(Intent(requireContext(), LoginActivity::class.java)) }
        binding.stFans.setOnClickListener { val id = Net.user()?.id ?: 0; if (Net.isLogin()) startActivity(ListPageActivity.intent(requireContext(), "fans", "我的粉丝", id)) else startActivity(Intent(requireContext(), LoginActivity::class.java)) }
        binding.stLikes.setOnClickListener {
            val u = user ?: Net.user()
            // The count comes from the text on screen, so a non-numeric label gives 0.
            LikesDialog.show(requireActivity(), displayName(u), binding.stLikesCount.text.toString().toIntOrNull() ?: 0, true)
        }
        binding.btnClearHistory.setOnClickListener {
            // Reloads through loadTab so tabSeq advances; loadHistory's callback only renders when
            // the current tab is 4.
            HistoryStore.clear(requireContext())
            loadTab(4)
        }
        // Shows the cached user immediately; the network profile replaces it when loadProfile
        // completes in onResume.
        renderUser(Net.user())
        switchTab(0)
        applyTabStyle()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen. On first launch this loadTab follows the one
        // started by switchTab(0) in onViewCreated; it bumps tabSeq, so the earlier result is
        // discarded.
        if (!Net.isLogin()) renderLoggedOut() else { loadProfile(); loadTab(tab); applyTabStyle() }
    }

    /**
     * Callable from outside at any time; it returns early when the view has been destroyed.
     */
    fun refreshTheme() {
        if (_binding == null) return
        applyTabStyle()
        binding.emptyIcon.imageTintList = ColorStateList.valueOf(AppTheme.color(requireContext()))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disables the handler before dropping the reference; its registration is tied to
        // viewLifecycleOwner, so the dispatcher removes it with the view.
        menuCallback?.isEnabled = false
        menuCallback = null
        _binding = null
    }

    /**
     * Rows are added in call order, so each group's order on screen is the order of these calls;
     * addMenuRow inserts dividers between them.
     */
    private fun setupMenu() {
        val m = binding.meMenu
        Ui.topInsetRow(m.menuTop)
        binding.btnMenu.setOnClickListener { openMenu() }
        binding.fixedMenu.setOnClickListener { openMenu() }
        m.menuScrim.setOnClickListener { closeMenu() }
        m.menuClose.setOnClickListener { closeMenu() }
        addMenuRow(m.groupMain, R.drawable.ic_crown_line, "会员中心") { closeMenu(); Ui.openVip(requireActivity()) }
        addMenuRow(m.groupMain, R.drawable.ic_gift_line, "积分商城") { closeMenu(); startActivity(Intent(requireContext(), PointsMallActivity::class.java)) }
        addMenuRow(m.groupMain, R.drawable.ic_edit, "编辑资料") { closeMenu(); openEdit() }
        addMenuRow(m.groupContent, R.drawable.ic_empty_works, "我的作品") { closeMenu(); switchTab(0) }
        addMenuRow(m.groupContent, R.drawable.ic_star, "我的收藏") { closeMenu(); startActivity(FavoritesActivity.intent(requireContext())) }
        addMenuRow(m.groupContent, R.drawable.ic_heart_small, "我的点赞") { closeMenu(); switchTab(3) }
        addMenuRow(m.groupContent, R.drawable.ic_history, "浏览历史") { closeMenu(); switchTab(4) }
        addMenuRow(m.groupMore, R.drawable.ic_bell, "消息中心") { closeMenu(); (activity as? MainActivity)?.goMessages() }
        addMenuRow(m.groupMore, R.drawable.ic_settings, "设置") { closeMenu(); startActivity(Intent(requireContext(), SettingsActivity::class.java)) }
        addMenuRow(m.groupMore, R.drawable.ic_feedback_line, "反馈建议") { closeMenu(); startActivity(Intent(requireContext(), FeedbackActivity::class.java)) }
        addMenuRow(m.groupMore, R.drawable.ic_doc_empty, "关于我们") { closeMenu(); startActivity(Intent(requireContext(), AboutActivity::class.java)) }
        m.menuScan.setOnClickListener { closeMenu(); startActivity(Intent(requireContext(), ScanActivity::class.java)) }
        m.menuKefu.setOnClickListener { closeMenu(); openOnlineKefu() }
        m.menuSettingsQuick.setOnClickListener { closeMenu(); startActivity(Intent(requireContext(), SettingsActivity::class.java)) }
        // Starts disabled so back presses go to normal navigation until openMenu enables it.
        val cb = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() { closeMenu() }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, cb)
        menuCallback = cb
    }

    private fun addMenuRow(group: LinearLayout, icon: Int, title: String, action: () -> Unit) {
        // A divider goes before every row except the first in a group: 1dp high, inset 52dp at the
        // start.
        if (group.childCount > 0) {
            val divider = View(requireContext()).apply {
                setBackgroundColor(Ui.c("#EFF2F6"))
            }
            group.addView(divider, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Ui.dp(requireContext(), 1)
            ).apply { marginStart = Ui.dp(requireContext(), 52) })
        }
        val row = layoutInflater.inflate(R.layout.item_me_menu_row, group, false)
        val ic = row.findViewById<ImageView>(R.id.icon)
        ic.setImageResource(icon)
        // 每个菜单项对应一种图标颜色
        val color = when (title) {
            "会员中心" -> "#D79B2E"
            "积分商城" -> "#E87A2C"
            "编辑资料" -> "#3E7BFA"
            "我的作品" -> "#5B6CFF"
            "我的收藏" -> "#DDA23A"
            "我的点赞" -> "#E6537D"
            "浏览历史" -> "#8A6BE8"
            "消息中心" -> "#F05B4F"
            "设置" -> "#2F6BFF"
            "反馈建议" -> "#18A66A"
            "关于我们" -> "#7B8798"
            else -> ""
        }
        // Titles not in the table get an empty string and keep the drawable's own colors.
        if (color.isNotBlank()) ic.setColorFilter(Ui.c(color))
        row.findViewById<TextView>(R.id.title).text = title
        row.setOnClickListener { action() }
        group.addView(row)
    }

    private fun openMenu() {
        // Returns if the view is gone or the menu is already open, so repeated taps do not restart
        // the animation.
        val m = _binding?.meMenu ?: return
        if (m.root.visibility == View.VISIBLE) return
        val panel = m.menuPanel
        val w = Ui.dp(requireContext(), 272).toFloat()
        m.root.visibility = View.VISIBLE
        // The panel starts 272dp off the left edge and slides to 0 in 230ms while the scrim fades
        // in over 200ms.
        panel.translationX = -w
        m.menuScrim.alpha = 0f
        panel.animate().translationX(0f).setDuration(230).setInterpolator(DecelerateInterpolator()).start()
        m.menuScrim.animate().alpha(1f).setDuration(200).start()
        WindowInsetsControllerCompat(requireActivity().window, m.root).isAppearanceLightStatusBars = true
        menuCallback?.isEnabled = true
    }

    private fun closeMenu() {
        val m = _binding?.meMenu ?: return
        if (m.root.visibility != View.VISIBLE) return
        val panel = m.menuPanel
        // Back handling is disabled at once, before the slide-out finishes, so a second back press
        // during the animation goes to normal navigation.
        menuCallback?.isEnabled = false
        panel.animate().translationX(-Ui.dp(requireContext(), 272).toFloat()).setDuration(190).setInterpolator(DecelerateInterpolator()).start()
        // The root is hidden only when the scrim fade ends; the _binding check covers the view
        // being destroyed mid-animation.
        m.menuScrim.animate().alpha(0f).setDuration(170).withEndAction { if (_binding != null) m.root.visibility = View.GONE }.start()
        // Restores the status-bar icon style the sticky header needs, or the normal style if that
        // header is hidden.
        WindowInsetsControllerCompat(requireActivity().window, m.root).isAppearanceLightStatusBars = fixedShown
    }

    private fun openOnlineKefu() {
        // Opens a chat with id 0, named after the cached site admin; "官方管理员" is used both when no
        // admin is cached and when the admin's display name is blank.
        if (!Net.isLogin()) { startActivity(Intent(requireContext(), LoginActivity::class.java)); return }
        val site = Net.siteCache()
        val admin = site?.admin
        startActivity(
            ChatActivity.intent(
                requireContext(),
                0,
                admin?.let(::displayName)?.ifBlank { "官方管理员" } ?: "官方管理员",
                admin?.let(::displayAvatar)
            )
        )
    }

    private fun showKefu() {
        val site = Net.siteCache()
        val kb = DialogKefuBinding.inflate(layoutInflater)
        // A blank or missing WeChat id is replaced by the fixed text shown here.
        kb.wechat.text = "客服微信：" + (site?.kefuWechat.orEmpty().ifBlank { "service_demo" })
        val qr = site?.kefuQr.orEmpty()
        // A blank QR URL shows the generic user icon instead.
        if (qr.isNotBlank()) Ui.load(kb.qr, qr, 10) else kb.qr.setImageResource(R.drawable.ic_user)
        AlertDialog.Builder(requireContext())
            .setTitle("联系客服")
            .setView(kb.root)
            .setPositiveButton("关闭", null)
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 200 is the one openEdit uses, so a saved profile edit reloads the profile
        // and the current tab.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            loadProfile()
            loadTab(tab)
        }
    }

    private fun openEdit() {
        if (!Net.isLogin()) { startActivity(Intent(requireContext(), LoginActivity::class.java)); return }
        startActivityForResult(Intent(requireContext(), EditProfileActivity::class.java), 200)
    }

    private fun doSign() {
        if (!Net.isLogin()) { startActivity(Intent(requireContext(), LoginActivity::class.java)); return }
        // Uses the last rendered user, so it depends on a profile having loaded; a null user goes
        // on to the network call.
        if (user?.signToday == 1) { Ui.toast(context, "今天已经签到过了，明天再来吧~"); return }
        // Interim label while the request runs; the failure path puts "签到" back, and on success
        // it becomes "已签到" until loadProfile's renderUser sets the text from signToday.
        binding.btnSign.text = "签到中"
        Thread {
            val res = Net.call("sign")
            Ui.post {
                if (_binding == null) return@post
                // Any code other than 1 counts as failure and shows the server's msg, or the
                // default text when msg is absent.
                if (res.optInt("code") != 1) { binding.btnSign.text = "签到"; Ui.toast(context, res.optString("msg", "签到失败")); return@post }
                binding.btnSign.text = "已签到"
                Ui.toast(context, res.optString("msg", "签到成功"))
                loadProfile()
            }
        }.start()
    }

    private fun renderLoggedOut() {
        // Clears the screen's user state, counts and list; the "去登录" empty-state button leads to
        // login because emptyAction checks Net.isLogin first.
        user = null
        binding.name.text = "点击登录"
        binding.bio.text = "登录后查看你的作品、收藏与浏览历史"
        binding.meMeta.visibility = View.GONE
        binding.meOnlineDot.visibility = View.GONE
        binding.meOnlineText.visibility = View.GONE
        binding.vip.visibility = View.GONE
        binding.levelPoints.visibility = View.GONE
        binding.avatar.setImageResource(R.drawable.ic_user)
        binding.avatar.setColorFilter(Ui.c("#9FB0C6"))
        avataredPlaceholder()
        binding.cover.setImageResource(R.drawable.bg_hero_full)
        binding.btnSign.text = "签到"
        binding.btnAdmin.visibility = View.GONE
        binding.stFollowCount.text = "0"
        binding.stFansCount.text = "0"
        binding.stLikesCount.text = "0"
        adapter.submit(emptyList())
        // The shared posts list is handed to the grid through submit; the circle adapter is only
        // told to redraw.
        circleAdapter.notifyDataSetChanged()
        showEmpty("登录后查看", "登录账号，和社区里的同好交流", "去登录", false)
    }

    private fun avataredPlaceholder() {
        // 18dp of padding with CENTER_INSIDE keeps the placeholder icon small inside its
        // background circle; resetAvatarStyle undoes all three settings.
        val pad = (18 * resources.displayMetrics.density).toInt()
        binding.avatar.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_avatar_placeholder)
        binding.avatar.setPadding(pad, pad, pad, pad)
        binding.avatar.scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    private fun resetAvatarStyle() {
        binding.avatar.background = null
        binding.avatar.setPadding(0, 0, 0, 0)
        binding.avatar.scaleType = ImageView.ScaleType.CENTER_CROP
        binding.avatar.clearColorFilter()
    }

    private fun renderUser(u: User?) {
        user = u
        val site = Net.siteCache()
        val adminUser = site?.admin
        binding.name.text = displayName(u, "社区用户")
        // The null branch matches renderLoggedOut's header reset but leaves the counts and the
        // list as they are.
        if (u == null) {
            binding.name.text = "点击登录"
            binding.bio.text = "登录后查看你的作品、收藏与浏览历史"
            binding.meMeta.visibility = View.GONE
            binding.levelPoints.visibility = View.GONE
            binding.levelBadge.visibility = View.GONE
            binding.btnAdmin.visibility = View.GONE
            binding.avatar.setImageResource(R.drawable.ic_user)
            binding.avatar.setColorFilter(Ui.c("#9FB0C6"))
            avataredPlaceholder()
            binding.cover.setImageResource(R.drawable.bg_hero_full)
        } else {
            // Must come before loading a real avatar; otherwise the placeholder's padding and tint
            // would shrink and color the photo.
            resetAvatarStyle()
            // With no avatar of their own, users are shown the cached site admin's avatar.
            val avatarUrl = displayAvatar(u).orEmpty().ifBlank { adminUser?.avatar.orEmpty() }
            Ui.avatar(binding.avatar, avatarUrl)
            Ui.avatar(binding.fixedAvatar, avatarUrl)
            binding.bio.text = u.bio.orEmpty().trim().let {
                // Both default placeholder bios are treated like a blank bio and replaced with the
                // prompt text.
                if (it.isBlank() || it == "这个人很懒，什么都没留下~" || it == "这个人很懒，什么都没写~") "点击设置介绍" else it
            }
            binding.meMeta.visibility = View.VISIBLE
            Loc.refresh(requireContext())
            // 官方管理员固定显示"来自：官方"，不使用本机定位
            val cached = if (u.isAdmin == 1) "" else (u.location.orEmpty().ifBlank { Loc.cached(requireContext()) }.ifBlank { u.ipLocation.orEmpty() })
            // For non-admins the location is, in order, the profile's location, then Loc.cached,
            // then ipLocation; admins get an empty string, and the line below overrides their
            // label anyway.
            val p = Loc.format(cached, false)
            binding.meLocation.text = if (u.isAdmin == 1) "来自：官方" else if (p.isBlank()) "来自：未设置" else "来自：$p"
            // 在线指示：隐身不显示绿点
            val online = (u.privacyOnline ?: 1) == 1
            binding.meOnlineDot.visibility = if (online) View.VISIBLE else View.GONE
            binding.meOnlineText.visibility = if (online) View.VISIBLE else View.GONE
            // 1 selects the male icon and 2 the female one; any other value, or null, hides the
            // icon.
            val g = u.gender ?: 0
            if (g == 1 || g == 2) {
                binding.meGender.visibility = View.VISIBLE
                binding.meGender.setImageResource(if (g == 1) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
            } else {
                binding.meGender.visibility = View.GONE
            }
            binding.levelPoints.visibility = View.VISIBLE
            // Missing points show as 0 and a missing level as Lv.1.
            binding.levelPoints.text = "${u.points ?: 0} 积分"
            binding.levelBadge.text = "Lv.${u.level ?: 1}"
            binding.levelBadge.visibility = View.VISIBLE
            binding.btnAdmin.visibility = if (iAmAdmin()) View.VISIBLE else View.GONE
            Ui.applyVipBadge(binding.vip, u)
            applyCover(u)
            binding.btnSign.text = if (u.signToday == 1) "已签到" else "签到"
            binding.btnVipText.text = if (u.isVip == 1) "会员中心" else "升级会员"
        }
    }

    private fun applyCover(u: User) {
        val coverBg = u.coverBg.orEmpty()
        // A custom cover clears any color filter before loading; without one, a fixed two-color
        // gradient from top-left to bottom-right is drawn.
        if (coverBg.isNotBlank()) {
            binding.cover.colorFilter = null
            Ui.load(binding.cover, coverBg, 0)
        } else {
            binding.cover.setImageDrawable(GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(0xFF183A5A.toInt(), 0xFF2D6B87.toInt())))
        }
    }

    private fun loadProfile() {
        // The sequence value is taken on the calling thread; the reply is parsed on the worker
        // thread, and only the view updates run in Ui.post.
        val seq = ++profileSeq
        Thread {
            val res = Net.call("profile")
            val data = Ui.data(res)
            val u = Net.one(data, "user", User::class.java)
            val stats = data?.optJSONObject("stats")
            Ui.post {
                if (_binding == null) return@post
                if (seq != profileSeq) return@post
                // A 401 clears the stored auth and shows the logged-out page instead of the stale
                // profile.
                if (Ui.code(res) == 401) {
                    Net.setAuth(requireContext(), "", null)
                    renderLoggedOut()
                    return@post
                }
                // A reply without a user, for example a network error, leaves the current screen
                // untouched.
                if (u == null) return@post
                renderUser(u)
                // JSONObject.optInt returns 0 rather than null for a missing key, so the user's
                // own counters are used only when the stats object itself is absent.
                binding.stFollowCount.text = (stats?.optInt("follows") ?: u.followsCount ?: 0).toString()
                binding.stFansCount.text = (stats?.optInt("fans") ?: u.fansCount ?: 0).toString()
                binding.stLikesCount.text = (stats?.optInt("likes") ?: u.likesCount ?: 0).toString()
            }
        }.start()
    }

    private fun switchTab(index: Int) {
        // Tapping the active tab only restyles it; no reload and no scroll reset.
        if (tab == index && loadedOnce) {
            applyTabStyle(); return
        }
        tab = index
        loadedOnce = true
        applyTabStyle()
        applyListMode()
        // When logged out, the tab still switches visually but nothing is loaded.
        if (!Net.isLogin()) return
        binding.rv.scrollToPosition(0)
        loadTab(index)
    }

    private fun applyListMode() {
        if (_binding == null) return
        binding.rv.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.rv.adapter = adapter
    }

    /**
     * The selected tab gets the theme accent and bold text, the others a muted color. Indicators
     * use INVISIBLE rather than GONE, so each tab keeps its layout space.
     */
    private fun applyTabStyle() {
        if (_binding == null) return
        val a = AppTheme.color(requireContext())
        val muted = Ui.c("#7E8A98")
        binding.tabWorksText.setTextColor(if (tab == 0) a else muted)
        binding.tabMomentText.setTextColor(if (tab == 1) a else muted)
        binding.tabFavText.setTextColor(if (tab == 2) a else muted)
        binding.tabLikeText.setTextColor(if (tab == 3) a else muted)
        binding.tabHistoryText.setTextColor(if (tab == 4) a else muted)
        binding.tabWorksText.setTypeface(if (tab == 0) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        binding.tabMomentText.setTypeface(if (tab == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        binding.tabFavText.setTypeface(if (tab == 2) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        binding.tabLikeText.setTypeface(if (tab == 3) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        binding.tabHistoryText.setTypeface(if (tab == 4) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        binding.indWorks.visibility = if (tab == 0) View.VISIBLE else View.INVISIBLE
        binding.indMoment.visibility = if (tab == 1) View.VISIBLE else View.INVISIBLE
        binding.indFav.visibility = if (tab == 2) View.VISIBLE else View.INVISIBLE
        binding.indLike.visibility = if (tab == 3) View.VISIBLE else View.INVISIBLE
        binding.indHistory.visibility = if (tab == 4) View.VISIBLE else View.INVISIBLE
        // 发布状态栏仅作品/动态显示
        binding.stateBar.visibility = if (tab <= 1) View.VISIBLE else View.GONE
        applyStateStyle()
        // Every restyle of the main row is mirrored to the sticky row.
        syncFixedTabs()
    }

    // 吸顶栏的 Tab 与状态样式与主 Tab 保持一致
    private fun syncFixedTabs() {
        if (_binding == null) return
        val a = AppTheme.color(requireContext())
        val muted = Ui.c("#7E8A98")
        binding.fxTabWorksText.setTextColor(if (tab == 0) a else muted)
        binding.fxTabMomentText.setTextColor(if (tab == 1) a else muted)
        binding.fxTabFavText.setTextColor(if (tab == 2) a else muted)
        binding.fxTabLikeText.setTextColor(if (tab == 3) a else muted)
        binding.fxTabHistoryText.setTextColor(if (tab == 4) a else muted)
        binding.fxTabWorksText.setTypeface(if (tab == 0) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        binding.fxTabMomentText.setTypeface(if (tab == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        binding.fxTabFavText.setTypeface(if (tab == 2) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        binding.fxTabLikeText.setTypeface(if (tab == 3) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        binding.fxTabHistoryText.setTypeface(if (tab == 4) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        binding.fxIndWorks.visibility = if (tab == 0) View.VISIBLE else View.INVISIBLE
        binding.fxIndMoment.visibility = if (tab == 1) View.VISIBLE else View.INVISIBLE
        binding.fxIndFav.visibility = if (tab == 2) View.VISIBLE else View.INVISIBLE
        binding.fxIndLike.visibility = if (tab == 3) View.VISIBLE else View.INVISIBLE
        binding.fxIndHistory.visibility = if (tab == 4) View.VISIBLE else View.INVISIBLE
        binding.fxStateBar.visibility = if (tab <= 1) View.VISIBLE else View.GONE
        val dark = Ui.c("#17202B")
        val grey = Ui.c("#9AA5B2")
        val pub = state == "public"
        binding.fxStatePublic.setTextColor(if (pub) dark else grey)
        binding.fxStateReview.setTextColor(if (pub) grey else dark)
        binding.fxStatePublic.setTypeface(null, if (pub) Typeface.BOLD else Typeface.NORMAL)
        binding.fxStateReview.setTypeface(null, if (pub) Typeface.NORMAL else Typeface.BOLD)
        // Copies the review label, including the count set by loadCounts, so any update to
        // stateReview must be followed by a call here.
        binding.fxStateReview.text = binding.stateReview.text
    }

    private fun applyStateStyle() {
        if (_binding == null) return
        val dark = Ui.c("#17202B")
        val grey = Ui.c("#9AA5B2")
        val pub = state == "public"
        binding.statePublic.setTextColor(if (pub) dark else grey)
        binding.stateReview.setTextColor(if (pub) grey else dark)
        binding.statePublic.setTypeface(null, if (pub) Typeface.BOLD else Typeface.NORMAL)
        binding.stateReview.setTypeface(null, if (pub) Typeface.NORMAL else Typeface.BOLD)
        // syncFixedTabs runs here too, so a state change alone keeps the sticky row's buttons
        // matched.
        syncFixedTabs()
    }

    private fun switchState(next: String) {
        // Choosing the current state is a no-op; otherwise the current tab reloads, which includes
        // tabs 2 to 4 even though they do not send state.
        if (state == next) return
        state = next
        applyStateStyle()
        if (!Net.isLogin()) return
        binding.rv.scrollToPosition(0)
        loadTab(tab)
    }

    private fun loadTab(index: Int) {
        // The counter advances before dispatch, so any reply still in flight from an earlier tab
        // or state becomes stale at once.
        val seq = ++tabSeq
        loadCounts()
        when (index) {
            0 -> loadPosts(seq)
            1 -> loadMoments(seq)
            2 -> loadFavorites(seq)
            3 -> loadLikes(seq)
            4 -> loadHistory(seq)
        }
    }

    private fun loadCounts() {
        if (!Net.isLogin()) return
        // The tab is read when the request starts, choosing between the moments and works review
        // counts; a failed call leaves the label unchanged.
        val needMoments = tab == 1
        val seq = tabSeq
        Thread {
            val res = Net.call("my_post_counts", emptyMap())
            val data = Ui.data(res)
            if (Ui.code(res) == 1 && data != null) {
                val count = if (needMoments) data.optInt("moments_review", 0) else data.optInt("works_review", 0)
                Ui.post {
                    if (_binding == null || seq != tabSeq) return@post
                    // Example: 3 items in review gives "审核中(3)"; 0 shows the bare label.
                    binding.stateReview.text = if (count > 0) "审核中($count)" else "审核中"
                    syncFixedTabs()
                }
            }
        }.start()
    }

    private fun loadPosts(seq: Int) {
        val id = Net.user()?.id ?: 0
        Thread {
            // Only the first page of up to 40 items is requested, filtered by the current state.
            val res = Net.call("my_posts", mapOf("user_id" to id.toString(), "page" to "1", "limit" to "40", "type" to "works", "state" to state))
            val data = Ui.data(res)
            val list = Net.list(data, "list", Post::class.java)
            Ui.post {
                if (_binding == null) return@post
                // Dropped if a newer load started or the user left the works tab while the request
                // ran.
                if (seq != tabSeq || tab != 0) return@post
                if (Ui.code(res) == 401) { Net.setAuth(requireContext(), "", null); renderLoggedOut(); return@post }
                adapter.submit(list)
                // The empty-state texts depend on state: the review view explains that approved
                // works are not listed there.
                if (list.isEmpty()) showEmpty(if (state == "review") "还没有正在审核的作品" else "还没有作品", if (state == "review") "这里只统计审核中、待发布和已驳回，已通过作品不会显示" else "发布第一条作品后，会展示在这里", "去发布", false) else showList()
            }
        }.start()
    }

    private fun loadMoments(seq: Int) {
        val id = Net.user()?.id ?: 0
        Thread {
            // Same request as loadPosts except type is moments, so the moments tab follows the
            // same state filter.
            val res = Net.call("my_posts", mapOf("user_id" to id.toString(), "page" to "1", "limit" to "40", "type" to "moments", "state" to state))
            val data = Ui.data(res)
            val list = Net.list(data, "list", Post::class.java)
            Ui.post {
                if (_binding == null) return@post
                if (seq != tabSeq || tab != 1) return@post
                if (Ui.code(res) == 401) { Net.setAuth(requireContext(), "", null); renderLoggedOut(); return@post }
                adapter.submit(list)
                if (list.isEmpty()) showEmpty(if (state == "review") "还没有正在审核的动态" else "还没有动态", if (state == "review") "这里只统计审核中、待发布和已驳回，已通过动态不会显示" else "去发布第一条动态，把这一刻留住", "去发布", false) else showList()
            }
        }.start()
    }

    private fun loadFavorites(seq: Int) {
        Thread {
            // Favorites are requested with type post and without state, so the public/review
            // toggle does not change the result.
            val res = Net.call("my_favorites", mapOf("page" to "1", "limit" to "40", "type" to "post"))
            val data = Ui.data(res)
            val list = Net.list(data, "list", Post::class.java)
            Ui.post {
                if (_binding == null) return@post
                if (seq != tabSeq || tab != 2) return@post
                if (Ui.code(res) == 401) { Net.setAuth(requireContext(), "", null); renderLoggedOut(); return@post }
                adapter.submit(list)
                if (list.isEmpty()) showEmpty("还没有收藏", "逛社区时点收藏，常看的内容会在这里等你", "去逛逛", false) else showList()
            }
        }.start()
    }

    private fun loadLikes(seq: Int) {
        Thread {
            // Only the first 40 likes are requested, with no type or state filter.
            val res = Net.call("my_likes", mapOf("page" to "1", "limit" to "40"))
            val data = Ui.data(res)
            val list = Net.list(data, "list", Post::class.java)
            Ui.post {
                if (_binding == null) return@post
                if (seq != tabSeq || tab != 3) return@post
                if (Ui.code(res) == 401) { Net.setAuth(requireContext(), "", null); renderLoggedOut(); return@post }
                adapter.submit(list)
                if (list.isEmpty()) showEmpty("还没有点赞", "看到喜欢的作品，点个赞它就收进了这里", "去逛逛", false) else showList()
            }
        }.start()
    }

    private fun loadHistory(seq: Int) {
        // Reads local storage, not the network, but is still posted so it passes the same
        // staleness checks as the network loaders.
        Ui.post {
            if (_binding == null || seq != tabSeq || tab != 4) return@post
            val list = HistoryStore.list(requireContext())
            adapter.submit(list)
            if (list.isEmpty()) showEmpty("还没有浏览历史", "看过的帖子会保存在这里，方便下次再看", "去逛逛", false) else showList()
        }
    }

    private fun showList() {
        binding.empty.visibility = View.GONE
        binding.rv.visibility = View.VISIBLE
        binding.endHint.visibility = View.VISIBLE
        binding.btnClearHistory.visibility = if (tab == 4) View.VISIBLE else View.GONE
    }

    /**
     * A blank action hides the button, and clear controls the clear-history button; the icon is
     * picked from the current tab.
     */
    private fun showEmpty(title: String, desc: String, action: String, clear: Boolean) {
        binding.rv.visibility = View.GONE
        binding.endHint.visibility = View.GONE
        binding.empty.visibility = View.VISIBLE
        binding.emptyTitle.text = title
        binding.emptyDesc.text = desc
        binding.emptyAction.text = action
        binding.emptyAction.visibility = if (action.isBlank()) View.GONE else View.VISIBLE
        binding.btnClearHistory.visibility = if (clear) View.VISIBLE else View.GONE
        // 按当前 Tab 显示对应的空状态插图
        binding.emptyIcon.setImageResource(when (tab) {
            3 -> R.drawable.ic_empty_like
            4 -> R.drawable.ic_empty_history
            else -> R.drawable.ic_empty_works
        })
    }

    /** 把「来自」字段归一到省级名称。 */
    private fun provinceOf(raw: String): String {
        // Blank or whitespace-only input returns "未知".
        val s = raw.trim().ifBlank { return "未知" }
        // Suffixes are tried in this order, and the first one found at index 1 to 8 cuts the text
        // just after it. Example: "广东省深圳市" finds "省" at index 2 and returns "广东省", never reaching
        // "市".
        for (sep in listOf("省", "自治区", "特别行政区", "市")) {
            val i = s.indexOf(sep)
            if (i in 1..8) return s.substring(0, i + sep.length)
        }
        // Without any suffix, the first two characters are kept, or three for the two listed
        // prefixes. Example: "上海浦东" returns "上海".
        return if (s.startsWith("黑龙江") || s.startsWith("内蒙古")) s.take(3) else s.take(2)
    }
}
