package li.netcat.proqr.auto.process

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

import li.netcat.catbase.readAllAndClose

/**
 * Keeps at most maxSize file contents; the list runs from least to most recently used.
 */
class FileContentCache {

	private val contents = mutableListOf<Entry>()

	var maxSize = 5

	fun hasEntry(file: File): Boolean {
		return findEntry(file) != null
	}

	@Throws(FileNotFoundException::class)
	fun getFileContent(file: File): ByteArray {
		var e = findEntry(file)

		if (e == null) {
			val content = FileInputStream(file).readAllAndClose()
			val newEntry = Entry(file, content)
			//Check if we reached max size and need to remove the oldest entry
			if (contents.size >= maxSize) {
				// Index 0 is the least recently used entry.
				contents.removeAt(0)
			}
			contents.add(newEntry)
			return content
		} else {
			if (e != contents.last()) {
				//Move entry to the end of the list as most recently used
				contents.remove(e)
				contents.add(e)
			}
			return e.content
		}
	}

	private fun findEntry(file: File): Entry? {
		// Linear search using File equality, which compares path names, not file contents.
		contents.forEach { entry ->
			if (entry.file == file) return entry
		}
		return null
	}

	private class Entry(val file: File, val content: ByteArray)
}
