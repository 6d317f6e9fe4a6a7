/*
 * Resolves trimmed path strings to existing regular files and caches each found File under its
 * trimmed path. Missing paths return null and are not cached.
 */
package li.netcat.proqr.auto.process

import java.io.File

import li.netcat.catbase.log.ProgressLogger

class FileCollector(val progressLogger: ProgressLogger) {

	val map = mutableMapOf<String, File>()

	fun getFile(fileStr: String): File? {
		val path = fileStr.trim()
		var f: File? = map[path]

		if (f == null) {
			f = File(path)
			if (!f.exists() || !f.isFile) return null
			map[path] = f
		}

		return f
	}

}
