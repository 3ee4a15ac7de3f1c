/* Stand-in for the PRDownloader library: why a download failed. */
package com.downloader;

/**
 * Unlike the library's Error, this one cannot tell a server failure from a connection failure.
 */
public final class Error {

    private final Exception cause;

    public Error(Exception cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "Download error: " + cause;
    }
}
