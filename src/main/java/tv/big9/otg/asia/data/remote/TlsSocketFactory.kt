/*
 * Builds an SSLContext from the platform's default X509 trust manager and delegates every socket
 * call to that context's factory. Each socket the delegate returns passes through enableTls, which
 * narrows its enabled protocols before the handshake. Cipher suites are reported from the delegate
 * unchanged. trustManager is public so that a client can pass a trust manager built the same way
 * alongside the factory.
 */
package tv.big9.otg.asia.data.remote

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

/**
 * Wraps the platform TLS socket factory and restricts every created socket to TLS 1.1 and 1.2.
 */
class TlsSocketFactory : SSLSocketFactory() {

    /**
     * Set once in init; every method below reads it.
     */
    private var delegate: SSLSocketFactory? = null

    init {
        val context = SSLContext.getInstance("TLS")
        // trustManager is a getter computed on each access, so calling it here in init is valid
        // even though it is declared below.
        context.init(null, arrayOf<TrustManager>(trustManager), null)
        this.delegate = context.socketFactory
    }

    /**
     * Each read builds a new manager from a fresh factory, so the one used in init and one read
     * later are separate objects with the same trusted CAs.
     */
    val trustManager: X509TrustManager
        get() = try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the platform's default trusted CAs.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // Exactly one X509 manager is expected. Anything else fails construction with
            // IllegalStateException.
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
            }
            trustManagers[0] as X509TrustManager
        } catch (e: GeneralSecurityException) {
            // Checked security failures are rethrown as an Error, so construction never throws
            // GeneralSecurityException.
            throw AssertionError()
        }

    /**
     * Only protocols are narrowed; these methods report the delegate's suites.
     */
    override fun getDefaultCipherSuites(): Array<String>? {
        return delegate?.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String>? {
        return delegate?.supportedCipherSuites
    }

    /**
     * Layers TLS over an already connected socket; with autoClose true, closing the TLS socket
     * also closes the underlying one.
     */
    @Throws(IOException::class)
    override fun createSocket(socket: Socket, host: String, port: Int, autoClose: Boolean): Socket? {
        return enableTls(delegate?.createSocket(socket, host, port, autoClose))
    }

    /**
     * These overloads connect at once. The protocols are set afterwards, which is still before the
     * handshake that starts on first I/O.
     */
    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket? {
        return enableTls(delegate?.createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int, localAddress: InetAddress, localPort: Int): Socket? {
        return enableTls(delegate?.createSocket(host, port, localAddress, localPort))
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket? {
        return enableTls(delegate?.createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket? {
        return enableTls(delegate?.createSocket(address, port, localAddress, localPort))
    }

    /**
     * setEnabledProtocols throws IllegalArgumentException for a name the socket does not support,
     * so on a platform lacking either version, socket creation fails.
     */
    private fun enableTls(socket: Socket?): Socket? {
        // Sockets that are not SSL pass through unchanged.
        if (socket != null && socket is SSLSocket) {
            // Only these two protocol versions are offered in the handshake. A server that
            // supports neither fails to connect.
            socket.enabledProtocols = arrayOf("TLSv1.1", "TLSv1.2")
        }

        return socket
    }
}
