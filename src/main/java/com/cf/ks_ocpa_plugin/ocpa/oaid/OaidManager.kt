/*
 * Fetches the OAID through MdidSdkHelper and caches it in SharedPrefs under key_oaid. requestOaid
 * first runs initCert, which once per instance registers a PEM certificate read from assets
 * through InitCert. With a valid cert it calls InitSdk. Only two return codes leave the callback
 * to the SDK; every other path hands a fresh IdSupplierImpl to the listener at once. Each callback
 * goes through onSupplierReady, which stores the OAID and runs the caller's closure.
 */
package com.cf.ks_ocpa_plugin.ocpa.oaid

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.bun.miitmdid.pojo.IdSupplierImpl
import com.cf.ks_ocpa_plugin.device.SharedPrefs
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Date

class OaidManager private constructor() {
    @Volatile
    private var initialized = false
    private var certValid = false
    private var certExpiry: Date? = null

    val storedOaid: String?
        get() = SharedPrefs.getString("key_oaid","")

    /**
     * Joins lines with '\n' so the PEM keeps its line structure. A missing asset or a read failure
     * yields an empty string, which parseCertExpiry turns into null.
     */
    private fun readCertPem(context: Context): String {
        return try {
            val fileName = "${context.packageName}.cert.pem"
            val inputStream: InputStream = context.assets.open(fileName)
            val reader = BufferedReader(InputStreamReader(inputStream))
            val sb = StringBuilder()
            var line: String? = null
            while (reader.readLine().also { line = it } != null) {
                sb.append(line).append('\n')
            }
            sb.toString()
        } catch (e: IOException) {
            ""
        }
    }

    private fun initCert(context: Context) {
        if (initialized) return
        synchronized(OaidManager::class) {
            if (!initialized) {
                initialized = true
                val certContent = readCertPem(context)
                certExpiry = parseCertExpiry(certContent)
                // Reset before the call so that a Throwable from InitCert leaves certValid false,
                // and requestOaid then skips InitSdk.
                certValid = false
                try {
                    certValid = MdidSdkHelper.InitCert(context, certContent)
                } catch (t: Throwable) {
                }
            }
        }
    }

    fun requestOaid(cxt: Context, closure: () -> Unit) {
        initCert(cxt)
        val impl = IdSupplierImpl()

        val listener = IIdentifierListener { idSupplier -> this.onSupplierReady(closure, idSupplier) }

        if (!certValid) {
            listener.onSupport(impl)
            return
        }

        // Stays -1 if InitSdk throws an Error, which lands in the else branch.
        var ret = -1
        try {
            ret = MdidSdkHelper.InitSdk(cxt, false, listener)
        } catch (error: Error) {
            error.printStackTrace()
        }

        // Only 1008610 and 1008614 wait for the SDK's own callback. Every other value calls the
        // listener now, so the closure runs before requestOaid returns.
        when (ret) {
            1008610, 1008614 -> {
            }

            1008611, 1008612, 1008613, 1008615, 1008616 -> {
                listener.onSupport(impl)
            }

            else -> {
                listener.onSupport(impl)
            }
        }
    }

    /**
     * A null supplier stores nothing and never runs the closure.
     */
    private fun onSupplierReady(closure: () -> Unit, idSupplier: IdSupplier?) {
        if (idSupplier != null) {
            val oaid = idSupplier.oaid
            SharedPrefs.putString("key_oaid", oaid)
            closure()
        }
    }

    fun loadNativeLib(closure: () -> Unit) {
        System.loadLibrary("msaoaidsec")
        closure()
    }

    companion object {
        @Volatile
        private var instance: OaidManager? = null

        fun getInstance(): OaidManager {
            if (instance == null) {
                synchronized(OaidManager::class.java) {
                    if (instance == null) {
                        instance = OaidManager()
                    }
                }
            }
            return instance!!
        }

        /**
         * Returns notAfter only when the PEM parses as X.509 and checkValidity passes at the
         * current time. Expired, not-yet-valid, empty or malformed input gives null.
         */
        private fun parseCertExpiry(certPem: String): Date? {
            return try {
                val certificateFactory = CertificateFactory.getInstance("X.509")
                val byteArrayInputStream = ByteArrayInputStream(certPem.toByteArray(Charsets.UTF_8))
                val certificate = certificateFactory.generateCertificate(byteArrayInputStream) as X509Certificate
                certificate.checkValidity()
                certificate.notAfter
            } catch (e: Exception) {
                null
            }
        }
    }
}
