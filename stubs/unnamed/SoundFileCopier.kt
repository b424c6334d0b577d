// Stand-in for unnamed.SoundFileCopier (an outside media helper, not served): copies the picked media file to the
// sound path, where the player reads its audio.
package unnamed

import java.io.File

class SoundFileCopier {
    fun copy(srcPath: String?, format: String, dstPath: String): Boolean {
        val src = srcPath?.let(::File)?.takeIf { it.isFile } ?: return false
        src.copyTo(File(dstPath).apply { parentFile?.mkdirs() }, true)
        return true
    }
}
