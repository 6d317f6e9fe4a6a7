/*
 * Parses release notes line by line. A line that begins with an x.y.z version and ends with a
 * dotted date starts a new release, and each following non-blank line becomes a feature of that
 * release. current holds the release being filled. It is flushed into releases when the next
 * header appears and once more after the last line, so releases keep file order. Lines before the
 * first header are dropped.
 */
package li.netcat.catbase.release

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringReader

import li.netcat.catbase.OsType

class ReleaseNotes
constructor(reader: Reader) {

    companion object {
        /**
         * Group 1 is the version at the start of the line. Group 2 is the trailing three-part
         * number that ReleaseVersion parses as year.month.day.
         */
        val REGEXP = Regex("^(\\d+\\.\\d+\\.\\d+).*?(\\d+\\.\\d+\\.\\d+)$")
    }

    // The stream is decoded as UTF-8.
    constructor(stream: InputStream) : this(InputStreamReader(stream, Charsets.UTF_8))

    constructor(releaseNotes: String) : this(StringReader(releaseNotes))


    private val allReleases = ArrayList<ReleaseWithFeatures>()
    val releases: List<ReleaseWithFeatures> = allReleases
    var latestVersion: ReleaseVersion? = null
        private set

    private var current: ReleaseWithFeatures? = null

    init {
        BufferedReader(reader).lines().forEach { this.addLine(it) }

        flushCurrent()
    }

    private fun addLine(line: String?) {
        if (line == null) {
            return
        }

        val trimmed = line.trim()
        if (trimmed.isEmpty()) {
            return
        }

        val result = REGEXP.find(trimmed)
        if (result != null) {
            val versionString = result.groupValues[1]
            val releaseDate = result.groupValues[2]

            flushCurrent()
            val version = ReleaseVersion(versionString, releaseDate)
            // Versions are compared by major, minor and patch only, so latestVersion is the
            // highest one even if the file is not sorted.
            if (latestVersion == null || latestVersion!!.compareTo(version) < 0) {
                latestVersion = version
            }
            current = ReleaseWithFeatures(version)

        } else {
            current?.addFeature(trimmed)
        }
    }

    private fun flushCurrent() {
        val release = current
        if (release != null) {
            current = null
            allReleases.add(release)
        }
    }

    // Hands one shared list to each release in file order, so all their contributions accumulate
    // in a single FeatureList.
    fun getHighlightsSince(os: OsType, version: ReleaseVersion): FeatureList {
        val list = FeatureList()
        for (f in allReleases) {
            f.getHighlightsSince(os, version, list)
        }
        return list
    }

}
