/*
 * Builds the launcher menu in code, wiring every button to ButtonClickHandler through a numeric
 * action id. It also offers the helpers those handlers call: status text, game launch, permission
 * request, restart and folder checks. Mode state is recomputed from the data folder on each read,
 * and onResume refreshes GameMode's flags and the pack catalog after other screens.
 */
package com.mw2.recomp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import R.ButtonClickHandler
import R.GameMode
import R.LaunchOption
import R.PackCatalog
import R.Preferences

import java.io.File

class MainActivity : Activity() {
    val prefs = Preferences(this)
    var isPlaying = false
    lateinit var statusTitle: TextView
    lateinit var statusSubtitle: TextView
    lateinit var updatesButton: Button
    lateinit var quitButton: Button
    lateinit var playButton: Button
    lateinit var otherModeButton: Button
    lateinit var zombiesButton: Button
    lateinit var dlcButton: Button
    lateinit var packLevelsButton: Button
    lateinit var botsButton: Button
    lateinit var repairButton: Button
    lateinit var modsButton: Button
    lateinit var tu6Button: Button

    /**
     * Takes the first declared mode whose folder exists, so CAMPAIGN wins when both do; with
     * neither present, it is still CAMPAIGN.
     */
    val currentMode get() = GameMode.values().firstOrNull { it.isAvailable(prefs.dataDir()) } ?: GameMode.CAMPAIGN
    /**
     * With both sp and mp present this is MULTIPLAYER; with only one mode present it is null.
     */
    val selectedGameMode get() = GameMode.values().firstOrNull { it != currentMode && it.isAvailable(prefs.dataDir()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val menu = LinearLayout(this)
        menu.orientation = LinearLayout.VERTICAL
        statusTitle = TextView(this).also(menu::addView)
        statusSubtitle = TextView(this).also(menu::addView)
        // Buttons are added in call order, so the calls below set the on-screen order; actionId
        // picks the handler's branch.
        fun button(label: Int, actionId: Int) = Button(this).also {
            it.setText(label)
            it.setOnClickListener(ButtonClickHandler(this, actionId))
            menu.addView(it)
        }
        playButton = button(2131690005, 3)
        otherModeButton = button(2131690207, 4)
        zombiesButton = button(2131689785, 5)
        dlcButton = button(2131689714, 6)
        packLevelsButton = button(2131689779, 7)
        botsButton = button(2131689529, 8)
        repairButton = button(2131689780, 9)
        button(2131689821, 10)
        button(2131689782, 11)
        modsButton = button(2131689778, 17)
        updatesButton = button(2131689625, 0)
        // The label is chosen once from the tu6 folder, so it does not follow later changes.
        tu6Button = button(if (isTu6Enabled()) 2131689783 else 2131689784, 18)
        button(2131690036, 15)
        button(2131689775, 16)
        button(2131689500, 2)
        button(2131690250, 14)
        quitButton = button(2131689473, 1)
        setContentView(ScrollView(this).also { it.addView(menu) })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return, so handlers see folders that changed while away.
        GameMode.detect(prefs.dataDir())
        PackCatalog.loadPacks(this)
    }

    fun animatePress(button: Button) =
            button.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80).withEndAction { button.animate().scaleX(1f).scaleY(1f) }

    fun setStatus(title: String, subtitle: String) {
        statusTitle.text = title
        statusSubtitle.text = subtitle
    }

    fun currentSelection() = getString(if (currentMode == GameMode.MULTIPLAYER) 2131689978 else 2131689979)
    fun startGame(mode: GameMode) = launchGame(mode)
    fun launchGame(mode: GameMode, option: LaunchOption? = null, map: String? = null) = startActivity(
            Intent(this, GameActivity::class.java).putExtra("mode", mode.name).putExtra("option", option?.name).putExtra("map", map))

    fun findGamePackage() = packageManager.getInstalledApplications(0)
            .firstOrNull { it.packageName != packageName && it.packageName.startsWith("com.mw2.") }
            ?.let { it.packageName to packageManager.getApplicationLabel(it).toString() }

    fun requestLaunchRequirement() =
            startActivity(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:$packageName")))

    fun restartApp() {
        // Starts a fresh task at this activity before finishing, so the launcher reopens instead
        // of just closing.
        startActivity(Intent.makeRestartActivityTask(componentName))
        finish()
    }

    fun isTu6Enabled() = File(prefs.dataDir(), "tu6").isDirectory
}
