/*
 * Account and static-page jobs driven through their screens against the stand-in: register from
 * the login screen, reset a forgotten password with the mailed code, read the agreement and the
 * about page, send feedback, and open a post link from the in-app web page.
 */
package com.pelnevex.community

import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric runs the activities in the JVM. Each test starts a screen with
 * buildActivity(...).setup() and reads the next launch intent from its shadow, which is how the
 * tests follow one screen to the next.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Created in setUp and stopped in tearDown, so each test works against its own server
     * instance.
     */
    private lateinit var server: standin.StandInServer
    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { server = TestSupport.startServer() }
    @After fun tearDown() { server.stop() }

    /**
     * Sets the EditText's text directly, with no key events, on the view found by id under this
     * view.
     */
    private fun View.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    /**
     * Returns the raw response. Ui.code reads its result: 1 when the login is accepted, 0 when it
     * is rejected, as the password test checks.
     */
    private fun login(name: String, pw: String) = Net.call("login", mapOf("username" to name, "password" to pw))

    @Test fun registerFromLoginScreen() {
        // the site settings as the splash screen caches them (email_reg_open 0)
        Net.saveSite(Net.one(Net.call("site_info"), "data", SiteInfo::class.java))
        // use closes the controller when the block ends. The block's value is the intent the login
        // screen tried to start, which then launches the next screen.
        val next = Robolectric.buildActivity(LoginActivity::class.java).setup().use {
            it.get().findViewById<View>(R.id.btn_register).performClick()
            shadowOf(it.get()).nextStartedActivity
        }
        Robolectric.buildActivity(RegisterActivity::class.java, next).setup().use {
            val reg = it.get(); val root = reg.window.decorView
            // Email registration is off in the cached settings, so the email group is hidden and
            // no mailed code is needed.
            assertEquals(View.GONE, reg.findViewById<View>(R.id.email_group).visibility)
            root.type(R.id.username, "newbie"); root.type(R.id.nickname, "New Bie")
            root.type(R.id.password, "secret12"); root.type(R.id.password2, "secret12")
            reg.findViewById<View>(R.id.btn_register).performClick()
            // The result is not checked right after the click. The test first waits for the
            // register screen to finish itself.
            TestSupport.waitUntil { reg.isFinishing }
        }
        assertEquals("New Bie", Net.user()?.nickname)
        // profile is called with no user argument, so matching ids show the saved session belongs
        // to the account just created.
        assertEquals(Net.user()?.id, Net.one(Ui.data(Net.call("profile")), "user", User::class.java)?.id)
    }

    @Test fun resetForgottenPasswordWithMailedCode() {
        // The account is created over the API with the registration code, so only the password
        // reset goes through the screens.
        Net.call("send_code", mapOf("email" to "ann@mail.test", "type" to "register"))
        Net.call("register", mapOf("username" to "ann", "password" to "oldpass1", "password2" to "oldpass1",
            "email" to "ann@mail.test", "email_code" to server.mailbox("ann@mail.test")))
        val next = Robolectric.buildActivity(LoginActivity::class.java).setup().use {
            it.get().findViewById<View>(R.id.btn_forgot).performClick()
            shadowOf(it.get()).nextStartedActivity
        }
        Robolectric.buildActivity(ForgotPasswordActivity::class.java, next).setup().use {
            val f = it.get(); val root = f.window.decorView
            root.type(R.id.email, "ann@mail.test")
            // f.b is the activity's binding; the buttons are clicked through it rather than by id.
            f.b.btnCode.performClick()
            TestSupport.waitUntil { server.mailbox("ann@mail.test") != null }
            root.type(R.id.code, server.mailbox("ann@mail.test")!!)
            root.type(R.id.password, "newpass1"); root.type(R.id.password2, "newpass1")
            f.b.btnSubmit.performClick()
            TestSupport.waitUntil { f.isFinishing }
        }
        // The old password now gets code 0 and the new one gets code 1, which shows the reset
        // replaced the password.
        assertEquals(0, Ui.code(login("ann", "oldpass1")))
        assertEquals(1, Ui.code(login("ann", "newpass1")))
    }

    @Test fun agreementLinkShowsTheDocument() {
        val next = Robolectric.buildActivity(LoginActivity::class.java).setup().use {
            // Calls onClick on the first clickable span of the consent text, which follows the
            // agreement link without a tap.
            val text = it.get().findViewById<TextView>(R.id.agree_text)
            (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)[0].onClick(text)
            shadowOf(it.get()).nextStartedActivity
        }
        // The type extra tells the document screen which page to show.
        assertEquals("agreement", next.getStringExtra("type"))
        Robolectric.buildActivity(DocumentActivity::class.java, next).setup().use {
            // Reads the HTML handed to loadDataWithBaseURL, because the document is given as data
            // rather than loaded from a URL.
            val html = shadowOf(it.get().findViewById<WebView>(R.id.doc_content)).lastLoadDataWithBaseURL.data
            // the document's own text is hidden: only the app name and the site host remain
            assertTrue(html.contains(app.getString(R.string.app_name)) && html.contains("community.example"))
        }
    }

    @Test fun aboutShowsVersionAndOpensPrivacy() {
        val next = Robolectric.buildActivity(SettingsActivity::class.java).setup().use {
            it.get().findViewById<View>(R.id.row_about).performClick()
            shadowOf(it.get()).nextStartedActivity
        }
        Robolectric.buildActivity(AboutActivity::class.java, next).setup().use {
            val about = it.get()
            // The expected version string and site host are fixed here, so a change to either on
            // the about screen fails this test.
            assertEquals("v1.9.90", about.findViewById<TextView>(R.id.about_version).text.toString())
            assertEquals("community.example", about.findViewById<TextView>(R.id.site_text).text.toString())
            about.findViewById<View>(R.id.row_privacy).performClick()
            // The privacy row opens the same document screen as the agreement, told apart only by
            // the type extra.
            assertEquals("privacy", shadowOf(about).nextStartedActivity.getStringExtra("type"))
            about.findViewById<View>(R.id.row_site).performClick()
            // The site row starts an intent whose data is the site's https address.
            assertEquals(Uri.parse("https://community.example"), shadowOf(about).nextStartedActivity.data)
        }
    }

    @Test fun feedbackReachesTheServer() {
        // The feedback is submitted after an account named ann has been set up.
        TestSupport.register("ann")
        val next = Robolectric.buildActivity(SettingsActivity::class.java).setup().use {
            it.get().findViewById<View>(R.id.row_feedback).performClick()
            shadowOf(it.get()).nextStartedActivity
        }
        Robolectric.buildActivity(FeedbackActivity::class.java, next).setup().use {
            val f = it.get()
            // The fields are filled through the binding instead of the type helper.
            f.b.inputContent.setText("The feed is slow")
            f.b.inputContact.setText("ann@mail.test")
            f.b.btnSubmit.performClick()
            TestSupport.waitUntil { f.isFinishing }
        }
        // Logs in as the admin account and saves its token and user as the current session, so
        // admin_stats is called as that account.
        val d = Ui.data(login("admin", "admin123"))!!
        Net.saveAuth(d.getString("token"), Net.one(d, "user", User::class.java))
        // A count of exactly 1 means the single feedback just sent reached the server.
        assertEquals(1, Ui.data(Net.call("admin_stats"))!!.getInt("feedback"))
    }

    @Test fun webPagePostLinkOpensPostNatively() {
        val url = "https://community.example/help.html"
        // WebViewActivity.intent carries both the URL and the title. The title appears in the
        // header, and the URL is the page the WebView loads.
        Robolectric.buildActivity(WebViewActivity::class.java, WebViewActivity.intent(app, url, "Help")).setup().use {
            val w = it.get(); val web = w.findViewById<WebView>(R.id.web)
            assertEquals("Help", w.findViewById<TextView>(R.id.title).text.toString())
            assertEquals(url, shadowOf(web).lastLoadedUrl)
            val link = Uri.parse("https://community.example/post.php?id=42")
            // The request is built by hand so the request-based shouldOverrideUrlLoading can be
            // called directly, as for a main-frame GET from a tap.
            val req = object : WebResourceRequest {
                override fun getUrl() = link
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }
            // true means the WebView does not load the link itself.
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, req))
            // Instead the app starts PostDetailActivity, with the id taken from the link's id
            // query value (42 here).
            val open: Intent = shadowOf(w).nextStartedActivity
            assertEquals(PostDetailActivity::class.java.name, open.component?.className)
            assertEquals(42, open.getIntExtra("id", 0))
        }
    }
}
