/*
 * Robolectric tests that build the launcher on a temporary data folder and press menu buttons by
 * label. They check the resulting status line, started activity or screen text, clipboard,
 * finishing state and saved bot settings. Each start call creates a fresh folder and activity, and
 * shared helpers do the pressing, dialog tapping and reading.
 */
package com.mw2.recomp

import android.app.AppOpsManager
import android.app.AppOpsManager.*
import android.content.ClipboardManager
import android.widget.*
import java.io.File
import org.junit.*
import org.junit.Assert.*
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @get:Rule val tmp = TemporaryFolder()
    lateinit var a: MainActivity

    // A new launcher on a data folder with these folders
    fun start(vararg dirs: String, url: String? = null) {
        // A new folder per call, so a second start in one test sees none of the first one's
        // folders.
        val root = tmp.newFolder()
        dirs.forEach { File(root, it).mkdirs() }
        // A null url leaves updateUrl unset, so the default endpoint applies.
        a = launch(mapOf("dataDir" to root.path, "updateUrl" to url))
    }
    fun started() = a.started()

    @Test fun play() {
        start("sp", "mp"); a.press("Play")
        assertEquals("Play / campaign CAMPAIGN null null", "${a.status()} ${started()}")
        start()
        // Denies all-files access, so pressing Play opens this package's settings page instead of
        // the game.
        shadowOf(a.getSystemService(AppOpsManager::class.java)).setMode(OPSTR_MANAGE_EXTERNAL_STORAGE, a.applicationInfo.uid, a.packageName, MODE_IGNORED)
        a.press("Play")
        assertEquals("package:com.mw2.recomp", started())
    }

    @Test fun otherMode() {
        // mp/server.cfg is created as a directory, which still counts as existing for
        // requiresMpServer.
        start("sp", "mp/server.cfg"); a.press("Other mode")
        assertEquals("Other mode / Needs the multiplayer server MULTIPLAYER null null", "${a.status()} ${started()}")
    }

    @Test fun zombies() {
        start("mp/zombies"); a.press("Zombies"); tap(1)
        assertEquals("MULTIPLAYER ZOMBIES 982", started())
    }

    @Test fun quitAndRestart() {
        start(); a.press("Quit")
        assertTrue(a.isFinishing)
        a.press("Restart")
        assertEquals(".MainActivity", shadowOf(a).nextStartedActivity.component!!.shortClassName)
    }

    @Test fun links() {
        start(); a.press("About"); tap(-1)
        assertEquals("https://github.com/example-user/example-repo", started())
        a.press("Discord")
        assertEquals("https://maker.example/discord", started())
        a.press("Report a bug"); tap(-2)
        assertTrue(a.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.startsWith("game: mw2\nversion: 1.0\n"))
    }

    @Test fun bots() {
        // Stores 12 bots, above maxBots, and expects the dialog label to show 10.
        start(); a.prefs.sharedPrefs().edit().putInt("botCount", 12).commit(); a.press("Bots")
        val v = shadowOf(dialog()).view
        assertEquals("Bots: 10", views(v)[0].text)
        // Setting progress fires BotsSeekListener, so the label changes before anything is saved.
        v.findViewById<SeekBar>(2131296330).progress = 0
        v.findViewById<SeekBar>(2131296332).progress = 3
        tap(-2)
        assertEquals("Bots: none 0 3", "${views(v)[0].text} ${a.prefs.botCount()} ${a.prefs.botDifficulty()}")
    }

    @Test fun checkForUpdates() {
        for ((tag, text) in listOf("v2.0" to "Update available: 2.0", "v1.0" to "Up to date")) {
            // The feed is a local file URL, so readText needs no network; the second round checks
            // the equal-version case.
            val json = File(tmp.root, "latest.json").apply { writeText("{\"tag_name\": \"$tag\"}") }
            start(url = json.toURI().toString()); a.press("Check for updates")
            assertEquals("Check for updates / $text", a.status())
        }
    }

    @Test fun tu6() {
        start("tu6"); a.press("TU6 enabled")
        assertEquals("TU6 enabled / Title update 6 is in use https://github.com/example-user/example-repo/releases", "${a.status()} ${started()}")
    }

    @Test fun screens() {
        start("dlc/p", "mods/m", "drivers/d", "tools/t")
        // With neither sp nor mp present, currentMode falls back to CAMPAIGN, so pack p starts in
        // that mode.
        a.press("Pack levels"); tap(0)
        assertEquals("CAMPAIGN null p", started())
        for ((label, text) in listOf("DLC" to "p", "Driver" to "d", "Settings" to a.prefs.dataDir().path, "Mods" to "m")) {
            a.press(label)
            assertEquals(text, started())
        }
        a.press("Repair"); tap(1)
        assertEquals("t", started())
    }
}
