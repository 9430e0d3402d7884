/*
 * Collects device, SIM, network, location and app identifiers on Android. Most methods return one
 * value and fall back to an empty or fixed placeholder when a read fails. Some values are built
 * from others: getHW hashes the IMEI, memory size, baseband, screen metrics and the sensor string,
 * and getSensorName joins SensorUtils output with a hash of getSensorNamesAndCount. Shared state
 * is small: getShuMengId caches its id through SPUtils, getPhoneNumber writes Configuration.phone,
 * and getLocation writes the lat, lng and acc fields. The WithPermission methods call the plain
 * readers only from their granted callback, so callers use them when the runtime grant may be
 * missing.
 */
package com.teltevex.app.utilities

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager

import cn.shuzilm.core.Main

import com.teltevex.app.Configuration
import com.teltevex.app.ui.DialogFactory

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.NetworkInterface
import java.util.Collections
import java.util.regex.Pattern

object DeviceInfos {
    /**
     * Calls Main.getQueryID only when SPUtils holds no value under KEY_SHUMENG_ID, then stores the
     * answer so later calls read it back; a null answer is returned as an empty string.
     */
    fun getShuMengId(context: Context): String {
        var id = SPUtils.getString(Configuration.KEY_SHUMENG_ID)
        if (id == null) {
            id = Main.getQueryID(context)
            SPUtils.putString(Configuration.KEY_SHUMENG_ID, id)
        }
        return id ?: ""
    }


    /**
     * Appends each sensor name followed by "#", then one more "#" and the count, so sensors A and
     * B give "A#B##2" and no sensors give "#0".
     */
    fun getSensorNamesAndCount(context: Context): String {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensors = manager.getSensorList(Sensor.TYPE_ALL)
        val sensorName = StringBuilder()
        for (sensor1 in sensors) {
            sensorName.append(sensor1.name).append("#")
        }
        val result = StringBuilder()
        result.append(sensorName.toString())
        result.append("#").append(sensors.size)
        Log.e("sensorName", result.toString())
        return result.toString()
    }

    fun getSensorName(context: Context): String {
        // Joins the SensorUtils names with the Utils.md5Encode digest of the "name#...##count"
        // string, so any change in the sensor names or their number changes the suffix.
        return SensorUtils(context).getSensorNames() + Utils.md5Encode(getSensorNamesAndCount(context))
    }

    fun getHW(context: Context): String {
        val metrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(metrics)
        val imei = getIMEI(context)
        val ram = getMem(context)
        val baseband = getBaseband()
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        val density = metrics.density
        // Kotlin's split keeps empty parts: "A#B##2" gives [A, B, "", 2] and sensorStr "AB";
        // "A##1" gives [A, "", 1] and "A"; "#0" gives ["", 0] and "0".
        val sensor = getSensorNamesAndCount(context).split("#")
        val sensorStr = if (sensor.size >= 2) {
            sensor[0] + sensor[1]
        } else {
            ""
        }
        // The parts are joined with no separators, so width 1080 and height 1920 appear as
        // "10801920" inside the digest input; density is a Float, so 3 prints as "3.0".
        return Utils.md5Encode("$imei$ram$baseband$width$height$density$sensorStr")
    }

    fun getMem(context: Context): Long {
        // 设备内存大小
        var totalMemory = 2000L
        // MemoryInfo.totalMem exists only from API 16, so older devices report the fixed 2000
        // instead of a measured size.
        if (Build.VERSION.SDK_INT >= 16) {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            // Integer division truncates to whole megabytes: 3,221,225,472 bytes / 1,048,576 =
            // 3072.
            totalMemory = memoryInfo.totalMem / 0x100000L //MB

        }
        return totalMemory
    }

