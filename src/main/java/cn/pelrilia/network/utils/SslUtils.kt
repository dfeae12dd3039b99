package cn.pelrilia.network.utils

import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SslUtils {

    /**
     * The platform's trust manager, trusting the system's certificate authorities.
     */
    val defaultTrustManager: X509TrustManager
        get() {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            return factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        }

    /**
     * Trust managers that trust only the X.509 certificates read from [streams]; null when none is
     * given. Each stream is closed after reading.
     */
    fun trustManagers(streams: Array<InputStream>): Array<TrustManager>? {
        if (streams.isEmpty()) {
            return null
        }
        val certificateFactory = CertificateFactory.getInstance("X.509")
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        keyStore.load(null, null)
        streams.forEachIndexed { index, stream ->
            stream.use { keyStore.setCertificateEntry("certificate$index", certificateFactory.generateCertificate(it)) }
        }
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(keyStore)
        return factory.trustManagers
    }
}
