/*
 * Reads JVM system properties and derives runtime facts from them, each computed lazily on first
 * access: whether this is Java 8, the operating system family, where the application code was
 * loaded from, the working and Java home directories, and whether Java home lies in a package
 * folder.
 */
package li.netcat.catbase

object EnvironmentVersions {
    @Suppress("DEPRECATION")
    private val jvmVersion = System.getProperty("java.version") ?: ""

    /**
     * For example "1.8.0_292" counts as Java 8, while "11.0.2" does not.
     */
    val isJava8: Boolean by lazy { jvmVersion.startsWith("1.8.") }

    val osType: OsType by lazy {
        @Suppress("DEPRECATION")
        val name = System.getProperty("os.name").toUpperCase()
        // Windows is checked before Mac, so a name containing both maps to WINDOWS.
        when {
            name.contains("WIN") -> OsType.WINDOWS
            name.contains("MAC") -> OsType.MAC
            else -> OsType.OTHER
        }
    }

    fun isMac() = osType == OsType.MAC
    fun isWindows() = osType == OsType.WINDOWS

    val jarLocation: String by lazy {
        val applicationJarPath = EnvironmentVersions::class.java.protectionDomain?.codeSource?.location?.toString() ?: ""
        // "file:/C:/x" gives "C:/x" on Windows; elsewhere the path keeps its leading slash.
        applicationJarPath.trimStart(if (isWindows()) "file:/" else "file:")
    }

    val userDir: String by lazy {
        @Suppress("DEPRECATION")
        System.getProperties().getProperty("user.dir") ?: ""
    }

    val javaHome: String by lazy {
        @Suppress("DEPRECATION")
        System.getProperties().getProperty("java.home") ?: ""
    }

    // Detected by the package folder name within the Java home path
    val isMsixPackage: Boolean by lazy {
        javaHome.contains("\\NetCatAG.")
    }
}
