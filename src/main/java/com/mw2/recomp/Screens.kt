/*
 * Simple activities that each show one text. The text comes from a lambda run with the screen as
 * receiver during onCreate, so it can read the intent and the data folder.
 */
package com.mw2.recomp

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import R.PackCatalog
import R.Preferences

import java.io.File

// A screen that shows its title and one text
abstract class Screen(val titleId: Int, val content: Screen.() -> String) : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(titleId)
        setContentView(TextView(this).also { it.text = content() })
    }

    /**
     * Lists the folder's names sorted, one per line. A missing folder gives an empty text, and
     * list("") lists the data folder itself.
     */
    fun list(folder: String) = File(Preferences(this).dataDir(), folder).list().orEmpty().sorted().joinToString("\n")
}

class DlcActivity : Screen(2131689714, { PackCatalog.loadPacks(this).joinToString("\n") { it.title }.ifEmpty { getString(2131689697) } })

class InstallActivity : Screen(2131690032, { list("") })

class BuildActivity : Screen(2131690030, { list("tools") })

class DriverActivity : Screen(2131689821, { list("drivers") })

// Tab 3 is the mods tab
class SettingsActivity : Screen(2131689782, { if (intent.getIntExtra("mw2.tab", 0) == 3) list("mods") else Preferences(this).dataDir().path })
