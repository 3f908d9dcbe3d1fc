/*
 * Dispatches clicks from several main-menu controls to actions on MainActivity, choosing the
 * action by the integer actionId fixed at construction, so one listener class covers many buttons.
 * Most branches first call animatePress on the related button and setStatus with a title and
 * subtitle. They then launch a game, start another activity, open a URL, restart the app, or build
 * an AlertDialog whose buttons and items are handled by separate listener objects. Those listeners
 * receive the activity and the data built here, such as map lists, packs, activity choices or a
 * bug-report URI, along with a small integer. State lives in MainActivity, its prefs and global
 * objects such as GameMode and PackCatalog; this class keeps only its two constructor values.
 */
package R

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.mw2.recomp.BuildActivity
import com.mw2.recomp.DlcActivity
import com.mw2.recomp.DriverActivity
import com.mw2.recomp.InstallActivity
import com.mw2.recomp.MainActivity
import com.mw2.recomp.SettingsActivity

import kotlin.concurrent.thread

/**
 * One instance is created per control; actionId values 0 through 17 have their own branches and
 * any other value falls through to the final else branch.
 */
class ButtonClickHandler(
        val activity: MainActivity,
        val actionId: Int
) : View.OnClickListener {
    /**
     * The clicked view is used only by branches that cast it to Button; those casts throw
     * ClassCastException if this listener is attached to a view that is not a Button.
     */
    override fun onClick(view: View) {
        val a = activity

        // actionId selects which main-menu control this listener serves
        when (actionId) {
            0 -> {
                a.animatePress(a.updatesButton)
                a.setStatus(a.getString(2131689625), "")
                // The update check runs on a daemon thread, so it does not block the UI thread or
                // keep the process alive; the status set just before stays visible while it runs.
                thread(isDaemon = true, name = "update-check", block = UpdateCallback(a, true, 2))
            }
            1 -> {
                a.animatePress(a.quitButton)
                // finishAndRemoveTask closes the activity and also removes its task from the
                // recent-apps list.
                a.finishAndRemoveTask()
            }
            2 -> {
                val uri = Uri.parse("https://github.com/example-user/example-repo")
                // The message joins two strings with a blank line; the positive button opens the
                // URI above, the negative button gets its own listener, and the neutral button has
                // no listener so it only dismisses.
                val builder = AlertDialog.Builder(a)
                builder.setTitle(2131689500)
                builder.setMessage(a.getString(2131689675) + "\n\n" + a.getString(2131690170))
                builder.setPositiveButton(2131689499, UriActionListener(a, uri, 0))
                builder.setNegativeButton(2131689775, DiscordLinkListener(0, a))
                builder.setNeutralButton(2131689632, null)
                builder.show()
            }
            3 -> {
                a.animatePress(a.playButton)
                // Launch is blocked only when the requirement check is turned on and not yet met;
                // in that case the activity is asked to obtain it and no game starts on this
                // click.
                if (LaunchRequirement.enabled && !LaunchRequirement.isMet(a)) {
                    a.requestLaunchRequirement()
                } else {
                    a.setStatus(a.getString(2131690005), a.currentSelection())
                    a.isPlaying = true
                    a.startGame(a.currentMode)
                }
            }
            4 -> {
                a.animatePress(a.otherModeButton)
                val mode = a.selectedGameMode
                if (mode != null) {
                    // The subtitle comes from GameMode flags: requiresMpServer false picks the
                    // first string, otherwise requiresZmServer picks the second when true and the
                    // third when false.
                    a.setStatus(
                            a.getString(2131690207),
                            a.getString(
                                    if (!GameMode.requiresMpServer) 2131689960
                                    else if (GameMode.requiresZmServer) 2131689961
                                    else 2131689962
                            )
                    )
                    a.startGame(mode)
                } else {
                    // No mode selected: try launching an installed game package instead
                    val detected = a.findGamePackage()
                    // findGamePackage yields a pair of package name and status label; null means
                    // nothing was found, so only a status message is shown and nothing is
                    // launched.
                    if (detected == null) {
                        // The subtitle string is formatted with a second string chosen by whether
                        // currentMode is MULTIPLAYER.
                        val subtitle = a.getString(
                                2131689977,
                                a.getString(
                                        if (a.currentMode == GameMode.MULTIPLAYER)
                                            2131689978
                                        else
                                            2131689979
                                )
                        )
                        a.setStatus(a.getString(2131690005), subtitle)
                    } else {
                        a.setStatus(detected.second, "")
                        // getLaunchIntentForPackage can return null when the package has no
                        // launcher activity; any throwable from starting it is caught and
                        // discarded, leaving the status already set.
                        try {
                            a.startActivity(a.packageManager.getLaunchIntentForPackage(detected.first))
                        } catch (e: Throwable) {
                        }
                    }
                }
            }
            5 -> {
                a.animatePress(a.zombiesButton)
                a.setStatus(a.getString(2131689785), a.getString(2131690267))
                // Three setups are checked in order: zombiesEnabled uses multiplayer data, neither
                // prototype nor theater flag gives a plain zombies launch, and otherwise campaign
                // data is needed. Each path does nothing when its required mode is not available
                // in the data directory.
                if (GameMode.zombiesEnabled) {
                    if (GameMode.MULTIPLAYER.isAvailable(a.prefs.dataDir())) {
                        // These pairs map names to Ints, while the theater list below maps names
                        // to map-name strings, so ItemSelectListener receives lists of different
                        // element types along with different integers.
                        val maps = listOf(
                            "Extinction" to 981,
                            "Squads" to 982
                        )
                        val builder = AlertDialog.Builder(a)
                        builder.setTitle(2131689785)
                        builder.setItems(maps.map { it.first }.toTypedArray(), ItemSelectListener(a, maps, 0))
                        builder.setNeutralButton(2131689618, null)
                        builder.show()
                    }
                } else if (!GameMode.zombiePrototypeEnabled && !GameMode.zombieTheaterEnabled) {
                    if (GameMode.MULTIPLAYER.isAvailable(a.prefs.dataDir()))
                            a.launchGame(GameMode.MULTIPLAYER, LaunchOption.ZOMBIES)
                } else {
                    if (GameMode.CAMPAIGN.isAvailable(a.prefs.dataDir())) {
                        if (GameMode.zombieTheaterEnabled) {
                            // The display names fill the picker; the second value of each pair is
                            // the map identifier handed to ItemSelectListener.
                            val maps = listOf(
                                "Kino der Toten" to "zombie_theater",
                                "\"Five\"" to "zombie_pentagon",
                                "Dead Ops Arcade" to "zombietron"
                            )
                            val builder = AlertDialog.Builder(a)
                            builder.setTitle(2131689785)
                            builder.setItems(maps.map { it.first }.toTypedArray(), ItemSelectListener(a, maps, 2))
                            builder.setNeutralButton(2131689618, null)
                            builder.show()
                        } else {
                            // With only zombiePrototypeEnabled set, there is a single fixed map and no
                            // picker.
                            a.launchGame(GameMode.CAMPAIGN, map = "nazi_zombie_prototype")
                        }
                    }
                }
            }
            6 -> {
                a.animatePress(a.dlcButton)
                // The subtitle depends on PackCatalog.dlcInstalled; the DLC screen opens either
                // way.
                a.setStatus(
                        a.getString(2131689714),
                        a.getString(if (PackCatalog.dlcInstalled) 2131689698 else 2131689697)
                )
                a.startActivity(Intent(a, DlcActivity::class.java))
            }
            7 -> {
                a.animatePress(a.packLevelsButton)
                a.setStatus(a.getString(2131689779), a.getString(2131689981))
                // loadPacks runs on the UI thread at click time; its titles fill the list in order
                // and the full pack list is handed to ItemSelectListener alongside them.
                val packs = PackCatalog.loadPacks(a)
                val builder = AlertDialog.Builder(a)
                builder.setTitle(2131689779)
                builder.setItems(packs.map(Pack::title).toTypedArray(), ItemSelectListener(a, packs, 1))
                builder.setNeutralButton(2131689618, null)
                builder.show()
            }
            8 -> {
                a.animatePress(a.botsButton)
                a.setStatus(a.getString(2131689529), a.getString(2131689527))
                // The content is inflated without a parent because AlertDialog attaches it later
                // through setView.
                val container = a.layoutInflater.inflate(2131492903, null)
                val countLabel = container.findViewById<TextView>(2131296331)
                val count = container.findViewById<SeekBar>(2131296330)
                val diffLabel = container.findViewById<TextView>(2131296333)
                val diff = container.findViewById<SeekBar>(2131296332)
                val botsPlayersSwitch = container.findViewById<SwitchCompat>(2131296334)
                val diffOptions = a.resources.getStringArray(2130903040)
                // Configure seekbars
                count.max = Preferences.maxBots
                count.progress = a.prefs.botCount()
                val cnt = count.progress
                // A count of 0 gets its own label; any other count fills a placeholder, so 4 bots
                // shows the formatted string with 4.
                countLabel.text = if (cnt == 0) a.getString(2131689524) else a.getString(2131689522, cnt)
                // Setting max to the option count minus one makes every position a valid index, so
                // with three options progress runs 0 to 2 and diffOptions[diff.progress] stays in
                // bounds.
                diff.max = diffOptions.size - 1
                diff.progress = a.prefs.botDifficulty()
                diffLabel.text = a.getString(
                        2131689525,
                        diffOptions[diff.progress]
                )
                // Configure bots-vs-players toggle
                botsPlayersSwitch.isChecked = a.prefs.sharedPrefs()
                        .getBoolean("botsAgainstPlayers", false)
                // Listeners
                val botsSeekListener = BotsSeekListener(count, countLabel, a, diffLabel, diffOptions)

                count.setOnSeekBarChangeListener(botsSeekListener)
                diff.setOnSeekBarChangeListener(botsSeekListener)
                botsPlayersSwitch.setOnCheckedChangeListener(BotsCheckListener(a, 1))
                val dialog = AlertDialog.Builder(a)
                dialog.setTitle(2131689529)
                dialog.setView(container)
                // The positive button has no listener and only closes the dialog; the negative
                // button is the one given BotsSaveListener.
                dialog.setPositiveButton(2131689717, null)
                dialog.setNegativeButton(2131689528, BotsSaveListener(a, 2))
                dialog.show()
            }
            9 -> {
                a.animatePress(a.repairButton)
                a.setStatus(a.getString(2131689780), a.getString(2131690031))
                // Show choice: repair installation, or build assets when available
                val choices = buildList<Pair<Int, Class<*>>> {
                    add(2131690032 to InstallActivity::class.java)
                    if (FeatureFlags.hasBuildTools(a)) {
                        add(2131690030 to BuildActivity::class.java)
                    }
                }
                val builder = AlertDialog.Builder(a)
                builder.setTitle(2131689780)
                builder.setItems(choices.map { a.getString(it.first) }.toTypedArray(), DialogActionListener(a, choices, 7))
                builder.setNeutralButton(2131689618, null)
                builder.show()
            }
            10 -> {
                // This branch and the ones after it animate the clicked view itself, cast to
                // Button, rather than a named button field.
                a.animatePress(view as Button)
                a.setStatus(a.getString(2131689821), a.getString(2131689734))
                a.startActivity(Intent(a, DriverActivity::class.java))
            }
            11 -> {
                a.animatePress(view as Button)
                a.setStatus(a.getString(2131689782), a.getString(2131690067))
                a.startActivity(Intent(a, SettingsActivity::class.java))
            }
            // Values 12 and 13 restart with no animation or status; 14 does the same after
            // animating and setting a status.
            12, 13 -> a.restartApp()
            14 -> {
                a.animatePress(view as Button)
                a.setStatus(a.getString(2131690250), "")
                a.restartApp()
            }
            15 -> {
                a.animatePress(view as Button)
                a.setStatus(a.getString(2131690036), a.getString(2131690033))
                val callback = CopyDetailsCallback(a, 3)
                // The new-issue URI carries query parameters for the template, game info, app
                // version and a device string built from the manufacturer, model and Android
                // release; appendQueryParameter encodes each value.
                val url = Uri.parse("https://github.com/example-user/example-repo/issues/new").buildUpon()
                        .appendQueryParameter("template", "bug-report.yml")
                        .appendQueryParameter("game", BugReport.info.second)
                        .appendQueryParameter("version", BugReport.version(a))
                        .appendQueryParameter("device", "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}")
                        .build()

                val builder = AlertDialog.Builder(a)
                builder.setTitle(2131690036)
                builder.setMessage(2131690034)
                builder.setPositiveButton(2131690035, UriActionListener(a, url, 1))
                // The negative button receives a CopyDetailsCallback wrapped in
                // DialogActionListener, while the positive button opens the prepared URI.
                builder.setNegativeButton(2131690154, DialogActionListener(a, callback, 6))
                builder.setNeutralButton(2131689618, null)
                builder.show()
            }
            16 -> {
                a.animatePress(view as Button)
                a.setStatus(a.getString(2131689775), a.getString(2131689676))
                // If no app handles ACTION_VIEW, the resulting exception is caught and only the
                // status change remains.
                try {
                    a.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://maker.example/discord")))
                } catch (e: Exception) {
                }
            }
            17 -> {
                a.animatePress(a.modsButton)
                a.setStatus(a.getString(2131689778), a.getString(2131689953))
                // Open Settings directly on the mods tab
                a.startActivity(Intent(a, SettingsActivity::class.java).apply {
                    putExtra("mw2.tab", 3)
                })
            }
            else -> {
                // Any actionId not matched above lands here.
                a.animatePress(a.tu6Button)
                // When isTu6Enabled returns true the button text is also changed; otherwise only
                // the status strings differ. Either way the releases page is opened afterward.
                if (a.isTu6Enabled()) {
                    a.tu6Button.text = a.getString(2131689783)
                    a.setStatus(
                            a.getString(2131689783),
                            a.getString(2131690216)
                    )
                } else {
                    a.setStatus(
                            a.getString(2131689784),
                            a.getString(2131690218)
                    )
                }
                try {
                    a.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/example-user/example-repo/releases")))
                } catch (e: Throwable) {
                }
            }
        }
    }

}
