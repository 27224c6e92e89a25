/*
 * One static helper that closes any Closeable and reports a failing close only as a printed stack
 * trace, never to the caller.
 */
package com.km.aquariumphotoframe.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtilities {

    /**
     * Closes the stream; a null stream or a failing close is ignored.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
