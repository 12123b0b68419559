/*
 * Builds the screen for writing or editing a post, in one of two layouts chosen by the circle_mode
 * extra. In circle mode it shows a title, an emoji panel and topic chips; otherwise it shows
 * two-level category chips, attachment and unlock options, and formatting toolbars. Body text
 * lives in two WebView editors driven through Rich. Categories, the video permission and, when
 * edit_id > 0, the existing post are fetched on background threads started from onCreate, and
 * their results come back through handler objects given to Ui.post. Submitting reads the editor
 * HTML asynchronously, SubmitHtmlHandler builds the params, and finishSubmit adds attachment,
 * unlock and topic fields before calling post_create or post_update.
 */
package com.pelnevex.community

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.pelnevex.community.databinding.ActivityPublishBinding

/**
 * 发帖页：
 * - 栏目两级，选一级后下方铺开子分类；
 * - lock_category 可锁定分类。
 */
class PublishActivity : AppCompatActivity() {

    /**
     * Assigned at the top of onCreate, before any listener, growTick or background callback can
     * read it.
     */
    lateinit var b: ActivityPublishBinding

    /**
     * Filled when CategoriesLoaded runs; buildChips and resolveLockedCategory only read this list.
     */
    val categories = mutableListOf<Category>()
    /**
     * selectedParent is the first-level chip drawn as active; selectedCategory is the id that is
     * submitted. 0 means nothing is chosen, and submit rejects values of 0 or less outside circle
     * mode.
     */
    var selectedParent = 0
    var selectedCategory = 0

    /** 锁定分类 id（>0 时预选它所在的一级） */
    var lockCategory = 0

    /**
     * URLs shown as thumbnails by renderImages. onActivityResult accepts at most 9 minus this
     * list's size new picks: with 7 images, only 2 of 5 picked URIs are processed.
     */
    val images = mutableListOf<String>()
    /**
     * Paths whose upload has not finished yet; submit refuses to run while this list is non-empty.
     */
    val uploading = mutableListOf<String>()

    /** 所属圈子 id */
    var circleId = 0
    /** 圈内「发布动态」：隐藏栏目/附件/隐藏内容选项，顶部展示该圈名 */
    var circleMode = false
    /** 编辑模式时，正在编辑的帖子 id（>0 为编辑） */
    var editId = 0
    /**
     * Read only for the title text in circle mode; stays empty when the extra is missing.
     */
    var circleName = ""

    /** 已选话题（#名# 形式） */
    val topics = mutableListOf<String>()

