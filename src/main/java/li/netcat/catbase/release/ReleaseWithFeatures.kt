/*
 * Collects the feature lines of one release, dropping lines that are empty, start with "--", are
 * shorter than three characters or have no space as their second character. It then sorts them
 * into highlight, midlight and lowlight FeatureLists by filters on Feature.
 */
package li.netcat.catbase.release

import li.netcat.catbase.OsType

class ReleaseWithFeatures(val releaseVersion: ReleaseVersion) {
    private val list = mutableListOf<Feature>()
    val features : List<Feature> = list

    fun addFeature(feature: String) {
        if (feature.isEmpty()) {
            return
        }
        if (feature.startsWith("--")) {
            return
        }
        if (feature.length < 3) {
            return
        }
        // Example: "* New export" is kept, while "*New" fails this check and "x" is already
        // dropped by the length check.
        if (feature[1] != ' ') {
            return
        }
        list += Feature(feature)
    }
    fun getHighlights(): FeatureList {
        return getFeatureList { it.isHighlight }
    }

    fun getMidlights(): FeatureList {
        return getFeatureList { !it.isHighlight && !it.isLowLight }
    }

    fun getLowlights(): FeatureList {
        return getFeatureList { it.isLowLight }
    }

    fun getFeatureList(filter: (Feature) -> Boolean): FeatureList {
        val list = FeatureList()
        this.list.forEach { if (filter(it)) list.addFeature(it) }
        return list
    }
    fun getHighlightsSince(os: OsType, version: ReleaseVersion, result: FeatureList) {
        // Only releases strictly newer than version contribute, so an equal version adds nothing.
        if (releaseVersion <= version) {
            return
        }
        this.list.forEach {
            if (it.isHighlight && it.isFeatureOfOs(os)) {
                result.addFeature(it)
            }
        }
    }
}
