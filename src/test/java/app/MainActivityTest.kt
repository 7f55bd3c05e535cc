/*
 * Tests the build-info channel MainActivity registers: the full answer, the error for a missing or
 * blank APP_BUILD_NAME, and the channel read from the APK's zip comment.
 */
package app

import com.mobileapp.main.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.ZipOutputStream

/** Records what a channel handler answers. */
class RecordingResult : MethodChannel.Result {
    /**
     * Answers are kept in call order; errors become "code: message" strings and notImplemented a
     * marker string, so every kind compares in one list.
     */
    val answers = ArrayList<Any?>()

    override fun success(result: Any?) { answers.add(result) }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers.add("$errorCode: $errorMessage") }

    override fun notImplemented() { answers.add("notImplemented") }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Setting up the activity runs onCreate, which puts a fresh handler in the stub's static map.
     */
    private val activity = Robolectric.setupActivity(MainActivity::class.java)

    /**
     * The handler is looked up by channel name on each call, and single throws unless exactly one
     * answer came back.
     */
    private fun call(method: String) = RecordingResult().also {
        MethodChannel.handlers["com.mobileapp.main/build_info"]!!.onMethodCall(MethodCall(method, null), it)
    }.answers.single()

    @Test fun buildInfoChannelAnswersFromTheManifest() {
        val info = call("getInstalledBuildInfo")
        println("getInstalledBuildInfo -> $info")
        val expected = mapOf(
            "appName" to "MobileApp", "appVersion" to "1.0.0", "appBuildNumber" to "1", "patchId" to "patch-1",
            "appCode" to "mobileapp", "appNickname" to "Mobile", "channel" to "", "inviteCode" to "WELCOME",
        )
        assertEquals(expected, info)
        assertEquals("notImplemented", call("other"))
    }

    @Test fun missingOrBlankBuildNameEndsInError() {
        // The mutable PackageInfo is edited so the next call on the same activity sees the changed
        // meta-data.
        val metaData = shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo!!.metaData
        // A blank name and a null one must both end in the same error answer.
        for (name in listOf(" ", null)) {
            metaData.putString("APP_BUILD_NAME", name)
            assertEquals("installed_build_info_error: Missing APP_BUILD_NAME in installed APK", call("getInstalledBuildInfo"))
        }
    }

    @Test fun channelIsTheCommentOfTheInstalledApk() {
        val apk = File(folder.root, "app.apk")
        // The zip holds no entries, only the comment, which ChannelInfo reads once sourceDir
        // points at it.
        ZipOutputStream(apk.outputStream()).use { it.setComment("store") }
        activity.application.applicationInfo.sourceDir = apk.path
        assertEquals("store", (call("getInstalledBuildInfo") as Map<*, *>)["channel"])
    }
}
