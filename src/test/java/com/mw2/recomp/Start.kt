/*
 * Robolectric helpers that seed preferences, press menu buttons by label, tap dialog entries and
 * describe what was started. A test here takes its settings, a button and an item from system
 * properties and prints the resulting state.
 */
package com.mw2.recomp

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.*
import R.Preferences
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

fun idle() = shadowOf(Looper.getMainLooper()).idle()
fun dialog() = ShadowAlertDialog.getLatestAlertDialog()
fun views(v: Any?) = (v as ViewGroup).run { (0 until childCount).map(::getChildAt) }.filterIsInstance<TextView>()
fun MainActivity.status() = "${statusTitle.text} / ${statusSubtitle.text}"
fun MainActivity.press(label: String) {
    // Finds the button among the play button's siblings, so only menu buttons can be pressed; an
    // unknown label throws.
    views(playButton.parent).first { it is Button && it.text == label }.performClick()
    // Joins threads named update-check for up to five seconds each, so their runOnUiThread posts
    // are queued before idle runs them.
    Thread.getAllStackTraces().keys.filter { it.name == "update-check" }.forEach { it.join(5000) }
    idle()
}
// An item of the dialog from 0; -1, -2, -3 its positive, negative, neutral button
fun tap(item: Int) = (if (item < 0) dialog().getButton(item).performClick() else shadowOf(dialog()).clickOnItem(item)).also { idle() }

// The last started activity's data, game mode, option and map, or screen text
fun MainActivity.started(): Any? = shadowOf(this).nextStartedActivity?.run { when (component?.shortClassName) {
    // With no component, the intent is implicit, such as a URI view or a settings action, so its
    // data string is returned. Other activities are built, and their first text view is read.
    null -> dataString
    ".GameActivity" -> extras!!.run { "${get("mode")} ${get("option")} ${get("map")}" }
    else -> views(Robolectric.buildActivity(Class.forName(component!!.className) as Class<Activity>, this).setup().get()
            .findViewById<FrameLayout>(android.R.id.content)).firstOrNull()?.text } }

// The launcher on these settings, with the device's storage there
fun launch(settings: Map<String, String?>): MainActivity {
    ShadowEnvironment.addExternalDir("sdcard")
    // Settings are written with commit before the activity is built, so its first reads see them.
    Preferences(RuntimeEnvironment.getApplication()).sharedPrefs().edit().apply { settings.forEach { (k, v) -> putString(k, v) } }.commit()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Starts the launcher as the README says, and prints what it shows. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test fun start() {
        val a = launch(listOf("dataDir", "updateUrl").associateWith(System::getProperty))
        println("Buttons: " + views(a.playButton.parent).filter { it is Button }.map { it.text })
        System.getProperty("press")?.let(a::press)
        System.getProperty("item")?.toInt()?.let(::tap)
        println("Status: ${a.status()}\nClosing: ${a.isFinishing}\nSettings: ${a.prefs.sharedPrefs().all}")
        dialog()?.takeIf { it.isShowing }?.let { shadowOf(it).run { println("Dialog: $title / $message / ${it.listView?.let { items.toList() }}") } }
        shadowOf(a).peekNextStartedActivity()?.run { println("Started: ${component?.shortClassName ?: action} ${a.started()}") }
    }
}
