/*
 * Robolectric tests that run the app against a local SchoolServer. launch points Constants.url at
 * the server, lets the splash run its delayed start, then builds MainActivity from the intent the
 * splash started. Replies come from a real socket, so idleUntil keeps draining the main looper
 * until the screen reports it has loaded. The tests then check the badge, the stored
 * notifications, the screens each tile opens, sharing, going back, retrying after a failed request
 * and answers of an unexpected shape.
 */
package com.garsara.schooltube

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garsara.schooltube.Classes.Constants
import com.garsara.schooltube.DataClasses.NotificationClass
import com.garsara.schooltube.Main.*
import com.google.firebase.provider.FirebaseInitProvider
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.SchoolServer

/**
 * Builds one server record; the created value appends the id to a fixed prefix, so a one-digit id
 * is expected, and id "2" ends it in "-02".
 */
fun notification(id: String) = mapOf("id" to id, "title" to "Title $id", "body" to "Body $id", "created" to "2026-12-0$id", "link" to "https://learnportal.example/$id")

fun launch(url: String): MainActivity {
    // Firebase is set up through its content provider before any activity starts.
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    Constants.url = url
    val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
    // Advancing the paused main looper by one second runs the splash's delayed start of
    // MainActivity.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    // MainActivity is built from the exact intent the splash started, so any extras carry over.
    return Robolectric.buildActivity(MainActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
}

/**
 * Polls done for up to millis of wall time, running queued main-looper work and sleeping 10 ms
 * between checks so that network threads can deliver replies; on timeout it returns quietly, so
 * callers must assert afterwards.
 */
fun idleUntil(millis: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/**
 * The progress view turns GONE once the app has handled the server's answer, which the tests treat
 * as loaded.
 */
fun MainActivity.loaded() = findViewById<View>(R.id.id_progress_view).visibility == View.GONE

/**
 * Gives the badge text, or null when the count view is not shown on screen; isShown also checks
 * the view's ancestors.
 */
fun MainActivity.badge() = findViewById<TextView>(R.id.id_count_text).text.takeIf { findViewById<View>(R.id.id_count_view).isShown }

// The start, run by: mvn -B test -Dtest=Start
@RunWith(RobolectricTestRunner::class)
class Start {

    /**
     * Prints the main screen's badge and the stored list for two notifications instead of
     * asserting anything.
     */
    @Test
    fun start() {
        val main = launch(SchoolServer(listOf(notification("1"), notification("2"))).url)
        idleUntil { main.loaded() }
        println("Main screen: badge " + (main.badge() ?: "hidden"))
        Constants.notificationsArray.forEach { println("${it.date}  ${it.title}: ${it.body}") }
    }
}

@RunWith(RobolectricTestRunner::class)
class SchoolTubeTest {

    /**
     * Kept mutable because the server holds this same list and serializes it on each request, so a
     * record added later is served to the next launch.
     */
    val notifications = mutableListOf(notification("1"), notification("2"))
    val server = SchoolServer(notifications)

    /**
     * Each call starts a fresh MainActivity through the splash and waits up to ten seconds for
     * loading to finish.
     */
    fun open() = launch(server.url).also { main -> idleUntil { main.loaded() } }

    /**
     * Clicks the view and returns the next intent this activity started, as recorded by its
     * shadow.
     */
    fun MainActivity.click(id: Int): Intent = findViewById<View>(id).performClick().let { shadowOf(this).nextStartedActivity }

    /**
     * Frees the server's port after each test.
     */
    @After
    fun stop() = server.stop()

    @Test
    fun splashOpensMain() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val splash = arrayListOf<View>()
        launch.window.decorView.findViewsWithText(splash, "SchoolTube", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, splash.size)
        // Nothing has started yet, because the jump to MainActivity waits on the looper.
        assertNull(shadowOf(launch).nextStartedActivity)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(launch).nextStartedActivity.component!!.className)
    }

    @Test
    fun savedTokenIsSent() {
        // Stores a token under the preference key the app reads, then checks that the server
        // received exactly that token.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit().putString("Firebase", "device-1").commit()
        open()
        assertEquals(listOf("device-1"), server.tokens)
    }

    @Test
    fun notificationsFillListAndBadge() {
        // Two unseen notifications give badge "2"; the second record maps to title, body, created
        // date and link, in that order.
        assertEquals("2", open().badge())
        assertEquals(NotificationClass("Title 2", "Body 2", "2026-12-02", "https://learnportal.example/2"), Constants.notificationsArray[1])
    }

    @Test
    fun seenNotificationsAreNotCountedAgain() {
        val main = open()
        // Opening the list marks the notifications as seen and hides the badge, so a later start
        // with one new record counts only that one.
        assertEquals(NotificationActivity::class.java.name, main.click(R.id.id_notification).component!!.className)
        assertNull(main.badge())
        notifications.add(notification("3"))
        assertEquals("1", open().badge())
    }

    @Test
    fun notificationListShowsRows() {
        val list = Robolectric.buildActivity(NotificationActivity::class.java, open().click(R.id.id_notification)).setup().get()
        // Child 1 is the second row, which holds notification 2.
        val row = list.findViewById<RecyclerView>(R.id.id_recycler_view).getChildAt(1)
        assertEquals(listOf("Title 2", "Body 2", "2026-12-02"), listOf(R.id.id_title, R.id.id_body, R.id.id_date).map { row.findViewById<TextView>(it).text.toString() })
        list.findViewById<View>(R.id.id_back).performClick()
        assertTrue(list.isFinishing)
    }

    @Test
    fun tilesOpenPortalPages() {
        val main = open()
        // Each tile opens a WebActivity whose WebView loads the expected portal page with
        // set_mobile=true appended; the home tile adds no path.
        mapOf(R.id.id_home_layout to "", R.id.id_online_layout to "online-school/", R.id.id_library_layout to "library/", R.id.id_teachers_layout to "search.php").forEach { (tile, page) ->
            val web = Robolectric.buildActivity(WebActivity::class.java, main.click(tile)).setup().get()
            assertEquals("https://learnportal.example/$page?set_mobile=true", shadowOf(web.findViewById<WebView>(R.id.id_web_view)).lastLoadedUrl)
        }
    }

    @Test
    fun aboutShowsText() {
        val about = Robolectric.buildActivity(AboutActivity::class.java, open().click(R.id.id_about_layout)).setup().get()
        assertTrue(about.findViewById<TextView>(R.id.id_about).text.startsWith("SchoolTube is an online"))
        about.findViewById<View>(R.id.id_back).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun shareOffersStoreLink() {
        // The share tile opens a chooser whose wrapped intent carries the store link as plain
        // text.
        val chooser = open().click(R.id.id_share_layout)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("Share link using", "text/plain", "https://play.google.com/store/apps/details?id=com.garsara.schooltube"),
            listOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE), share.type, share.getStringExtra(Intent.EXTRA_TEXT)))
    }

    @Test
    fun backClosesApp() {
        assertTrue(open().apply { onBackPressed() }.isFinishing)
    }

    @Test
    fun unreachableServerIsAskedAgainLater() {
        // The first request goes to a stopped server and fails; after that Constants.url points at
        // the live one.
        val main = launch(SchoolServer(notifications).apply { stop() }.url)
        idleUntil(500) { false }
        Constants.url = server.url
        idleUntil(500) { main.loaded() }
        // Half a second later nothing has loaded, so the retry is waiting on the looper rather
        // than running at once.
        assertFalse(main.loaded())
        // Five seconds of looper time fire the retry, which now reaches the live server.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        idleUntil { main.loaded() }
        assertEquals("2", main.badge())
    }

    @Test
    fun answerOfOtherShapeHidesProgress() {
        // A record with only an id lacks the other fields; the app still hides the progress view,
        // stores nothing and shows no badge.
        val main = launch(SchoolServer(listOf(mapOf("id" to "1"))).url)
        idleUntil { main.loaded() }
        assertTrue(main.loaded() && Constants.notificationsArray.isEmpty() && main.badge() == null)
    }
}
