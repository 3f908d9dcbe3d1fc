/*
 * Listeners that turn dialog taps, seek-bar moves and switch toggles into activity starts,
 * preference writes, a clipboard copy or a status update. ItemSelectListener and
 * DialogActionListener switch on id and cast the tapped entry to the type that branch expects, so
 * the list passed in must match the id.
 */
package R

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView

import com.mw2.recomp.MainActivity

import java.net.URL

import org.json.JSONObject

class UriActionListener(val activity: Activity, val uri: Uri, val id: Int) : DialogInterface.OnClickListener {
    /**
     * A failure to start a viewer, such as no app for the URI, is swallowed, and the tap does
     * nothing.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
        }
    }
}

class DiscordLinkListener(val id: Int, val activity: Activity) :
        DialogInterface.OnClickListener by UriActionListener(activity, Uri.parse("https://maker.example/discord"), id)

// Starts the game with the tapped item: 0 multiplayer zombies map, 1 level pack, 2 campaign zombies map
class ItemSelectListener(val activity: MainActivity, val items: List<*>, val id: Int) : DialogInterface.OnClickListener {
    /**
     * Other ids ignore the tap; id 1 runs the pack in whatever mode is current.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        val item = items[which]
        when (id) {
            0 -> activity.launchGame(GameMode.MULTIPLAYER, LaunchOption.ZOMBIES, (item as Pair<*, *>).second.toString())
            1 -> activity.launchGame(activity.currentMode, map = (item as Pack).title)
            2 -> activity.launchGame(GameMode.CAMPAIGN, map = (item as Pair<*, *>).second.toString())
        }
    }
}

// 7 starts the activity class of the tapped choice, 6 runs the callback
class DialogActionListener(val activity: Activity, val target: Any, val id: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (id) {
            // Needs a list of pairs whose second half is an Activity class.
            7 -> activity.startActivity(Intent(activity, ((target as List<*>)[which] as Pair<*, *>).second as Class<*>))
            6 -> (target as () -> Unit)()
        }
    }
}

class CopyDetailsCallback(val activity: Activity, val id: Int) : () -> Unit {
    override fun invoke() {
        // Three lines: the game name, the app version, then the device make, model and Android
        // release.
        val text = "game: ${BugReport.info.second}\nversion: ${BugReport.version(activity)}\n" +
                "device: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}"
        activity.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("bug report", text))
    }
}

class BotsSeekListener(val count: SeekBar, val countLabel: TextView, val activity: Activity, val diffLabel: TextView,
        val diffOptions: Array<String>) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
        // Both bars share this listener and are told apart by identity. Difficulty progress
        // indexes diffOptions, so that bar's maximum must stay below the array size.
        if (bar === count) countLabel.text = if (progress == 0) activity.getString(2131689524) else activity.getString(2131689522, progress)
        else diffLabel.text = activity.getString(2131689525, diffOptions[progress])
    }

    override fun onStartTrackingTouch(bar: SeekBar) {}
    override fun onStopTrackingTouch(bar: SeekBar) {}
}

class BotsCheckListener(val activity: MainActivity, val id: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        // Saved on each toggle, unlike bot count and difficulty, which wait for BotsSaveListener.
        activity.prefs.sharedPrefs().edit().putBoolean("botsAgainstPlayers", checked).apply()
    }
}

class BotsSaveListener(val activity: MainActivity, val id: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val d = dialog as AlertDialog
        // Finds both seek bars by view id in the dialog, so it must be attached to the dialog that
        // holds them.
        activity.prefs.sharedPrefs().edit().putInt("botCount", d.findViewById<SeekBar>(2131296330).progress)
                .putInt("botDifficulty", d.findViewById<SeekBar>(2131296332).progress).apply()
    }
}

// Compares the latest release's tag with the app's version, off the main thread
class UpdateCallback(val activity: MainActivity, val manual: Boolean, val id: Int) : () -> Unit {
    override fun invoke() {
        val a = activity
        val result = try {
            val url = a.prefs.sharedPrefs().getString("updateUrl", null)
                    ?: "https://api.github.com/repos/example-user/example-repo/releases/latest"
            // A stored updateUrl overrides the default. A tag of v2.0 becomes 2.0 before it is
            // compared with versionName.
            val tag = JSONObject(URL(url).readText()).getString("tag_name").removePrefix("v")
            // A differing tag reports an update; an equal one reports only on a manual check, and
            // otherwise null leaves the status alone.
            if (tag != BugReport.version(a)) a.getString(2131689474, tag) else if (manual) a.getString(2131689475) else null
        } catch (e: Exception) {
            // Network, parsing and missing-field errors all give one failure text.
            a.getString(2131689476)
        }
        // Views may only be touched on the UI thread.
        if (result != null) a.runOnUiThread { a.setStatus(a.getString(2131689625), result) }
    }
}
