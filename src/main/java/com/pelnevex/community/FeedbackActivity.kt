/*
 * Checks a feedback entry for length and login, then sends it with the optional contact under
 * "feedback_add" on a background thread. The reply is handed to Ui.post, which restores the
 * button, shows the server message and closes the screen when the code is 1.
 */
package com.pelnevex.community

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.pelnevex.community.databinding.ActivityFeedbackBinding

/** 意见反馈。 */
class FeedbackActivity : AppCompatActivity() {

    lateinit var b: ActivityFeedbackBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.btnBack.setOnClickListener { finish() }
        b.btnSubmit.background = Ui.pill(this, AppTheme.color(this))
        b.btnSubmit.setOnClickListener { submit() }
    }

    private fun submit() {
        val content = b.inputContent.text.toString().trim()
        // Length is measured after trimming, so "  abcd  " (4 characters) is refused and five
        // characters pass.
        if (content.length < 5) {
            Toast.makeText(this, "请至少填写 5 个字", Toast.LENGTH_SHORT).show()
            return
        }
        // Login is checked only after the length rule, so a short entry never opens LoginActivity,
        // and the typed text stays because the screen is not finished.
        if (!Net.isLogin()) {
            Toast.makeText(this, "登录后才能提交反馈", Toast.LENGTH_SHORT).show()
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        // Disabling the button before the thread starts blocks a second tap from sending a
        // duplicate request; it is re-enabled whatever code comes back.
        b.btnSubmit.isEnabled = false
        b.btnSubmit.text = "提交中…"
        val contact = b.inputContact.text.toString().trim()
        Thread {
            val json = Net.call(
                "feedback_add",
                mapOf(
                    "content" to content,
                    "contact" to contact,
                )
            )
            Ui.post {
                b.btnSubmit.isEnabled = true
                b.btnSubmit.text = "提交反馈"
                Toast.makeText(this, Ui.msg(json), Toast.LENGTH_SHORT).show()
                if (Ui.code(json) == 1) {
                    b.inputContent.setText("")
                    b.inputContact.setText("")
                    finish()
                }
            }
        }.start()
    }
}
