/*
 * Stores and loads a device identifier in files under pplit/data on external storage. Values are
 * encrypted with DeviceIdCodec on write and decoded on read. Lookup prefers a file named after the
 * app package with the .xdat extension and falls back to deviceid.xdat. The older .dat files are
 * located the same way but returned without decoding. Only the save paths ask for the directory to
 * be created; reads and existence checks never create it.
 */
package com.ralsavia.paperlitcore.deviceid

import android.content.Context
import android.os.Environment
import com.ralsavia.paperlitcore.crypto.DeviceIdCodec
import com.ralsavia.reader.util.storage.FileStore
import com.ralsavia.reader.util.log.Logger
import java.io.File
import java.io.IOException

/**
 * Abstracción sobre acceso a ficheros para lectura/escritura del deviceId.
 * Los ficheros se almacenan en una ruta del almacenamiento externo, y los datos se guardan cifrados.
 * También se leen los ficheros .dat antiguos.
 */
open class DeviceIdFileHelper(application: Context) : FileStore(application), DeviceIdRepository {
    private val context: Context = application

    /**
     * Lectura del deviceId, leyendo datos del fichero segun indique [deviceIdFile]
     */
    @get:Throws(IOException::class)
    override val deviceId: String
        get() {
            // The stored file holds encrypted text; a missing file makes readFile return null and
            // this line throws.
            val data = readFile(deviceIdFile)!!.toByteArray()
            return DeviceIdCodec.decode(data)
        }

    @get:Throws(IOException::class)
    override val legacyDeviceId: String
        get() {
            return readFile(getLegacyFile())
        }

    override fun hasAnyDeviceId(): Boolean {
        // True when either the new or the old file exists; it does not tell which one a later read
        // will use.
        return hasDeviceIdFile() || hasLegacyFile()
    }

    override fun hasDeviceIdFile(): Boolean {
        val deviceFile = deviceIdFile
        return deviceFile != null && deviceFile.exists()
    }

    open fun hasLegacyFile(): Boolean {
        val deviceFile = getLegacyFile()
        return deviceFile != null && deviceFile.exists()
    }

    open val deviceIdFile: File?
        get() {
            val packageFile = getPackageDataFile(false)

            // The package file is chosen only when it exists; otherwise the default file is
            // returned even if it is absent, which is why the has methods still call exists().
            return if (packageFile != null && packageFile.exists()) packageFile else getDefaultFile(false)
        }

    /**
     * Escritura del deviceId, usando el fichero de [getPackageDataFile]
     */
    override fun saveDeviceId(deviceId: String): Boolean {
        // Writes always go to the package-named file, creating the directory if needed; the result
        // is false when no directory is available.
        val file = getPackageDataFile(true)
        return if (file != null) {
            setDeviceId(file, deviceId)
        } else {
            false
        }
    }

    override fun saveDeviceIdToDefault(deviceId: String) {
        // The Boolean result of setDeviceId is not passed on here.
        setDeviceId(getDefaultFile(true), deviceId)
    }

    private fun getPackageDataFile(create: Boolean): File? {
        val packageName = context.packageName
        val fileName = packageName + ".xdat"

        return resolveFile(create, fileName)
    }

    open fun getDefaultFile(create: Boolean): File? {
        val fileName = "deviceid.xdat"

        return resolveFile(create, fileName)
    }

    private fun getLegacyFile(): File? {
        val packageFile = packageLegacyFile

        return if (packageFile == null || !packageFile.exists()) {
            legacyDeviceFile
        } else {
            packageFile
        }
    }

    private fun resolveFile(create: Boolean, fileName: String): File? {
        val dataDir = getDataDirectory(create)

        return if (dataDir != null) {
            File(dataDir, fileName)
        } else null
    }

    private fun getDataDirectory(create: Boolean): File? {
        // With create false, the File is returned whether or not the directory exists; existence
        // is checked later on the final file.
        val dataDir = File(Environment.getExternalStorageDirectory().toString() + "/pplit/data/")

        // mkdirs runs only when creation is requested and the directory is absent. A failed mkdirs
        // yields null, and the callers treat that as nowhere to save.
        if (!dataDir.exists() && create) {
            if (!dataDir.mkdirs()) {
                return null
            }
        }

        return dataDir
    }

    private val packageLegacyFile: File?
        get() {
            val packageName = context.packageName
            val fileName = packageName + ".dat"

            return resolveFile(false, fileName)
        }

    private val legacyDeviceFile: File?
        get() {
            val fileName = "deviceid.dat"

            return resolveFile(false, fileName)
        }

    /**
     * El deviceId se escribe cifrado
     */
    private fun setDeviceId(deviceIdFile: File?, deviceId: String): Boolean {
        if (deviceIdFile == null) {
            Logger.log("DeviceIdFileHelper - File to save null")
        }

        // The encrypted bytes are written as a String, and the deviceId getter turns that text
        // back into bytes before decoding.
        val data = DeviceIdCodec.encrypt(deviceId)
        val fileStore = FileStore(context)
        return fileStore.writeFile(String(data), deviceIdFile)
    }
}
