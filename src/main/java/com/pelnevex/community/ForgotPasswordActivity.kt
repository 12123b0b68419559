/*
 * Resets a password in two steps. sendCode requests a "reset" code for the email, and submit sends
 * the email, the code and the new password twice under "reset_password". Each request runs on its
 * own thread and reports through Ui.post, while the sending and submitting flags ignore repeat
 * taps until the reply is handled. A 60-second CountDownTimer then keeps the code button locked.
 */
package com.pelnevex.community

import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.app.AppCompatActivity
import com.pelnevex.community.databinding.ActivityForgotPasswordBinding

/**
 * 忘记密码：邮箱验证码 + 新密码。
 */
class ForgotPasswordActivity : AppCompatActivity() {

    lateinit var b: ActivityForgotPasswordBinding

    var sending = false
    var submitting = false
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityForgotPasswordBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.btnBack.setOnClickListener { finish() }
        b.btnCode.setOnClickListener { sendCode() }
        b.btnSubmit.setOnClickListener { submit() }
    }

    private fun email() = b.email.text.toString().trim()

    private fun sendCode() {
        if (sending) return
        val email = email()
        // Only the presence of "@" is checked, so "a@" passes and any further judgement is left to
        // the server.
        if (!email.contains("@")) { Ui.toast(this, "请输入有效的邮箱地址"); return }
        sending = true
        b.btnCode.isEnabled = false
        b.btnCode.text = "发送中…"
        Thread {
            val json = Net.call("send_code", mapOf("email" to email, "type" to "reset"))
            Ui.post {
                sending = false
                // On success the button stays disabled and startCountdown takes over its text; on
                // failure it is restored at once.
                if (Ui.code(json) == 1) {
                    Ui.toast(this, "验证码已发送，请查收邮箱")
                    startCountdown()
                } else {
                    b.btnCode.isEnabled = true
                    b.btnCode.text = "获取验证码"
                    Ui.toast(this, Ui.msg(json))
                }
            }
        }.start()
    }

    /**
     * Any earlier timer is cancelled first, so two successful sends never leave two timers writing
     * the button text.
     */
    fun startCountdown() {
        timer?.cancel()
        b.btnCode.isEnabled = false
        timer = object : CountDownTimer(60_000, 1_000) {
            // ms / 1000 truncates, so 59999 ms remaining shows as "59s".
            override fun onTick(ms: Long) { b.btnCode.text = "${ms / 1000}s 后重发" }
            override fun onFinish() {
                b.btnCode.isEnabled = true
                b.btnCode.text = "获取验证码"
            }
        }.start()
    }

    private fun submit() {
        if (submitting) return
        val email = email()
        val code = b.code.text.toString().trim()
        val newPwd = b.password.text.toString()
        val confirm = b.password2.text.toString()
        if (!email.contains("@")) { Ui.toast(this, "请输入有效的邮箱地址"); return }
        if (code.isBlank()) { Ui.toast(this, "请输入邮箱验证码"); return }
        // Length is checked on the untrimmed password, so spaces count toward the six.
        if (newPwd.length < 6) { Ui.toast(this, "新密码至少需要 6 位"); return }
        if (newPwd != confirm) { Ui.toast(this, "两次输入的密码不一致"); return }

        submitting = true
        b.btnSubmit.isEnabled = false
        b.btnSubmit.text = "重置中…"
        Thread {
            val json = Net.call(
                "reset_password",
                mapOf("email" to email, "email_code" to code, "password" to newPwd, "password2" to confirm)
            )
            Ui.post {
                submitting = false
                b.btnSubmit.isEnabled = true
                b.btnSubmit.text = "重置密码"
                Ui.toast(this, Ui.msg(json))
                if (Ui.code(json) == 1) finish()
            }
        }.start()
    }

    /**
     * Cancelling here stops further ticks from touching the binding after the screen is gone.
     */
    override fun onDestroy() { timer?.cancel(); super.onDestroy() }
}
