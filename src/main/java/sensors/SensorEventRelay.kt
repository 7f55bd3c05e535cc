/*
 * Turns a function into a SensorEventListener: each event's values go to the sink, and accuracy
 * changes are ignored.
 */
package sensors

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

/** Relays each sensor event's values to [sink]. */
class SensorEventRelay(private val sink: (FloatArray) -> Unit) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) = sink(event.values)

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
