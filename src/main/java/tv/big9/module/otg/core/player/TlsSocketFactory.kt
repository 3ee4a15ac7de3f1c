/*
 * Creates SSL sockets from a TLS SSLContext that trusts the platform's default certificate
 * authorities, and limits each SSLSocket to TLSv1.1 and TLSv1.2. The init block builds the
 * delegate factory once. Each createSocket overload forwards its arguments to the delegate and
 * then passes the result through enableTls. Cipher-suite queries go straight to the delegate.
 */
package tv.big9.module.otg.core.player

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.util.Arrays

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class TlsSocketFactory(): SSLSocketFactory() {

    /**
     * This is assigned in init before any other method can run, so the safe calls below reach a
     * real factory.
     */
    private var delegate: SSLSocketFactory? = null

    init {

        val sslContext = SSLContext.getInstance("TLS")
        // Null key managers mean no client certificate is offered, and a null SecureRandom selects
        // the default source.
        sslContext.init(null, arrayOf<TrustManager>(defaultTrustManager()), null)

        delegate = sslContext.socketFactory
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress?, port: Int): Socket? {
        return enableTls(delegate?.createSocket(address, port))
    }

    @Throws(IOException::class)
    override fun createSocket(host: String?, port: Int): Socket? {
        return enableTls(delegate?.createSocket(host, port))
    }

    /**
     * Layers TLS over an already connected socket, and autoClose decides whether closing the TLS
     * socket also closes the underlying one.
     */
    @Throws(IOException::class)
    override fun createSocket(
            socket: Socket?,
            host: String?,
            port: Int,
            autoClose: Boolean
    ): Socket? {
        return enableTls(delegate?.createSocket(socket, host, port, autoClose))
    }

    @Throws(IOException::class)
    override fun createSocket(
            host: String?,
            port: Int,
            localAddress: InetAddress?,
            localPort: Int
    ): Socket? {
        return enableTls(delegate?.createSocket(host, port, localAddress, localPort))
    }

    @Throws(IOException::class)
    override fun createSocket(
            address: InetAddress?,
            port: Int,
            localAddress: InetAddress?,
            localPort: Int
    ): Socket? {
        return enableTls(delegate?.createSocket(address, port, localAddress, localPort))
    }

    override fun getDefaultCipherSuites(): Array<String>? {
        return delegate?.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String>? {
        return delegate?.supportedCipherSuites
    }

    private fun enableTls(socket: Socket?): Socket? {
        // A null result, or a socket that is not an SSLSocket, is returned unchanged.
        if (socket is SSLSocket) {
            // This replaces the delegate's enabled list, so any other protocol is switched off; a
            // name the socket does not support makes this setter throw IllegalArgumentException.
            socket.enabledProtocols = arrayOf("TLSv1.1", "TLSv1.2")
        }
        return socket
    }

    fun defaultTrustManager() : X509TrustManager {
        try {
            val trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // The SSLContext is given only this one manager, so anything other than exactly one
            // X509TrustManager is rejected.
            if (trustManagers.size != 1
                    || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException("Unexpected default trust managers:"
                + Arrays.toString(trustManagers))
            }
            return trustManagers[0] as X509TrustManager
        } catch (e: GeneralSecurityException) {
            // Checked security failures, such as a missing algorithm, become an AssertionError
            // without a cause; the IllegalStateException above propagates unchanged.
            throw AssertionError()
        }
    }
}
