/*
 * Rules the jobs rest on in the helper objects: an emoji picked from the panel round-trips through
 * insert, soleToken, spans and plain; Loc.format shortens location strings for display.
 */
package com.pelnevex.community

import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KitRulesTest {
    /**
     * Depth-first, parent before children: it returns the view itself if it has a click listener,
     * otherwise the first match among its children in order. A leaf without a listener yields
     * null.
     */
    private fun firstClickable(v: View): View? =
        if (v.hasOnClickListeners()) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { firstClickable(g.getChildAt(it)) } }

    @Test
    fun emojiTokenRoundTrips() {
        val ctx = RuntimeEnvironment.getApplication()
        val box = LinearLayout(ctx)
        var picked = ""
        EmojiKit.panel(ctx, box) { picked = it }
        // Clicks the first clickable view in the panel. Its callback stores the emoji in picked.
        firstClickable(box)!!.performClick()

        // The cursor sits at index 3, right after "hi ", so the insert lands at the end.
        val et = EditText(ctx).apply { setText("hi "); setSelection(3) }
        EmojiKit.insert(et, picked)
        val text = et.text.toString()
        assertEquals("hi $picked", text)
        assertEquals(picked, EmojiKit.soleToken(" $picked "))
        // soleToken returns the token when it is the only content, surrounded by spaces or not.
        // With "hi " in front it returns null.
        assertNull(EmojiKit.soleToken(text))
        val sp = EmojiKit.spans(ctx, text, 40) as Spanned
        // Exactly one ImageSpan, running from index 3 to the end of the text, so it covers only
        // the inserted token.
        assertEquals(listOf(3 to text.length), sp.getSpans(0, sp.length, ImageSpan::class.java).map { sp.getSpanStart(it) to sp.getSpanEnd(it) })
        assertEquals("hi \ud83d\ude00", EmojiKit.plain(text))
        assertEquals(true, EmojiKit.html(text).contains("<img src=\"${EmojiKit.url(picked)}\""))
    }

    @Test
    fun locationFormat() {
        // From these cases: by default a three-part string keeps only its middle part. Passing
        // false keeps everything after the first part. A single part comes back unchanged.
        assertEquals("广东", Loc.format("中国 · 广东 · 深圳"))
        assertEquals("广东 · 深圳", Loc.format("中国 · 广东 · 深圳", false))
        assertEquals("中国", Loc.format("中国"))
    }
}
