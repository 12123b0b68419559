/*
 * Settings: logout leaves a logged-out app on the start screen, switching picks a remembered
 * account and the server then answers as it, a privacy switch keeps only what the server applied,
 * and the dark theme applies.
 */
package com.pelnevex.community

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var server: standin.StandInServer

    @Before fun setUp() { server = TestSupport.startServer() }
    /**
     * stop must run before the next setUp, because startServer reuses the port held in
     * community.base_url. The default night mode is process-wide, so it goes back to follow-system
     * for later tests.
     */
    @After fun tearDown() { server.stop(); AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test fun logoutReturnsToLoggedOutStart() {
        TestSupport.register("lou")
        val s = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        s.findViewById<View>(R.id.btn_logout).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(Net.isLogin())
        assertEquals(null, Net.user())
        assertEquals(MainActivity::class.java.name, shadowOf(s).nextStartedActivity.component?.className)
    }

    @Test fun switchToRememberedAccount() {
        val ann = TestSupport.register("ann")
        // Registering bob last leaves bob logged in, so ann is the other account, the one expected
        // at item 0.
        TestSupport.register("bob")
        val s = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        s.findViewById<View>(R.id.row_switch).performClick()
        dialog().listView.performItemClick(null, 0, 0)
        assertEquals(ann.id, Net.user()?.id)
        // The server resolves the request's token to its user, so ann's id here shows that the
        // token was switched, not only the saved user.
        assertEquals(ann.id, Net.one(Ui.data(Net.call("profile")), "user", User::class.java)?.id)
        assertEquals(MainActivity::class.java.name, shadowOf(s).nextStartedActivity.component?.className)
    }

    @Test fun privacySwitchKeepsWhatTheServerApplies() {
        TestSupport.register("pat")
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java).putExtra("privacy", true)
        val s = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        val dm = s.findViewById<SwitchCompat>(R.id.sw_dm)
        dm.performClick()
        // Users start with privacy_dm 1 on the server. Waiting for 0 shows that the first click
        // turned direct messages off and that the server's reply reached the saved user.
        TestSupport.waitUntil { Net.user()?.privacyDm == 0 }
        // With the server stopped, the second click cannot be applied, so the switch must fall
        // back to unchecked and the stored dm flag must stay off.
        server.stop()
        dm.performClick()
        TestSupport.waitUntil { !dm.isChecked }
        assertFalse(LocalStore.privacy(s, "dm"))
    }

    /**
     * onActivity reaches the scenario's current activity, so the checks below still find the
     * screen if applying the theme recreates it.
     */
    @Test fun darkThemeApplies() {
        ActivityScenario.launch(SettingsActivity::class.java).use { sc ->
            sc.onActivity { it.findViewById<View>(R.id.row_theme).performClick() }
            dialog().listView.performItemClick(null, 2, 2)
            TestSupport.waitUntil { Ui.isNight() }
            sc.onActivity {
                // Only the night bits of uiMode are compared, so this checks the resources the
                // screen really uses.
                assertEquals(Configuration.UI_MODE_NIGHT_YES, it.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
                assertEquals("深色", it.findViewById<TextView>(R.id.theme_value).text.toString())
            }
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, Theme.mode(ApplicationProvider.getApplicationContext()))
        }
    }

    /**
     * Logs in as the admin account the server seeds (id 1, password admin123), because register
     * never sets the admin flag.
     */
    @Test fun adminOpensFromMeForAdmin() {
        val d = Ui.data(Net.call("login", mapOf("username" to "admin", "password" to "admin123")))!!
        Net.saveAuth(d.getString("token"), Net.one(d, "user", User::class.java))
        Robolectric.buildActivity(MainActivity::class.java).setup().use { ctl ->
            val main = ctl.get()
            main.findViewById<View>(R.id.nav_me).performClick()
            val btn = { main.findViewById<View>(R.id.btn_admin) }
            // The button is looked up anew on each poll, because the me tab's views may not exist
            // yet.
            TestSupport.waitUntil { btn()?.visibility == View.VISIBLE }
            btn()!!.performClick()
            val admin = Robolectric.buildActivity(AdminActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            // The server's admin_stats user count leaves out the seeded official account (id 0),
            // so official plus admin gives 2 - 1 = 1. Text that is not a number counts as 0 and
            // keeps the wait going.
            TestSupport.waitUntil { (admin.findViewById<TextView>(R.id.stat_users).text.toString().toIntOrNull() ?: 0) >= 1 }
        }
    }
}
