/*
 * Operating system families told apart by EnvironmentVersions.osType; anything unrecognised is
 * OTHER.
 */
package li.netcat.catbase

enum class OsType {
    WINDOWS,
    MAC,
    OTHER
}
