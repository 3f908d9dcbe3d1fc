// Stand-in for the recompiled game engine: it shows the extras it was started with.
package com.mw2.recomp

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class GameActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).also { it.text = intent.extras?.run { keySet().joinToString("\n") { k -> "$k: ${getString(k)}" } } })
    }
}