    /**
     * Bound to the main looper, so growTick always runs on the UI thread and may touch views.
     */
    private val growHandler = Handler(Looper.getMainLooper())
    /**
     * Calls Rich.growHeight on the main editor and, only while it is visible, on the hidden
     * editor, then re-posts itself every 500 ms. The loop stops when the activity is finishing or
     * when onDestroy removes the callback.
     */
    private val growTick = object : Runnable {
        override fun run() {
            // Ends the loop as soon as finish() has been called, even before onDestroy runs.
            if (isFinishing) return
            Rich.growHeight(b.editor, 280)
            if (b.hiddenEditor.visibility == View.VISIBLE) Rich.growHeight(b.hiddenEditor, 160)
            growHandler.postDelayed(this, 500)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityPublishBinding.inflate(layoutInflater)
        setContentView(b.root)

        // Checked before extras are read or any thread starts; finish plus return keeps the rest
        // of setup from running for guests.
        if (!Net.isLogin()) { Ui.needLogin(this); finish(); return }

        b.btnBack.setOnClickListener { finish() }
        b.btnSubmit.setOnClickListener { submit() }

        // Read first because the video buttons, the layout branch and the editor setup below all
        // depend on circleMode. The defaults (false/0) mean a new global post.
        circleMode = intent.getBooleanExtra("circle_mode", false)
        circleId = intent.getIntExtra("circle_id", 0)
        circleName = intent.getStringExtra("circle_name") ?: ""
        lockCategory = intent.getIntExtra("lock_category", 0)
        editId = intent.getIntExtra("edit_id", 0)
        // 视频插入权限（本地缓存的用户信息）
        val canVideo = Net.user()?.canVideo == 1
        b.btnVideo.setOnClickListener { insertVideoBlock() }
        b.btnVideoInline.setOnClickListener { insertVideoBlock() }
        // Must come after circleMode is read, because it chooses which of the two video buttons to
        // toggle.
        applyVideoPermission(canVideo)
        refreshVideoPermission()   // 拉一次最新，权限被收回则立即隐藏

        if (circleMode) {
            // 圈子里发动态：有圈名时顶部显示「发布到「圈名」」
            b.barTitle.text = if (circleName.isNotBlank()) "发布到「$circleName」" else "发布动态"
            b.btnSubmit.text = "发布"
            // 圈内动态：显示标题输入，隐藏栏目、附件、解锁、隐藏内容与工具栏
            b.title.visibility = View.VISIBLE
            b.title.hint = "给这条动态起个标题"
            b.categoryLabel.visibility = View.GONE; b.categoryRow.visibility = View.GONE
            b.fileSection.visibility = View.GONE; b.unlockCard.visibility = View.GONE
            b.hiddenCard.visibility = View.GONE; b.btnCode.visibility = View.GONE; b.btnColor.visibility = View.GONE; b.btnBgColor.visibility = View.GONE
            b.toolbar.visibility = View.GONE; b.toolbar2.visibility = View.GONE
            // 圈内动态按钮文字改为「上传图片」
            b.btnPick.text = "上传图片"
            buildEmojiBar()
        } else {
            // 全局/版块发布：按钮文字改为「插入图片」，视频按钮只在工具栏里
            b.btnPick.text = "插入图片"
            // The thumbnail row and its outer container start hidden; renderImages shows both
            // again whenever images is non-empty.
            b.imageRow.visibility = View.GONE
            (b.imageRow.parent as? View)?.visibility = View.GONE   // 隐藏外层容器
            b.btnVideoInline.visibility = View.GONE
            // 定时把编辑区撑高
            startGrowLoop()
        }
        b.btnPick.setOnClickListener { pickImages(hidden = false) }

        // 正文编辑器
        Rich.editor(b.editor, if (circleMode) "写点什么，分享此刻…" else "分享你的经验、资源或问题…")
        // 隐藏内容编辑器
        Rich.editor(b.hiddenEditor, "解锁后可见的隐藏内容…")
        // Circle mode only: lets each editor scroll inside the page instead of the parent taking
        // the gesture.
        if (circleMode) { bindEditorScroll(b.editor); bindEditorScroll(b.hiddenEditor) }   // 圈内动态编辑器可滚动
        // 隐藏编辑器工具栏：命令作用于隐藏编辑器
        b.hiddenBold.setOnClickListener { Rich.command(b.hiddenEditor, "bold") }
        b.hiddenItalic.setOnClickListener { Rich.command(b.hiddenEditor, "italic") }
        b.hiddenUnderline.setOnClickListener { Rich.command(b.hiddenEditor, "underline") }
        b.hiddenH2.setOnClickListener { Rich.block(b.hiddenEditor, "h2") }
        b.hiddenList.setOnClickListener { Rich.command(b.hiddenEditor, "insertUnorderedList") }
        b.hiddenImage.setOnClickListener { pickImages(hidden = true) }
        b.hiddenCode.setOnClickListener { showCodeDialog() }
        b.emojiPanel.visibility = View.GONE   // 表情面板默认收起
        // In global mode the emoji and topic controls are hidden, so topics stays empty unless
        // loadEditing refills it.
        if (!circleMode) { b.btnEmoji.visibility = View.GONE; b.topicRow.visibility = View.GONE }   // 全局发布：无表情/话题
        else {
            buildEmojiBar()
            b.btnEmoji.setOnClickListener { toggleEmoji() }   // 圈内发动态：表情键位（收起键盘展开表情）
            b.emojiSwitch.setOnClickListener { hideEmoji(true) }
            b.emojiCollapse.setOnClickListener { hideEmoji(false) }
            b.btnTopic.setOnClickListener { pickTopic() }
            renderTopics()
        }

        // 编辑模式：预填内容，提交走 post_update
        if (editId > 0) {
            // Replaces the titles set above; loadEditing fills the fields later, after its network
            // call returns.
            b.barTitle.text = if (circleMode) "编辑动态" else "编辑作品"
            b.btnSubmit.text = "保存"
            loadEditing(editId)
        }

        // The points field for the attachment appears only while its option is checked.
        b.filePermPoints.setOnCheckedChangeListener { _, c ->
            b.filePoints.visibility = if (c) View.VISIBLE else View.GONE
        }

        // —— 主编辑器工具栏 ——
        b.btnBold.setOnClickListener { Rich.command(b.editor, "bold") }
        b.btnItalic.setOnClickListener { Rich.command(b.editor, "italic") }
        b.btnUnderline.setOnClickListener { Rich.command(b.editor, "underline") }
        b.btnH2.setOnClickListener { Rich.block(b.editor, "h2") }
        b.btnList.setOnClickListener { Rich.command(b.editor, "insertUnorderedList") }
        b.btnClear.setOnClickListener { Rich.command(b.editor, "removeFormat") }
        b.btnCode.setOnClickListener { insertCodeBlock() }
        b.btnVideo.setOnClickListener { insertVideoBlock() }   // 插入视频
        b.btnColor.setOnClickListener { pickColor(background = false) }
        b.btnBgColor.setOnClickListener { pickColor(background = true) }

        // Shows or hides the hidden editor and its toolbar together; growTick and finishSubmit
        // both read this state.
        b.checkHidden.setOnCheckedChangeListener { _, checked ->
            b.hiddenEditor.visibility = if (checked) View.VISIBLE else View.GONE
            b.hiddenToolbar.visibility = if (checked) View.VISIBLE else View.GONE
        }
        // Only the points option shows the amount field; the comment and public options hide it
        // again.
        b.radioPoints.setOnCheckedChangeListener { _, c ->
            b.pointsInput.visibility = if (c) View.VISIBLE else View.GONE
        }
        b.radioComment.setOnCheckedChangeListener { _, c ->
            if (c) b.pointsInput.visibility = View.GONE
        }
        b.radioPublic.setOnCheckedChangeListener { _, c ->
            if (c) b.pointsInput.visibility = View.GONE
        }
        // Start hidden whatever the radios' initial state is, since the listeners react only to
        // later changes.
        b.pointsInput.visibility = View.GONE
        b.hiddenEditor.visibility = View.GONE
        b.hiddenToolbar.visibility = View.GONE

        // Chips are not built here; building them waits for the categories to arrive.
        loadCategories()   // 分类加载后再生成栏目（见 loadCategories 回调）
        // Sets the final circle-mode title, replacing the circle-name title assigned earlier and
        // covering edit mode as well.
        if (circleMode) b.barTitle.text = if (editId > 0) "编辑动态" else "发布动态"   // 圈子模式标题不含圈名
    }

    /** 取第一个圈子作为默认圈子 */
    fun resolveCircle() {
        // Runs the circles call off the UI thread and passes the first circle to CircleResolved,
        // or null when the call fails or the list is empty.
        Thread {
            val resp = Net.call("circles")
            val firstCircle = if (Ui.code(resp) == 1)
                Net.list(Ui.data(resp), "list", CircleBrief::class.java).firstOrNull() else null
            Ui.post(CircleResolved(this, firstCircle))
        }.start()
    }

    /** 构建圈内动态表情栏（点击插入到正文） */
    private fun buildEmojiBar() {
        // Each emoji tapped in the panel inserts an inline img tag at the main editor's cursor.
        EmojiKit.panel(this, b.emojiRow) { code ->
            val src = EmojiKit.url(code)
            // 46px 行内表情，略下移与文字对齐
            Rich.insertHtml(b.editor, "<img src=\"$src\" style=\"width:46px;height:46px;vertical-align:-10px;display:inline-block;\" />")
        }
    }

    /** 切换下方表情面板：收起键盘并展开；已展开时再点则收起 */
    private fun toggleEmoji() {
        // A second tap on the emoji key collapses the panel without reopening the keyboard.
        if (b.emojiPanel.visibility == View.VISIBLE) { hideEmoji(false); return }
        // The keyboard is closed before the panel opens, so the two never take space at the same
        // time.
        hideKeyboard()
        b.emojiPanel.visibility = View.VISIBLE
        b.emojiSwitch.text = "⌨  键盘"
    }

    /** 收起面板；wantKeyboard=true 时把焦点交回编辑器并重新弹出键盘 */
    private fun hideEmoji(wantKeyboard: Boolean) {
        b.emojiPanel.visibility = View.GONE
        b.emojiSwitch.text = "😊  表情"
        // Focus is given back to the editor first, because showSoftInput targets the view that has
        // focus.
        if (wantKeyboard) {
            b.editor.requestFocus()
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(b.editor, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Uses the main editor's window token, which closes the keyboard for the whole window.
     */
    private fun hideKeyboard() {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(b.editor.windowToken, 0)
    }

    /** 渲染已选话题（可点× 移除） */
    fun renderTopics() {
        // Rebuilds all chips from topics; removing one calls this method again to redraw.
        b.topicsBox.removeAllViews()
        topics.forEach { t ->
            val c = TextView(this).apply {
                text = "#$t#  ✕"; textSize = 12f; setTextColor(Color.parseColor("#1F4FB8"))
                setBackgroundResource(R.drawable.bg_chip); gravity = Gravity.CENTER
                setPadding(Ui.dp(context, 10), Ui.dp(context, 5), Ui.dp(context, 10), Ui.dp(context, 5))
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = Ui.dp(context, 6) }
                setOnClickListener { topics.remove(t); renderTopics(); Ui.toast(context, "已移除话题 #$t#") }
            }
            b.topicsBox.addView(c)
        }
        // Button label depends only on whether any topic is chosen.
        b.btnTopic.text = if (topics.isEmpty()) "# 添加话题" else "# 再加话题"
    }

    /** 按权限显隐插入视频（两处按钮，按当前模式只显一个） */
    fun applyVideoPermission(allow: Boolean) {
        // Only the button that belongs to the current mode is changed; the other keeps the
        // visibility set in onCreate.
        if (circleMode) b.btnVideoInline.visibility = if (allow) View.VISIBLE else View.GONE
        else b.btnVideo.visibility = if (allow) View.VISIBLE else View.GONE
    }

    /** 拉取最新 profile 校准视频权限 */
    private fun refreshVideoPermission() {
        // On a failed call or a missing user it returns without changing anything, so the cached
        // permission stays in effect.
        Thread {
            val resp = Net.call("profile")
            val u = Net.one(Ui.data(resp), "user", User::class.java)
            if (Ui.code(resp) != 1 || u == null) return@Thread
            // The user is saved only when it carries an id, so the local cache is not replaced by
            // a partial record.
            if (u.id != null) Net.saveUser(u)
            val allow = (u.canVideo ?: 0) == 1
            Ui.post { applyVideoPermission(allow) }
        }.start()
    }

    /** 编辑模式：加载作品详情并预填标题/正文 */
    private fun loadEditing(id: Int) {
        // Fetches the post on a background thread; on failure, the server message is shown as a
        // toast and no field is filled.
        Thread {
            val resp = Net.call("post_detail", mapOf("id" to id.toString()))
            val d = Ui.data(resp)
            if (Ui.code(resp) == 1 && d != null) {
                val ttl = d.optString("title", "")
                val html = d.optString("content", "")
                // 从正文里解析已有话题 #x#（最多 3 个），编辑时回填保留
                val existing = arrayListOf<String>()
                // Collects up to 3 distinct topic names of 1 to 20 characters with no #,
                // whitespace or angle brackets. For example, "#a# #b# #a# #c# #d#" yields a, b, c.
                Regex("#([^#\\s<>]{1,20})#").findAll(html).forEach { m ->
                    val n = m.groupValues[1]; if (existing.size < 3 && !existing.contains(n)) existing += n
                }
                d.optInt("is_private", 0)
                val cat = d.optInt("category_id", 0)
                // Falls back to the current circleId when the post has no circle_id, and is posted
                // before EditingLoaded.
                Ui.post { circleId = d.optInt("circle_id", circleId) }   // 编辑动态时留在原圈子
                Ui.post(EditingLoaded(this, ttl, existing, cat, html))   // 回填标题、正文、原话题与所属分类
            } else Ui.post { Ui.toast(this, Ui.msg(resp)) }
        }.start()
    }

    /** 话题添加：弹窗输入 + 热门话题快捷填入（来自 topics 接口） */
    private fun pickTopic() {
        // Builds the dialog in code: an input field, a "hot topics" label and a horizontal row
        // filled later from the topics call.
        val pad = Ui.dp(this, 18)
        val wrap = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, Ui.dp(context, 8), pad, 0) }
        val et = EditText(this).apply {
            hint = "输入话题名称，例如 素材分享"; setMaxLines(1); textSize = 14f; setText("")
            setBackgroundResource(R.drawable.bg_input); setPadding(Ui.dp(context, 10), Ui.dp(context, 10), Ui.dp(context, 10), Ui.dp(context, 10))
        }
        wrap.addView(et)
        val hot = TextView(this).apply {
            text = "热门话题"; textSize = 11.5f; setTextColor(Ui.c("#9AA5B2")); setPadding(0, Ui.dp(context, 12), 0, Ui.dp(context, 6))
        }
        wrap.addView(hot)
        val row = HorizontalScrollView(this).apply { isHorizontalScrollBarEnabled = false }
        val inner = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        row.addView(inner); wrap.addView(row)

        val dlg = AlertDialog.Builder(this).setTitle("添加话题").setView(wrap)
            .setNegativeButton("取消", null).setPositiveButton("确定", null).create()
        dlg.show()
        // 点确定不直接关闭：空输入/超 3 个/重复时提示并保持，满足再关
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            // Strips # and spaces, so " #素材 分享# " becomes "素材分享".
            val name = et.text.toString().trim().replace("#", "").replace(" ", "")
            when {
                name.isEmpty() -> Ui.toast(this, "请输入话题名称")
                topics.size >= 3 -> Ui.toast(this, "最多添加 3 个话题")
                topics.contains(name) -> Ui.toast(this, "已经添加过 #$name#")
                else -> { topics += name; renderTopics(); Ui.toast(this, "已添加话题 #$name#"); dlg.dismiss() }
            }
        }
        // Hot topics load after the dialog is already open; tapping one only fills the input, so
        // the same checks still apply.
        Thread {
            val resp = Net.call("topics")
            val names = mutableListOf<String>()
            if (Ui.code(resp) == 1) {
                val arr = Ui.array(resp)
                // A null array gives zero iterations, which leaves the row empty.
                for (i in 0 until (arr?.length() ?: 0)) {
                    val n = arr?.optJSONObject(i)?.optString("name", "") ?: ""
                    if (n.isNotBlank()) names += n
                }
            }
            Ui.post {
                inner.removeAllViews()
                names.forEach { n ->
                    val chip = TextView(this).apply {
                        text = "# $n"; textSize = 12f; setTextColor(Color.parseColor("#1F4FB8"))
                        setBackgroundResource(R.drawable.bg_chip); gravity = Gravity.CENTER
                        setPadding(Ui.dp(context, 10), Ui.dp(context, 5), Ui.dp(context, 10), Ui.dp(context, 5))
                        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = Ui.dp(context, 6) }
                        setOnClickListener { et.setText(n) }   // 点热门话题 → 填入输入框，仍可改/确定
                    }
                    inner.addView(chip)
                }
            }
        }.start()
    }

    private fun loadCategories() {
        Thread {
            val resp = Net.call("categories")
            // A failed call or a null parse both give an empty list, which still goes to
            // CategoriesLoaded.
            val list = if (Ui.code(resp) == 1)
                Net.gson.fromJson(Ui.array(resp)?.toString(), Array<Category>::class.java)?.toList() ?: emptyList() else emptyList()
            // 先填好 categories，再解析锁定分类（圈内动态选圈子分类并取默认圈子）
            Ui.post(CategoriesLoaded(this, list))
        }.start()
    }

    /**
     * 锁定分类：找到 lockCategory 所在一级并预选。
     * 返回是否找到（找不到时清除锁定并返回 false）。
     */
    fun resolveLockedCategory(): Boolean {
        // 锁定的是一级 → 直接选中
        if (categories.any { (it.id ?: 0) == lockCategory }) {
            // A first-level lock selects the same id as both parent and category.
            selectedCategory = lockCategory; selectedParent = lockCategory; return true
        }
        // 锁定的是二级 → 定位一级
        val p = categories.firstOrNull { parent -> (parent.children ?: emptyList()).any { (it.id ?: 0) == lockCategory } }
        // A second-level lock selects its parent for the chip row and itself as the submitted
        // category.
        if (p != null) { selectedParent = p.id ?: 0; selectedCategory = lockCategory; return true }
        // 不在可选集合 → 忽略锁定，走正常流程（避免栏目空白）
        lockCategory = 0
        return false
    }

    /**
     * 栏目：一级一行，下方铺开当前一级下的子分类（浅色小字，点亮「当前选中」）。
     */
    fun buildChips() {
        // Rebuilds both rows from scratch each time, so every pick calls this method again to
        // repaint the active chip.
        b.categoryRow.removeAllViews()
        val col = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // The parent is looked up from selectedParent; when no category matches, no sub-row is
        // drawn.
        val parent = categories.find { (it.id ?: 0) == selectedParent }

        // 一级行
        col.addView(makeChipRow(categories, selectedParent, isSub = false) { c ->
            val id = c.id ?: 0
            if (id == selectedParent && c.children.orEmpty().isNotEmpty()) {
                selectedParent = id; selectedCategory = id
            } else {
                selectedParent = id; selectedCategory = id
            }
            buildChips()
        })

        // 子分类行（仅当前一级有子分类时铺开）
        val subs = parent?.children.orEmpty()
        if (subs.isNotEmpty()) {
            // Prepends a "全部" entry that carries the parent's own id, so tapping it submits the
            // parent. A parent 5 with children 11 and 12 gives the row 全部(5), 11, 12.
            val allRow = listOf(Category(selectedParent, "全部", parent?.count ?: 0)) + subs
            col.addView(makeChipRow(allRow, selectedCategory, isSub = true) { c ->
                selectedCategory = c.id ?: 0; buildChips()
            })
        }
        b.categoryRow.addView(col)
    }

    /** 构造一行 chip（一级/二级共用，二级更小更浅）。返回水平滚动容器。 */
    private fun makeChipRow(items: List<Category>, activeId: Int, isSub: Boolean, onPick: (Category) -> Unit): HorizontalScrollView {
        // Converts dp to pixels with the screen density: at density 2.0, dp(8) is 16 px.
        val dp = { v: Int -> (v * resources.displayMetrics.density).toInt() }
        val scroll = HorizontalScrollView(this).apply {
            isHorizontalScrollBarEnabled = false
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { if (isSub) topMargin = dp(6) }
        }
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, 0, dp(4), 0)
        }
        scroll.addView(row)

        // Sub chips are shorter and have smaller, lighter text than first-level chips.
        val h = dp(if (isSub) 29 else 32)
        for (c in items) {
            val chip = TextView(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, h
                ).apply { marginEnd = dp(8) }
                gravity = Gravity.CENTER
                setPadding(dp(14), 0, dp(14), 0)
                textSize = if (isSub) 12f else 12.5f
                text = c.title ?: ""
                // A category with a null id counts as 0, so it is drawn active when nothing is
                // selected.
                val active = activeId == (c.id ?: 0)
                setBackground(getDrawable(if (active) R.drawable.bg_chip_active else R.drawable.bg_chip))
                setTextColor(if (active) Color.WHITE else Color.parseColor(if (isSub) "#6B7787" else "#5F6B7A"))
                setOnClickListener { onPick(c) }
            }
            row.addView(chip)
        }
        return scroll
    }

    /** 定时按内容高度撑高编辑区。 */
    private fun startGrowLoop() {
        // Removes any pending tick first, so calling this twice never starts two loops.
        growHandler.removeCallbacks(growTick)
        growHandler.postDelayed(growTick, 600)
    }

    override fun onDestroy() {
        // Stops the grow loop so the main looper no longer holds growTick after the screen is
        // gone.
        growHandler.removeCallbacks(growTick)
        super.onDestroy()
    }

    /** 编辑器触摸时，有焦点则请求父容器不拦截（让编辑区自身滑动）。 */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindEditorScroll(w: WebView) {
        // Asks the parent not to intercept only while the editor has focus. Returning false lets
        // the WebView still handle the touch.
        w.setOnTouchListener { v, _ ->
            v.parent?.requestDisallowInterceptTouchEvent(v.hasFocus())
            false
        }
    }

    /** 隐藏内容编辑器的「插入代码」——弹框填代码，按代码块插入 */
    private fun showCodeDialog() {
        // Same flow as insertCodeBlock, but the code goes into the hidden-content editor.
        val dp = { v: Int -> Ui.dp(this, v) }
        val wrap = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(18), dp(4), dp(18), 0) }
        wrap.addView(TextView(this).apply {
            text = "插入的代码会以代码块样式展示，读者可一键复制。"; textSize = 11.5f; setTextColor(Ui.c("#98A3B0"))
        })
        val et = EditText(this).apply {
            hint = "在此粘贴代码，例如：\n<?php echo \"hello\"; ?>"
            textSize = 12.5f; minLines = 6; gravity = Gravity.TOP or Gravity.START
            setTextColor(Ui.c("#20262E")); setHintTextColor(Ui.c("#9AA5B1"))
            setBackgroundResource(R.drawable.bg_input); setPadding(dp(12), dp(10), dp(12), dp(10))
        }
        wrap.addView(et, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dp(10) })
        AlertDialog.Builder(this)
            .setTitle("插入代码").setView(wrap)
            .setNegativeButton("取消", null)
            .setPositiveButton("插入") { _, _ ->
                val code = et.text.toString()
                // The builder's button closes the dialog either way, so blank input gets a toast
                // and the dialog still closes.
                if (code.isBlank()) Ui.toast(this, "请先输入代码")
                else Rich.insertCode(b.hiddenEditor, code)
            }
            .show()
    }

    // ===== 图片选择与上传 =====

    private var picking = false
    /**
     * Stored with the request, although onActivityResult uses the request code to decide the
     * target editor.
     */
    private var pickHidden = false   // 本次选图是否插入「隐藏编辑器」（否则进主编辑器）

    /** 打开相册选图，hidden=true 时插入到隐藏内容编辑器 */
    private fun pickImages(hidden: Boolean) {
        // Stops a second chooser from opening; the flag is cleared in onActivityResult whatever
        // the result.
        if (picking) return
        picking = true
        pickHidden = hidden
        val i = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        // Request code 1001 sends images to the main editor and 1002 to the hidden editor.
        startActivityForResult(Intent.createChooser(i, "选择图片"), if (hidden) 1002 else 1001)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        picking = false
        if ((requestCode == 1001 || requestCode == 1002) && resultCode == Activity.RESULT_OK && data != null) {
            val isHidden = requestCode == 1002
            val uris = mutableListOf<Uri>()
            // clipData carries a multi-select result; when it is absent, the single data URI is
            // used.
            data.clipData?.let { c -> for (i in 0 until c.itemCount) uris.add(c.getItemAt(i).uri) }
                ?: data.data?.let { uris.add(it) }
            uris.take(9 - images.size).forEach { uri ->
                Thread {
                    // Each URI is prepared on its own thread, so ImagePicked calls can arrive in
                    // any order.
                    val file = ImageUtil.prepare(this, uri, 1600)
                    Ui.post(ImagePicked(this, file, isHidden))
                }.start()
            }
        }
    }

    /** 把原图直接复制到缓存目录，返回文件路径 */
    private fun copyToCache(uri: Uri): String? {
        // Copies the stream to a cache file named with the current time in milliseconds. Any
        // exception shows a toast and returns null.
        return try {
            val inp = contentResolver.openInputStream(uri) ?: return null
            val out = java.io.File(cacheDir, "upload_${System.currentTimeMillis()}.jpg")
            out.outputStream().use { inp.copyTo(it) }
            inp.close(); out.absolutePath
        } catch (e: Exception) { Ui.toast(this, "读取图片失败"); null }
    }

    /**
     * url is "" when the response has no data or no url field; UploadDoneHandler receives it
     * together with the raw response.
     */
    fun uploadFile(path: String, toHidden: Boolean = false) {
        Thread {
            val resp = Net.upload(java.io.File(path))
            val url = Ui.data(resp)?.optString("url", "") ?: ""
            Ui.post(UploadDoneHandler(this, path, resp, url, toHidden))
        }.start()
    }

    fun renderImages() {
        b.imageRow.removeAllViews()
        // The row and its container are visible only while images is non-empty.
        b.imageRow.visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
        (b.imageRow.parent as? View)?.visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
        images.forEach { url ->
            b.imageRow.addView(ImageView(this).apply {
                layoutParams = LinearLayout.LayoutParams(Ui.dp(context, 68), Ui.dp(context, 68))
                    .apply { marginEnd = Ui.dp(context, 8) }
                scaleType = ImageView.ScaleType.CENTER_CROP
                Ui.load(this, url, 10)
                // Long-press removes that URL and redraws the row.
                setOnLongClickListener { images.remove(url); renderImages(); Ui.toast(context, "已移除图片"); true }
            })
        }
    }

    // ===== 提交 =====

    private fun submit() {
        // Checks run cheapest first, and none of them disables the button.
        if (uploading.isNotEmpty()) { Ui.toast(this, "图片上传中，请稍候"); return }
        val title = b.title.text.toString().trim()
        // 非圈子模式时分类必选
        if (!circleMode && selectedCategory <= 0) { Ui.toast(this, "请选择发帖分类"); return }
        if (title.isEmpty()) { Ui.toast(this, "请填写标题"); return }
        // Disabled before the async emptiness check; every rejection path below must enable it
        // again.
        b.btnSubmit.isEnabled = false
        Rich.isEmpty(b.editor) { empty ->
            if (empty && images.isEmpty()) {
                b.btnSubmit.isEnabled = true; Ui.toast(this, "请填写正文内容"); return@isEmpty
            }
            Rich.html(b.editor, SubmitHtmlHandler(this, title))
        }
    }

    /** 补全附件、解锁方式与话题参数后提交 */
    fun finishSubmit(params: MutableMap<String, String>) {
        // Called with the params built from the editor HTML; it adds the remaining fields and
        // sends them.
        val fileUrl = b.fileUrl.text.toString().trim()
        if (fileUrl.isNotEmpty()) {
            val code = b.fileCode.text.toString().trim()
            params["file_url"] = if (code.isNotEmpty()) "$fileUrl 提取码：$code" else fileUrl
        }
        // 勾选隐藏内容或填了附件链接时，按解锁方式加参数
        if (b.checkHidden.isChecked || b.fileUrl.text.toString().trim().isNotEmpty()) {
            when {
                b.radioPublic.isChecked -> {}   // 公开：不传锁定字段
                b.radioPoints.isChecked -> {
                    // Non-numeric input becomes 0 and is rejected: "abc" gives the toast and sends
                    // nothing.
                    val v = b.pointsInput.text.toString().trim().toIntOrNull() ?: 0
                    // The button is enabled again because submit disabled it before reaching here.
                    if (v <= 0) { Ui.toast(this, "请填写大于 0 的积分"); b.btnSubmit.isEnabled = true; return }
                    params["points_required"] = v.toString()
                }
                else -> params["comment_required"] = "1"   // 评论可见
            }
        }
        // 话题以逗号分隔提交
        if (topics.isNotEmpty()) params["topics"] = topics.joinToString(",")

        // Edit mode adds the id and updates the post; otherwise a new post is created.
        if (editId > 0) { params["id"] = editId.toString(); sendUpdate(params) } else send(params)
    }

    /** 「插入代码」——弹框填代码，按代码块插入正文编辑器 */
    private fun insertCodeBlock() {
        // Blank input is dropped with no message.
        val et = EditText(this).apply { hint = "粘贴代码"; minLines = 5; textSize = 12f }
        android.app.AlertDialog.Builder(this)
            .setTitle("插入代码").setView(et)
            .setNegativeButton("取消", null)
            .setPositiveButton("插入") { _, _ ->
                val code = et.text.toString()
                if (code.isNotBlank()) Rich.insertCode(b.editor, code)
            }.show()
    }

    /** 「插入视频」——弹框填直链 URL；仅支持 http(s) 直链 */
    private fun insertVideoBlock() {
        val et = EditText(this).apply {
            hint = "请添加视频直链（https:// 开头，仅支持直链）"
        }
        android.app.AlertDialog.Builder(this)
            .setTitle("添加视频").setMessage("仅支持视频直链，不提供本地上传").setView(et)
            .setNegativeButton("取消", null)
            .setPositiveButton("插入") { _, _ ->
                val url = et.text.toString().trim()
                if (url.startsWith("http://") || url.startsWith("https://")) Rich.insertVideo(b.editor, url)
                else Ui.toast(this, "请添加有效的视频直链")
            }.show()
    }

    /**
     * 「文字颜色 / 背景颜色」——自定义取色弹窗：预设色块 + 滑条，预览后应用。
     */
    private fun pickColor(background: Boolean) {
        // Preset swatches; the first one is the initial choice.
        val colors = arrayOf("#17202B", "#C0392B", "#17395C", "#1F7A5C", "#C7962E", "#8A8F98")

        val view = layoutInflater.inflate(R.layout.dialog_color_picker, null)
        val row = view.findViewById<LinearLayout>(R.id.swatch_row)
        val preview = view.findViewById<View>(R.id.preview)
        val hex = view.findViewById<TextView>(R.id.tv_hex)
        val bar = view.findViewById<SeekBar>(R.id.hue)
        view.findViewById<TextView>(R.id.tv_title).text = if (background) "背景色" else "文字颜色"

        // Captured by show() and by the apply button, so apply uses the last color picked or
        // dragged.
        var chosen = colors[0]   // 当前选中色（预览）
        // 更新预览圆点与色值
        fun show(color: String) {
            chosen = color
            val d = android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.OVAL
                setColor(Color.parseColor(color))
                setStroke(Ui.dp(this@PublishActivity, 1), Color.parseColor("#22000000"))
            }
            preview.background = d; hex.text = color.uppercase()
        }
        // 预设色块
        val size = Ui.dp(this, 38); val gap = Ui.dp(this, 10)
        colors.forEach { col ->
            row.addView(View(this).apply {
                layoutParams = LinearLayout.LayoutParams(size, size).apply { marginEnd = gap }
                this.background = android.graphics.drawable.GradientDrawable().apply { shape = android.graphics.drawable.GradientDrawable.OVAL; setColor(Color.parseColor(col)) }
                setOnClickListener { show(col) }
            })
        }
        show(colors[0])
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only user drags count; the progress value is used for all three channels, so p = 128
            // gives "#808080".
            override fun onProgressChanged(s: SeekBar?, p: Int, fromUser: Boolean) { if (fromUser) show("#${String.format("%02X%02X%02X", p, p, p)}") }
            override fun onStartTrackingTouch(s: SeekBar?) {}
            override fun onStopTrackingTouch(s: SeekBar?) {}
        })

        // 无标题弹框，由布局内按钮控制取消/应用
        val dlg = android.app.AlertDialog.Builder(this).setView(view).create()
        dlg.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_round)   // 圆角弹窗
        dlg.setCanceledOnTouchOutside(true)
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dlg.dismiss() }
        view.findViewById<View>(R.id.btn_apply).setOnClickListener {
            // Applies to the main editor only, never to the hidden one.
            if (background) Rich.setTextBackground(b.editor, chosen)
            else Rich.setTextColor(b.editor, chosen)
            dlg.dismiss()
        }
        dlg.show()
    }

    private fun sendUpdate(params: MutableMap<String, String>) {
        b.btnSubmit.isEnabled = false
        // The call runs off the UI thread, and its result goes to SendUpdateFinished.
        Thread {
            Ui.post(SendUpdateFinished(this, Net.call("post_update", params)))
        }.start()
    }

    private fun send(params: MutableMap<String, String>) {
        b.btnSubmit.isEnabled = false
        Thread {
            // Only a new post gets a location field; params + creates a new map and leaves the
            // caller's map unchanged.
            Ui.post(SendFinished(this, Net.call("post_create", params + ("location" to Loc.cached(this)))))
        }.start()
    }

    /**
     * editIntent sets edit_id and circle_mode, so the opened screen enters edit mode in the
     * matching layout.
     */
    companion object {
        /** 编辑指定作品 */
        fun editIntent(context: Context, id: Int, circle: Boolean): Intent =
            Intent(context, PublishActivity::class.java).putExtra("edit_id", id).putExtra("circle_mode", circle)
    }
}