    /**
     * Reads the gsm.version.baseband system property by reflection on android.os.SystemProperties.
     * "no message" is the default the getter returns when the property is unset. Any reflection
     * failure yields "".
     */
    fun getBaseband(): String {
        try {
            val cl = Class.forName("android.os.SystemProperties")
            val invoker = cl.newInstance()
            // get is resolved with two String parameters, the key and the default, matching the
            // argument array passed to invoke.
            val m = cl.getMethod("get", *arrayOf<Class<*>>(String::class.java, String::class.java))
            val result = m.invoke(invoker, *arrayOf<Any>("gsm.version.baseband", "no message"))
            return result as? String ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Only the granted path reads the number. A denial shows a dialog and leaves
     * Configuration.phone as it was.
     */
    fun getPhoneNumberWithPermission(context: Context) {
        PermissionUtils.requestPermissions(context, PermissionUtils.REQUEST_GET_PHONE_STATE, arrayOf(Manifest.permission.READ_PHONE_STATE), object : PermissionUtils.OnPermissionListener {
            override fun onPermissionGranted() {
                getPhoneNumber(context)
            }

            override fun onPermissionDenied() {
                DialogFactory.createPermissionDialog(context, "服务需要获取电话状态权限")
                        .show()
            }

        })
    }

    /**
     * 获取Mac地址
     */
    fun getMacAddress(context: Context): String {
        // Starts as "" rather than null so the read loop in the API 23–24 branch runs at least
        // once; each branch overwrites it.
        var strMacAddr: String? = ""
        val sdkVer = Build.VERSION.SDK_INT
        if (sdkVer < Build.VERSION_CODES.M) {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            strMacAddr = wifiManager.connectionInfo.macAddress
        } else if (sdkVer >= Build.VERSION_CODES.M && sdkVer < Build.VERSION_CODES.N) {
            var p = ""
            try {
                // Reads the wlan0 address file through a shell command. The loop keeps the last
                // non-null trimmed line in p, and if the command fails p stays "".
                val pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address")
                val ir = LineNumberReader(InputStreamReader(pp.inputStream))
                while (strMacAddr != null) {
                    strMacAddr = ir.readLine()
                    if (strMacAddr != null) {
                        p = strMacAddr.trim { it <= ' ' }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // the last line read is the address
            strMacAddr = p

        } else if (sdkVer >= Build.VERSION_CODES.N) {
            try {
                // Walks every network interface but formats only one named wlan0, ignoring case.
                // If none matches or it has no hardware address, the "" start value is returned.
                val all = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (nif in all) {
                    if (nif.name.toLowerCase() != "wlan0") continue
                    val macBytes = nif.hardwareAddress ?: continue
                    val address = StringBuilder()
                    for (b in macBytes) {
                        // Each byte becomes two upper-case hex digits and a colon, so bytes 0x0A
                        // and 0xFF give "0A:FF:" before the last colon is removed; a negative byte
                        // prints unsigned, so -1 gives FF.
                        address.append(String.format("%02X:", b))
                    }
                    // Guards deleteCharAt against an empty hardware address, where length - 1
                    // would be -1.
                    if (address.isNotEmpty()) {
                        address.deleteCharAt(address.length - 1)
                    }
                    strMacAddr = address.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Log.e("getWifiMac", "mac:$strMacAddr")
        return strMacAddr ?: ""
    }

    @SuppressLint("MissingPermission")
    fun getPhoneNumber(context: Context) {
        val tm =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val number = tm.line1Number //手机号码，有的可得，有的不可得
        val imsi = tm.subscriberId
        // IMEI and IMSI are read here only for the log line below. Configuration.phone is the
        // method's only output.
        val imei = if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O) tm.imei
        else tm.deviceId//唯一的设备ID：
        val phone = try {
            // Keeps the last 11 characters, so "+86" followed by 11 digits keeps the digits. A
            // shorter or null number throws, and phone becomes "".
            number.substring(number.length - 11)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        Configuration.phone = phone
        Log.e("getPhoneNumber", "number:$number,imei:$imei,imsi:$imsi")
    }

    /**
     * These fields hold the last fix written by getLocation or its listener. 0.0 and 0f mean no
     * fix was obtained.
     */
    var lat = 0.0  // 纬度
    var lng = 0.0  // 经度
    var acc = 0f // 精度

    /**
     * 获取位置
     */
    fun getLocationWithPermission(context: Context) {
        // Requests both coarse and fine location. Denial does nothing, so lat, lng and acc keep
        // their earlier values.
        PermissionUtils.requestPermissions(context, PermissionUtils.REQUEST_GET_LOCATION, arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
        ), object : PermissionUtils.OnPermissionListener {
            override fun onPermissionGranted() {
                getLocation(context)
            }

            override fun onPermissionDenied() {

            }

        })
    }

    @SuppressLint("MissingPermission")
    fun getLocation(context: Context) {
        // loca is captured by the listener, so a later update overwrites it. getLocation returns
        // right after using the cached fix, and the listener fills the fields again when a
        // callback arrives.
        var loca: Location? = null
        try {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val locationListener = object : LocationChangeListener() {
                override fun onLocationGet(location: Location?, listener: LocationChangeListener) {
                    loca = location
                    lat = loca?.latitude ?: 0.0
                    lng = loca?.longitude ?: 0.0
                    acc = loca?.accuracy ?: 0f
                    Log.e("onLocationChanged", "lat:${loca?.latitude},long:${loca?.longitude}")
                    // Unregisters after the first delivered update, so each getLocation call
                    // yields at most one live fix.
                    locationManager.removeUpdates(listener)
                }
            }

            // GPS is tried first and the network provider only when GPS is off. With both off, no
            // listener is registered and the fields below become zeros.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                loca = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                // Updates are asked for at most every 3000 ms and only after at least 1 metre of
                // movement.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3_000, 1f, locationListener)
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                loca = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3_000, 1f, locationListener)
            }
            // Copies the cached last-known fix, which may be null, so earlier values can be
            // overwritten with zeros.
            lat = loca?.latitude ?: 0.0
            lng = loca?.longitude ?: 0.0
            acc = loca?.accuracy ?: 0f
        } catch (locationException: Exception) {
            lat = loca?.latitude ?: 0.0
            lng = loca?.longitude ?: 0.0
            acc = loca?.accuracy ?: 0f
            locationException.printStackTrace()
        }
    }

    /**
     * Turns onLocationChanged into onLocationGet and passes the listener itself, so an override
     * can call removeUpdates on it. The other callbacks do nothing.
     */
    open class LocationChangeListener : LocationListener {
        override fun onLocationChanged(location: Location?) {
            onLocationGet(location, this)
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String?) {}

        override fun onProviderDisabled(provider: String?) {}

        open fun onLocationGet(location: Location?, listener: LocationChangeListener) {

        }

    }

    /**
     * Returns pixel width and height joined by "x", for example "1080x1920".
     */
    fun getScreen(context: Context): String {
        val metrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels?.toString() ?: ""
        val height = metrics.heightPixels?.toString() ?: ""
        return "${width}x${height}"
    }

    /**
     * Returns "1" when su exists and is executable in /system/bin, then checks /system/xbin the
     * same way; otherwise it returns "0".
     */
    fun isRoot(): String {
        val file = File("/system/bin/su")
        return if (file.exists() && isExecutable("/system/bin/su")) {
            "1"
        } else {
            val file1 = File("/system/xbin/su")
            return if (file1.exists() && isExecutable("/system/xbin/su")) {
                "1"
            } else {
                "0"
            }
        }
    }

    fun getUtdId(context: Context): String {
        val stored = Settings.System.getString(context.contentResolver, "mqBRboGZkQPcAkyk")
        if (stored != null) {
            var utdid: String? = stored
            // Strips one trailing newline before the format check.
            if (stored.endsWith("\n")) {
                utdid = stored.substring(0, stored.length - "\n".length)
            }
            // A valid value is exactly 24 characters drawn from letters, digits, '=', '/' and '+'.
            // Anything else makes the code read the second setting instead.
            if (24 != utdid!!.length || Pattern.compile("[^0-9a-zA-Z=/+]+").matcher(utdid).find()) {
                utdid = Settings.System.getString(context.contentResolver, "dxCRMxhQkdGePGnp")
                if (null != utdid && utdid.isNotEmpty()) {
                    return Utils.md5Encode(utdid)
                }
            }
            // A malformed first value with no second one counts as no value
            return if (utdid.isNullOrEmpty()) "00000000" else Utils.md5Encode(utdid)
        } else {
            // When the first setting is missing, the second is never consulted.
            return "00000000"
        }
    }

    /**
     * Reads WifiManager directly with no API-level branches, unlike getMacAddress.
     */
    fun getWifiMacAddress(context: Context): String {
        val wifimanage = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager// 获取wifi管理服务
        return wifimanage.connectionInfo.macAddress ?: ""
    }

    fun getSerialNo(): String {
        var serial = ""
        try {
            // Takes the first output line of getprop for ro.boot.serialno, trimmed. Only
            // IOException is caught here.
            val process = Runtime.getRuntime().exec("getprop ro.boot.serialno")
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            serial = bufferedReader.readLine().trim { it <= ' ' }
            bufferedReader.close()
        } catch (e: IOException) {
            e.printStackTrace()

        }
        return serial
    }

    /**
     * Example: fingerprint "b/p/d:v/ID/N:user/keys" is cut at the last ':' to "b/p/d:v/ID/N",
     * split on '/' into five parts, and the last two give "ID/N".
     */
    fun getBuildNumber(): String {
        //BUILD NUMBER
        var BuildNumber = Build.FINGERPRINT
        val position = BuildNumber.lastIndexOf(":")
        if (position > 0) {
            BuildNumber = BuildNumber.substring(0, position)
            val values = BuildNumber.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // With two or fewer parts the cut string is returned whole. With no ':' after index 0,
            // the full fingerprint is returned unchanged.
            if (values.size > 2) {
                BuildNumber = values[values.size - 2] + "/"
                BuildNumber += values[values.size - 1]
            }
        }
        return BuildNumber
    }

    fun getRamSize(): String {
        var localBufferedReader: BufferedReader? = null
        try {
            localBufferedReader = BufferedReader(FileReader("/proc/meminfo"), 8192)
            val firstLine = localBufferedReader!!.readLine()
            // The first line of /proc/meminfo has the form "MemTotal: <number> kB", so field 1 is
            // the total in kilobytes as text.
            val fields = firstLine.trim { it <= ' ' }.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            return fields[1]   // RAM
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            localBufferedReader?.close()
        }
        return ""
    }

    fun getKernelVersion(): String {
        var localBufferedReader: BufferedReader? = null
        var kernelVersion = ""
        /*Kernel Version：清晰的叫出来就是内核版本，目前主流的 kernel包 括 Linux kernel 和 Windows Kernel 两种。Kernel 是计算机中最
        核心最基础最重要的程式了，作业系统所有的机能几乎都是由 Kernel 来达成的，例如核心档案的管理/CPU 时间与工作的分配， 系统资源的分配
        管理等等非常的繁杂的事情， kernel 要做的实在不少。*/
        try {
            // Joins every line of /proc/version with no separator and returns "" if the file can't
            // be read.
            val fr = FileInputStream("/proc/version")
            localBufferedReader = BufferedReader(InputStreamReader(fr), 8192);
            while (true) {
                val line = localBufferedReader!!.readLine() ?: break
                kernelVersion += line
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            localBufferedReader?.close()
        }
        return kernelVersion
    }

    @SuppressLint("MissingPermission")
    fun getPhoneNumber1(context: Context): String {
        val mTelephonyMgr =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return mTelephonyMgr.line1Number ?: ""
    }

    @SuppressLint("MissingPermission")
    fun getPhoneNumber2(context: Context): String {
        // Always returns "".
        return ""
    }

    @SuppressLint("MissingPermission")
    fun getIccid1(context: Context): String {
        val mTelephonyMgr =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return mTelephonyMgr.simSerialNumber ?: ""
    }

    fun getNetworkOperator1(context: Context): String {
        val telephonyManager = context
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telephonyManager.networkOperatorName ?: ""
    }

    /**
     * Maps the network operator code to one of the carrier names listed. Any other code, including
     * an empty one, returns "".
     */
    fun getProvidersName1(context: Context): String {
        var ProvidersName = ""
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val operator = telephonyManager.networkOperator ?: return ""
        when (operator) {
            "46000", "46002" -> ProvidersName = "中国移动"
            "46001" -> ProvidersName = "中国联通"
            "46003" -> ProvidersName = "中国电信"
            else -> {
            }
        }
        return ProvidersName
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEI(context: Context): String {
        val mTelephonyMgr =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Without the phone-state grant, and on Android 10 or newer, reading the id throws
        return try {
            (if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O) mTelephonyMgr.imei
            else mTelephonyMgr.deviceId) ?: ""
        } catch (e: SecurityException) {
            e.printStackTrace()
            ""
        }
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getICCID(context: Context): String {
        val mTelephonyMgr =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Falls back to "unknow", where getIccid1 falls back to "".
        return mTelephonyMgr.simSerialNumber ?: "unknow"
    }

    fun getOSVersionInt(): Int {
        return Build.VERSION.SDK_INT
    }

    fun getAPKVersion(context: Context): Int {
        return Utils.getVersionCode(context)
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    /**
     * 获取CPU信息
     */
    fun getCpuInfo(): String {
        var cpu = ""
        try {
            // /sys/devices/system/cpu/present holds the range of present CPU indices, such as
            // "0-7", so this returns that range text, not a model name.
            val reader = BufferedReader(FileReader("/sys/devices/system/cpu/present"))
            cpu = reader.readLine().trim { it <= ' ' }
            reader.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cpu
    }

    /**
     * 获取ROM版本
     */
    fun getRom(): String {
        // Returns android.os.Build.VERSION.RELEASE.
        return Build.VERSION.RELEASE
    }

    /**
     * Runs "ls -l" on the path and reads the fourth character of the first line. That is the
     * owner-execute slot of a mode string such as "-rwsr-xr-x", and 's' or 'x' counts as
     * executable.
     */
    private fun isExecutable(filePath: String): Boolean {
        var p: Process? = null
        try {
            val cmd = "ls -l " + filePath
            p = Runtime.getRuntime().exec(cmd)
            val br = BufferedReader(InputStreamReader(p!!.inputStream))
            val line = br.readLine()
            if (line == null || line.length < 4) {// no permissions
                return false
            }
            val ch = line[3]
            if (ch == 's' || ch == 'x') {
                return true
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Destroys the child process on every path, including the early returns.
            p?.destroy()
        }
        return false
    }

    /**
     * Returns Utils.md5HexDigest of the first signer whose encoded bytes are non-null, or "" if
     * there is none.
     */
    fun getApkSign(context: Context): String {
        val pm = context.packageManager
        val packageInfo = if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.P) pm.getPackageInfo(
                context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
        else pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        // GET_SIGNING_CERTIFICATES fills signingInfo; signatures stays null then
        val signatures = if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.P) packageInfo.signingInfo.apkContentsSigners
        else packageInfo.signatures
        for (signature in signatures) {
            if (signature.toByteArray() != null) {
                val certificate =
                        signature.toByteArray()
                return Utils.md5HexDigest(certificate)
            }
        }
        return ""
    }

    /**
     * Constant platform label, independent of the device.
     */
    fun getDeviceType(): String {
        return "android"
    }
}
