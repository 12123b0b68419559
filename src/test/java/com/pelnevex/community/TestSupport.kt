/*
 * Shared test helpers: start the stand-in server and point the app at it, wait for background
 * work while idling the main looper, and register a user through the app's own calls.
 */
package com.pelnevex.community

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

object TestSupport {
    /** Starts the stand-in on the port of BuildConfig.BASE_URL (set by the build), else on a free one. */
    fun startServer(): standin.StandInServer {
        val port = System.getProperty("community.base_url")?.substringAfterLast(':')?.toIntOrNull()
        if (port != null) return standin.StandInServer.start(port)
        val server = standin.StandInServer.start()
        System.setProperty("community.base_url", server.baseUrl())
        return server
    }

    /** Idles the main looper until [cond] holds; fails after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 10000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /** Registers [name] on the stand-in and logs in as it, as RegisterActivity does. */
    fun register(name: String, password: String = "secret12"): User {
        val j = Net.call("register", mapOf("username" to name, "password" to password, "password2" to password))
        val d = Ui.data(j) ?: error("register failed: $j")
        val user = Net.one(d, "user", User::class.java)
        Net.saveAuth(d.optString("token", ""), user)
        return user!!
    }
}
