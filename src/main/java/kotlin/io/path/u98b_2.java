/*
 * Builds and returns, without throwing, a FileSystemException naming only the given file.
 */
package kotlin.io.path;

import java.nio.file.FileSystemException;

public final class u98b_2 {

    public static FileSystemException ᒜ(String file) {
        return new FileSystemException(file);
    }
}
