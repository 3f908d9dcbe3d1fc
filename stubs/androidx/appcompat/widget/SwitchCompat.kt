// Stand-in for AppCompat's SwitchCompat, which no registry here serves: the platform's Switch.
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

class SwitchCompat(context: Context, attrs: AttributeSet?) : Switch(context, attrs)
