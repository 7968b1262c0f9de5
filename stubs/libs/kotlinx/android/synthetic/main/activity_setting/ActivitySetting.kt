// Stand-in for the kotlin-android-extensions synthetic views of layout activity_setting (the plugin is gone from
// Kotlin 2.x): each property looks its view up by id in the Activity. Views only clicked are typed View.
package kotlinx.android.synthetic.main.activity_setting

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.zalrira.purchasing.R
import com.zalrira.purchasing.view.TitleBarView

val Activity.mTitleBarView: TitleBarView get() = findViewById<TitleBarView>(R.id.mTitleBarView)!!

val Activity.tvChangePwb: View get() = findViewById<View>(R.id.tvChangePwb)!!

val Activity.mbLoginOut: View get() = findViewById<View>(R.id.mbLoginOut)!!

val Activity.liVersionCode: View get() = findViewById<View>(R.id.liVersionCode)!!

val Activity.tvVersionCode: TextView get() = findViewById<TextView>(R.id.tvVersionCode)!!

val Activity.tvStock: View get() = findViewById<View>(R.id.tvStock)!!

val Activity.tvForeignMsg: View get() = findViewById<View>(R.id.tvForeignMsg)!!
