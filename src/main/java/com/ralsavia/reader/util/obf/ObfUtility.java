package com.ralsavia.reader.util.obf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the product's hidden strings (the embedded credentials). This build has no decoder: the
 * shipped settings skip embedded credentials, and decoding fails.
 */
public class ObfUtility {

    public InputStream deobfuscate(InputStream key, InputStream data) throws IOException {
        // Every call throws, so callers always take their IOException path.
        throw new IOException("No decoder for hidden strings in this build");
    }

    /** The index of the key storage buffer sent with issue item requests: none here, 0. */
    public int getStorageBufferIndex() {
        // Every call returns 0.
        return 0;
    }
}
