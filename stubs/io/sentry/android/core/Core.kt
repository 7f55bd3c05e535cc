// Stand-in for the Sentry Android SDK (io.sentry.android.core): user feedback, app state and the SDK's entry points.
package io.sentry.android.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.widget.Button
import io.sentry.IScope
import io.sentry.SentryFeedbackOptions
import io.sentry.SentryOptions
import io.sentry.Session
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

class SentryShakeDetector {
    interface Listener {
        fun onShake()
    }
}

class SentryUserFeedbackDialog(context: Context, val feedbackOptions: SentryFeedbackOptions) : Dialog(context) {
    var screenshotUri: Uri? = null
}

class ScreenshotPickerCallback(val dialog: SentryUserFeedbackDialog, val options: SentryOptions, val screenshotButton: Button)

/** Shows the feedback dialog when the device is shaken. */
class FeedbackShakeIntegration {
    var currentActivityRef: WeakReference<Activity>? = null
    var options: SentryOptions? = null
    var isEnabled = false
    var dialog: SentryUserFeedbackDialog? = null

    /** True while a feedback dialog shows. */
    fun hasDialogOn(activity: Activity) = dialog?.isShowing == true

    fun showDialog(activity: Activity) {
        dialog = SentryUserFeedbackDialog(activity, options!!.feedbackOptions).apply { show() }
    }
}

class AppState {
    var isInBackground: Boolean? = null

    companion object {
        val instance = AppState()
    }
}

/** [a]: the app start timestamp, 0 when unset. */
class b0_2 {
    val a = AtomicLong()
}

object InternalSentrySdk {
    fun f(ref: AtomicReference<Session?>, scope: IScope) = ref.set(scope.session)
}

object SentryAndroid {
    fun b(flag: AtomicBoolean, scope: IScope) {
        if (scope.session != null) flag.set(true)
    }
}
