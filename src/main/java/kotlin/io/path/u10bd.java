/*
 * Builds and returns, without throwing, a FileSystemLoopException naming the given file.
 */
package kotlin.io.path;

import java.nio.file.FileSystemLoopException;

public final class u10bd {

    public static FileSystemLoopException ᒜ(String file) {
        return new FileSystemLoopException(file);
    }
}
