/*
 * Under Robolectric, checks the sensors channel's sampling-period calls, which store the period on
 * each stream handler and move a running listener, and key-event replies, which tell the handler
 * whether the key was handled.
 */
package app

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import app.dispatch.CallbackDispatcher
import com.mobileapp.main.MainActivity
import input.KeyResponseHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorBuilder
import sensors.SensorEventRelay
import sensors.SensorsPlugin

@RunWith(RobolectricTestRunner::class)
class FlutterJobsTest {
    @Test fun samplingPeriodIsStoredAndARunningRelayReRegistered() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        val sensorManager = controller.get().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Sensors must exist before setup runs onCreate, because SensorsPlugin looks up its
        // default sensors in its constructor.
        listOf(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER).forEach { shadowOf(sensorManager).addSensor(SensorBuilder.newBuilder().setType(it).build()) }
        controller.setup()
        // The stub channel keeps handlers in a static map, so the test reaches the dispatcher
        // MainActivity's SensorsPlugin registered and, through target, the plugin.
        val handler = MethodChannel.handlers["sensors/method"] as CallbackDispatcher
        val plugin = handler.target as SensorsPlugin
        val relay = SensorEventRelay {}
        // The gyroscope handler gets the relay as its listener without registering it, while the
        // relay is registered on the accelerometer directly; the checks below expect it moved to
        // the gyroscope alone.
        plugin.gyroscopeStreamHandler.sensorEventListener = relay
        sensorManager.registerListener(relay, plugin.accelerometerStreamHandler.sensor, 3)
        val streams = mapOf(
            "setAccelerationSamplingPeriod" to plugin.accelerometerStreamHandler,
            "setMagnetometerSamplingPeriod" to plugin.magnetometerStreamHandler,
            "setUserAccelerometerSamplingPeriod" to plugin.userAccelStreamHandler,
            "setGyroscopeSamplingPeriod" to plugin.gyroscopeStreamHandler,
        )
        // Map order gives periods 0 to 3, accelerometer first and gyroscope last, and each call
        // must answer success(null) exactly once.
        streams.entries.forEachIndexed { period, (method, stream) ->
            val result = RecordingResult()
            handler.onMethodCall(MethodCall(method, period), result)
            assertEquals(listOf(null), result.answers)
            assertEquals(period, stream.samplingPeriod)
        }
        assertTrue(shadowOf(sensorManager).hasListener(relay, plugin.gyroscopeStreamHandler.sensor))
        assertFalse(shadowOf(sensorManager).hasListener(relay, plugin.accelerometerStreamHandler.sensor))
        // Any other method, here listen, answers notImplemented.
        val other = RecordingResult().also { handler.onMethodCall(MethodCall("listen", 1), it) }
        assertEquals(listOf("notImplemented"), other.answers)
    }

    @Test fun keyReplyTellsTheHandlerOnceWhetherTheKeyWasHandled() {
        val replies = listOf(JSONObject("""{"handled":true}"""), JSONObject("""{"handled":false}"""), null, JSONObject())
        val answers = ArrayList<Boolean>()
        val handler = object : KeyResponseHandler {
            override fun onResponse(handled: Boolean) { answers.add(handled) }
        }
        // Only a true handled flag gives true; false, a null reply and a JSON object without the
        // key all give false, one answer per reply.
        replies.forEach { CallbackDispatcher(0, CallbackDispatcher(0, handler)).reply(it) }
        assertEquals(listOf(true, false, false, false), answers)
    }
}
