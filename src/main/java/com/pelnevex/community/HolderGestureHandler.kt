/*
 * Turns raw touches on the video into speed-up, paging, fullscreen, like or tap actions, and keeps
 * all gesture state in the shared holder. A touch that starts outside the controls arms
 * longPressRun at ACTION_DOWN, and dragging past 12 dp disarms it. Release either ends an active
 * speed-up or classifies the touch as a drag or a short tap.
 */
package com.pelnevex.community

import android.view.MotionEvent
import android.view.View
import com.pelnevex.community.CircleVideoFeedActivity.Holder
import kotlin.math.abs

/**
 * 单手操作手势（覆盖在视频上，不拦截按钮）：
 *  · 长按 ≥380ms → 倍速播放，松手恢复 1 倍速
 *  · 上滑/下滑（按住不放后拖动）→ 在视频间上一个/下一个切换
 */
class HolderGestureHandler(private val holder: Holder, private val activity: CircleVideoFeedActivity) : (MotionEvent) -> Boolean {
    override fun invoke(e: MotionEvent): Boolean {
            if (e.actionMasked == MotionEvent.ACTION_DOWN) {
                holder.downX = e.x; holder.downY = e.y; holder.downAt = System.currentTimeMillis()
                holder.moved = false
                holder.gestureOn = !holder.inControls(e.x, e.y)   // 控件区不参与长按倍速/上下滑
                if (holder.gestureOn) holder.handler.postDelayed(holder.longPressRun, 380) // 开始长按计时
            }
            if (holder.gestureOn && e.actionMasked == MotionEvent.ACTION_MOVE) {
                // Jitter of up to 12 dp on either axis still counts as holding still.
                if (abs(e.x - holder.downX) > activity.dp(12) || abs(e.y - holder.downY) > activity.dp(12)) {
                    holder.moved = true
                    if (!holder.speedOn) holder.handler.removeCallbacks(holder.longPressRun)   // 倍速中不因移动取消
                }
            }
            if (holder.gestureOn && (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL)) {
                holder.handler.removeCallbacks(holder.longPressRun)
                if (holder.speedOn) {   // 长按倍速结束：恢复 1 倍速，不再判定上下滑
                    holder.speedOn = false
                    holder.applyPlaybackSpeed(1f); holder.speedTip.visibility = View.GONE
                    holder.lastTapAt = 0   // 新的一按不能当成双击
                } else if (e.actionMasked == MotionEvent.ACTION_UP) {
                    val now = System.currentTimeMillis()
                    if (holder.moved) {
                        val dy = e.y - holder.downY
                        // Only vertical travel decides paging: it must exceed 56 dp, and nothing
                        // pages while the pager has user input disabled.
                        if (activity.pager.isUserInputEnabled && abs(dy) > activity.dp(56)) {
                            // Negative dy means an upward swipe, which goes forward: from item 3,
                            // a 70 dp upward drag targets item 4.
                            val next = if (dy < 0) activity.pager.currentItem + 1 else activity.pager.currentItem - 1
                            if (activity.scopeIds.isNotEmpty() && next >= activity.posts.size) Ui.toast(activity, "暂无更多")
                            else if (next >= 0) activity.pager.setCurrentItem(next, true)
                        }
                    } else if (now - holder.downAt < 350L) {   // 短按 = 单击 / 双击（任意处）
                        // A tap within 10 dp of the visible fullscreen button opens fullscreen at
                        // once and drops any pending single tap.
                        if (holder.fullBtn.visibility == View.VISIBLE
                            && e.x >= holder.fullBtn.left - activity.dp(10) && e.x <= holder.fullBtn.right + activity.dp(10)
                            && e.y >= holder.fullBtn.top - activity.dp(10) && e.y <= holder.fullBtn.bottom + activity.dp(10)) {
                            holder.handler.removeCallbacks(holder.tapRun); holder.lastTapAt = 0; holder.openFullscreen()   // 点「全屏」按钮：立即全屏
                        } else if (now - holder.lastTapAt < 300L && abs(e.x - holder.lastTapX) < activity.dp(64) && abs(e.y - holder.lastTapY) < activity.dp(64)) {
                            holder.handler.removeCallbacks(holder.tapRun); holder.lastTapAt = 0   // 双击 = 点赞
                            holder.like(true); holder.burst()
                        } else {
                            holder.lastTapAt = now; holder.lastTapX = e.x; holder.lastTapY = e.y
                            holder.handler.postDelayed(holder.tapRun, 240)   // 等 240ms，期间无第二下才当作单击
                        }
                    }
                }
            }
            // gestureOn is fixed at ACTION_DOWN, so it answers for every event of the same touch.
            return holder.gestureOn   // 手势区内的触控由这里消费
        }
}
