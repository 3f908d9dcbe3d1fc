/*
 * Reads launcher settings from a private preferences file and inspects the data folder they name,
 * to tell which modes, servers, zombie maps and packs are present. GameMode.detect and
 * PackCatalog.loadPacks store their findings in shared mutable fields, which keep their last
 * computed values until the function is called again.
 */
package R

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Environment
import java.io.File

class Preferences(val context: Context) {
    fun sharedPrefs() = context.getSharedPreferences("launcher", Context.MODE_PRIVATE)
    /**
     * A stored dataDir wins; otherwise the folder under external storage is used.
     */
    fun dataDir() = File(sharedPrefs().getString("dataDir", null) ?: File(Environment.getExternalStorageDirectory(), "mw2").path)
    fun botCount() = sharedPrefs().getInt("botCount", 0)
    fun botDifficulty() = sharedPrefs().getInt("botDifficulty", 1)

    companion object { const val maxBots = 10 }
}

enum class GameMode(val folder: String) {
    CAMPAIGN("sp"), MULTIPLAYER("mp");

    fun isAvailable(dir: File) = File(dir, folder).isDirectory

    companion object {
        var requiresMpServer = false
        var requiresZmServer = false
        var zombiesEnabled = false
        var zombiePrototypeEnabled = false
        var zombieTheaterEnabled = false

        /**
         * Rewrites all five flags on each call, so a flag drops back to false once its file or
         * folder is gone.
         */
        fun detect(dir: File) {
            requiresMpServer = File(dir, "mp/server.cfg").exists()
            requiresZmServer = File(dir, "mp/zombies/server.cfg").exists()
            zombiesEnabled = File(dir, "mp/zombies").isDirectory
            zombieTheaterEnabled = File(dir, "sp/zombie_theater").isDirectory
            zombiePrototypeEnabled = File(dir, "sp/nazi_zombie_prototype").isDirectory
        }
    }
}

enum class LaunchOption { ZOMBIES }

// All-files access
object LaunchRequirement {
    val enabled = Build.VERSION.SDK_INT >= 30
    fun isMet(a: Activity) = Environment.isExternalStorageManager()
}

class Pack(val title: String)

object PackCatalog {
    var dlcInstalled = false

    /**
     * Gives one Pack per directory under dlc, sorted by name. A missing dlc folder yields an empty
     * list, which also sets dlcInstalled to false.
     */
    fun loadPacks(context: Context) = File(Preferences(context).dataDir(), "dlc").listFiles { f -> f.isDirectory }.orEmpty()
            .map { it.name }.sorted().map(::Pack).also { dlcInstalled = it.isNotEmpty() }
}

object FeatureFlags {
    fun hasBuildTools(a: Activity) = File(Preferences(a).dataDir(), "tools").isDirectory
}

object BugReport {
    val info = "com.mw2.recomp" to "mw2"
    fun version(context: Context) = context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
