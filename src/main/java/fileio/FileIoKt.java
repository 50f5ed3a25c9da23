/*
 * Forwards three static helpers to the same-named methods of FileReadWrite, passing every argument
 * through unchanged, the int and Object ones included, and returning or throwing whatever those
 * calls do.
 */
package fileio;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

public final class FileIoKt extends FileIoBase {
    public static List readLines$default(File file, Charset charset, int i, Object obj) {
        return FileReadWrite.readLines$default(file, charset, i, obj);
    }

    public static String readText$default(File file, Charset charset, int i, Object obj) {
        return FileReadWrite.readText$default(file, charset, i, obj);
    }

    public static void writeText$default(File file, String str, Charset charset, int i, Object obj) throws IOException {
        FileReadWrite.writeText$default(file, str, charset, i, obj);
    }
}
