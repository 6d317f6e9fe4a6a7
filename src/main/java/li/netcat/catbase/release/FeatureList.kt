/*
 * Collects features in insertion order. It exposes them as a read-only view and as their clean
 * texts joined by newlines, so "a" and "b" become "a\nb".
 */
package li.netcat.catbase.release

class FeatureList constructor() {

    private val mutableList = ArrayList<Feature>()

    val list: List<Feature>
        get() = mutableList

    fun addFeature(feature: Feature) {
        mutableList.add(feature)
    }

    val featureCount: Int
        get() {
            return mutableList.size
        }

    val listAsString: String
        get() {
            val builder = StringBuilder()
            for (feature in mutableList) {
                if (builder.isNotEmpty()) {
                    builder.append('\n')
                }
                builder.append(feature.cleanText)
            }

            return builder.toString()
        }

}
