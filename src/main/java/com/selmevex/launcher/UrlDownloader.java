/*
 * Downloads the whole body of a URL into a byte array and returns null on an I/O failure. download
 * opens the connection with timeouts, copies the stream in 4096-byte chunks through copyStream
 * into an in-memory buffer, and closes both streams in finally through closeQuietly.
 */
package com.selmevex.launcher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class UrlDownloader { 
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        final byte[] buf = new byte[4096];
        int read;
        while((read = is.read(buf)) != -1)
            os.write(buf, 0, read);
    }
    
    /**
     * Close errors are ignored, so cleanup in finally cannot replace the returned result with an
     * exception.
     */
    private static void closeQuietly(Closeable c) {
        try {
            if(c != null)
                c.close();
        } catch(Exception e) {}
    }
    
    public static byte[] download(URL url) {
        InputStream is = null;
        OutputStream os = null;
        try {
            URLConnection urlc = url.openConnection();
            // The connection gets 5 s to connect and 10 s per read; a timeout surfaces as an
            // IOException and yields null.
            urlc.setConnectTimeout(5000);
            urlc.setReadTimeout(10000);
            is = new BufferedInputStream(urlc.getInputStream(), 4096);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            os = new BufferedOutputStream(baos, 4096);
            copyStream(is, os);
            // The flush is needed before toByteArray, because the buffered stream may still hold
            // up to 4096 bytes not yet written to baos.
            os.flush();
            return baos.toByteArray();
        } catch(IOException e) {
            // download failed, null is returned
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
        return null;
    }
}
