/*
 * Per-sensor state: the default sensor, the listener once set, and the sampling period, starting
 * at SENSOR_DELAY_NORMAL.
 */
package support

import android.hardware.SensorEventListener
import android.hardware.SensorManager

class SensorStreamHandler(val sensorManager: SensorManager, sensorType: Int) {
    val sensor = sensorManager.getDefaultSensor(sensorType)
    var sensorEventListener: SensorEventListener? = null
    var samplingPeriod = SensorManager.SENSOR_DELAY_NORMAL
}
