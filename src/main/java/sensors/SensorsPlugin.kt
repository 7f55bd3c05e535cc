/*
 * Builds one SensorStreamHandler per motion sensor type from the system SensorManager, then
 * registers dispatcher type 2 on the sensors/method channel, which sets their sampling periods.
 */
package sensors

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import app.dispatch.CallbackDispatcher
import io.flutter.plugin.common.MethodChannel
import support.SensorStreamHandler

class SensorsPlugin(context: Context) {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * A sensor type the device lacks leaves that handler's sensor null.
     */
    val accelerometerStreamHandler = SensorStreamHandler(sensorManager, Sensor.TYPE_ACCELEROMETER)
    val magnetometerStreamHandler = SensorStreamHandler(sensorManager, Sensor.TYPE_MAGNETIC_FIELD)
    val userAccelStreamHandler = SensorStreamHandler(sensorManager, Sensor.TYPE_LINEAR_ACCELERATION)
    val gyroscopeStreamHandler = SensorStreamHandler(sensorManager, Sensor.TYPE_GYROSCOPE)

    init {
        MethodChannel("sensors/method").setMethodCallHandler(CallbackDispatcher(2, this))
    }
}
