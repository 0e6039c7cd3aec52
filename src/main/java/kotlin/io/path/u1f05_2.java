/*
 * Builds and returns, without throwing, a FileSystemException from file, other-file and reason
 * strings.
 */
package kotlin.io.path;

import java.nio.file.FileSystemException;

public final class u1f05_2 {

    public static FileSystemException ᒜ(String file, String other, String reason) {
        return new FileSystemException(file, other, reason);
    }
}
