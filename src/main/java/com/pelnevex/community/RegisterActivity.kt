/*
 * Runs the registration screen: an optional email code request and the register call. Each runs on
 * a background thread whose reply is handled in a block passed to Ui.post. Whether the email
 * fields show and are required is decided once in onCreate from the cached site settings and
 * passed into register. On success the returned token and user go to Net.saveAuth before the
 * screen closes, and onDestroy cancels the code-button countdown.
 */
package com.pelnevex.community

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.pelnevex.community.databinding.ActivityRegisterBinding

class RegisterActivity : AppCompatActivity() {
    private lateinit var binding: ActivityRegisterBinding
    /**
     * Set only after a successful code request, and cancelled in onDestroy so it stops updating
     * the views.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val site = Net.siteCache()
        // 是否开启邮箱验证码注册；站点信息缺失时默认开启
        val emailRegOpen = (site?.emailRegOpen ?: 1) == 1
        binding.emailGroup.visibility = if (emailRegOpen) View.VISIBLE else View.GONE
        binding.btnBack.setOnClickListener { finish() }
        binding.btnLogin.setOnClickListener { startActivity(Intent(this, LoginActivity::class.java)); finish() }
        binding.btnCode.setOnClickListener { sendCode() }
        binding.btnRegister.setOnClickListener { register(emailRegOpen) }
    }

    private fun sendCode() {
        val email = binding.email.text.toString().trim()
        if (email.isEmpty()) { Ui.toast(this, "请先填写邮箱"); return }
        // Disabled before the request so repeat taps can't send again; it is re-enabled on failure
        // or when the countdown ends.
        binding.btnCode.isEnabled = false
        Thread {
            val j = Net.call("send_code", mapOf("email" to email, "type" to "register"))
            Ui.post {
                Ui.toast(this, Ui.msg(j))
                if (Ui.code(j) == 1) {
                    var sec = 60
                    // Counts 60 s in 1 s ticks and shows whole seconds left; for example, 59500 ms
                    // left shows 59s.
                    timer = object : CountDownTimer(60000, 1000) {
                        override fun onTick(ms: Long) { sec = (ms / 1000).toInt(); binding.btnCode.text = "${sec}s" }
                        override fun onFinish() { binding.btnCode.isEnabled = true; binding.btnCode.text = "获取验证码" }
                    }.start()
                } else binding.btnCode.isEnabled = true
            }
        }.start()
    }

    private fun register(emailOpen: Boolean) {
        val u = binding.username.text.toString().trim()
        val n = binding.nickname.text.toString().trim()
        val p = binding.password.text.toString()
        val p2 = binding.password2.text.toString()
        if (u.isEmpty() || p.isEmpty()) { Ui.toast(this, "账号和密码不能为空"); return }
        if (p != p2) { Ui.toast(this, "两次输入的密码不一致"); return }
        // Both password entries are sent, even though they were just checked to be equal; the
        // nickname is added only when it is not blank.
        val params = mutableMapOf("username" to u, "password" to p, "password2" to p2)
        if (n.isNotEmpty()) params["nickname"] = n
        // Email and code are required only when emailOpen is true; otherwise they are never sent.
        if (emailOpen) {
            val email = binding.email.text.toString().trim()
            val code = binding.code.text.toString().trim()
            if (email.isEmpty() || code.isEmpty()) { Ui.toast(this, "请填写邮箱和验证码"); return }
            params["email"] = email
            params["email_code"] = code
        }
        binding.btnRegister.isEnabled = false
        Thread {
            val j = Net.call("register", params)
            Ui.post {
                binding.btnRegister.isEnabled = true
                if (Ui.code(j) == 1) {
                    val d = Ui.data(j)
                    // A missing data object or token gives an empty token, which is still passed
                    // to saveAuth.
                    val token = d?.optString("token", "") ?: ""
                    val user = Net.one(d, "user", User::class.java)
                    Net.saveAuth(token, user)
                    Ui.toast(this, Ui.msg(j))
                    finish()
                } else Ui.toast(this, Ui.msg(j))
            }
        }.start()
    }

    override fun onDestroy() { super.onDestroy(); timer?.cancel() }
}
