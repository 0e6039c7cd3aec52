/*
 * Builds and returns, without throwing, a NoSuchFileException from file, other-file and reason
 * strings.
 */
package kotlin.io.path;

import java.nio.file.NoSuchFileException;

public final class u1013 {

    public static NoSuchFileException ᒜ(String file, String other, String reason) {
        return new NoSuchFileException(file, other, reason);
    }
}
