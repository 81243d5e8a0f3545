package com.ralsavia.paperlitcore.deviceid

/** Where the device id is kept on the device. */
interface DeviceIdRepository {
    val deviceId: String
    val legacyDeviceId: String
    fun hasAnyDeviceId(): Boolean
    fun hasDeviceIdFile(): Boolean
    /**
     * Reports whether the id was saved; saveDeviceIdToDefault reports nothing.
     */
    fun saveDeviceId(deviceId: String): Boolean
    fun saveDeviceIdToDefault(deviceId: String)
}
