package com.teltevex.app.utilities

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

/**
 * Reads the device's sensors for the device fingerprint.
 */
class SensorUtils(private val context: Context) {

    /**
     * The names of all the device's sensors, each followed by "#"; empty when there are none.
     */
    fun getSensorNames(): String {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val names = StringBuilder()
        for (sensor in manager.getSensorList(Sensor.TYPE_ALL)) {
            names.append(sensor.name).append("#")
        }
        return names.toString()
    }
}
