/*
 * Runs the sign-in screen: it wires buttons to navigation, makes the two agreement titles in the
 * consent text tappable, and sends the login request. login() checks the consent box and the
 * inputs, disables the login button and calls Net.call on a new Thread. It then passes the result
 * to Ui.post, which re-enables the button and either saves the token and user through Net.saveAuth
 * and finishes with RESULT_OK, or shows the returned message.
 */
package com.pelnevex.community

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.pelnevex.community.databinding.ActivityLoginBinding

class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnRegister.setOnClickListener { openRegister() }
        binding.btnForgot.setOnClickListener { startActivity(Intent(this, ForgotPasswordActivity::class.java)) }
        // Both register controls lead to openRegister.
        binding.segRegister.setOnClickListener { openRegister() }
        binding.btnLogin.setOnClickListener { login() }

        setupAgreementLinks()
    }

    private fun setupAgreementLinks() {
        val full = "我已阅读并同意《社区用户协议》与《隐私政策》"
        val spannable = SpannableString(full)
        val color = Color.parseColor("#2F6BFF")

        // Each label must appear verbatim in full; for the agreement title, indexOf gives 7 and
        // its length is 8, so the span covers 7 to 15.
        setupAgreementLink(full, spannable, color, this, "《社区用户协议》", "agreement")
        setupAgreementLink(full, spannable, color, this, "《隐私政策》", "privacy")

        binding.agreeText.text = spannable
        // ClickableSpan only receives taps with LinkMovementMethod set, and the transparent
        // highlight hides the tap background.
        binding.agreeText.movementMethod = LinkMovementMethod.getInstance()
        binding.agreeText.highlightColor = Color.TRANSPARENT
    }

    private fun setupAgreementLink(
        full: String,
        spannable: SpannableString,
        color: Int,
        activity: LoginActivity,
        labelValue: String,
        typeValue: String,
    ) {
        val start = full.indexOf(labelValue)
        // If a label is missing, that link is skipped and no span is added.
        if (start < 0) return
        val end = start + labelValue.length
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    activity.startActivity(Intent(activity, DocumentActivity::class.java).putExtra("type", typeValue))
                }

                // This replaces the default link style, using the given color without an
                // underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                    ds.isUnderlineText = false
                }
            },
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Finishing here means Back from registration does not return to this screen.
     */
    private fun openRegister() {
        startActivity(Intent(this, RegisterActivity::class.java))
        finish()
    }

    private fun login() {
        val username = binding.username.text.toString().trim()
        // The username is trimmed but the password is not, so spaces in the password are sent as
        // typed.
        val password = binding.password.text.toString()
        if (!binding.agree.isChecked) {
            Ui.toast(this, "请先阅读并同意社区用户协议与隐私政策")
            return
        }
        if (username.isEmpty() || password.isEmpty()) {
            Ui.toast(this, "请输入账号和密码")
            return
        }
        // The button stays disabled while the request runs, so repeated taps cannot send duplicate
        // requests; both outcomes re-enable it.
        binding.btnLogin.isEnabled = false
        Thread {
            // Trimming removes the stray space when either Build field is empty.
            val deviceName = "${Build.MANUFACTURER} ${Build.MODEL}".trim()
            val json = Net.call(
                "login",
                mapOf(
                    "username" to username,
                    "password" to password,
                    "device_id" to Ui.deviceId(this),
                    "device_name" to deviceName,
                    "location" to Loc.cached(this),
                ),
            )
            Ui.post {
                binding.btnLogin.isEnabled = true
                if (Ui.code(json) == 1) {
                    val data = Ui.data(json)
                    // The token falls back to an empty string when data is null or has no token,
                    // and it is still passed to saveAuth.
                    val token = data?.optString("token", "") ?: ""
                    Net.saveAuth(token, Net.one(data, "user", User::class.java))
                    Ui.toast(this, Ui.msg(json))
                    setResult(RESULT_OK)
                    finish()
                } else {
                    Ui.toast(this, Ui.msg(json))
                }
            }
        }.start()
    }
}
