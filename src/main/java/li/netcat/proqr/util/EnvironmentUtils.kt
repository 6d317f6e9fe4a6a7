package li.netcat.proqr.util

import java.io.File
import javax.swing.filechooser.FileSystemView
import li.netcat.catbase.EnvironmentVersions
import li.netcat.catbase.OsType
import li.netcat.catbase.canCreateFile
import li.netcat.catbase.copyTo

/**
 * Everything related to OS, paths and filesystem
 */
object EnvironmentUtils {
    // App name
    var appName = "ProQR"

    // App data directory
    val appDataDir: File by lazy {
        // Any OS other than Windows, Linux included, gets the macOS layout. The value is fixed on
        // first access, so later changes to appName don't move it.
        if(EnvironmentVersions.osType == OsType.WINDOWS) {
            getAppDataDirWindows()
        } else {
            getAppDataDirMac()
        }
    }

    // Temporary data directory
    val tmpDataDir: File by lazy {
        if(EnvironmentVersions.osType == OsType.WINDOWS) {
            getTempDataDirWindows()
        } else {
            getTempDataDirMac()
        }
    }

    // User home document directory
    val userHomePromptDir: String by lazy {
        // Resolved once. canonicalPath can throw IOException, and that would surface on first
        // access.
        getUserHomePromptDirImpl().canonicalPath
    }

    // QR-bills subdirectory
    val qrBillsPromptDir: String by lazy {
        // The folder name is read from I18n on first access only, so a later locale change does
        // not rename it.
        File(getUserHomePromptDirImpl(), I18n.getString("various_qr_bill_folder")).canonicalPath
    }

    // Monitored folder subdirectory
    val monitoredFolderPromptDir: String by lazy {
        // The monitored, done and error folders all sit under getProQRPromptDirImpl().
        File(getProQRPromptDirImpl(), I18n.getString("various_proqr_input_folder")).canonicalPath
    }

    // Done folder subdirectory
    val doneFolderPromptDir: String by lazy {
        File(getProQRPromptDirImpl(), I18n.getString("various_proqr_archive_folder")).canonicalPath
    }

    // Error folder subdirectory
    val errorFolderPromptDir: String by lazy {
        File(getProQRPromptDirImpl(), I18n.getString("various_proqr_error_folder")).canonicalPath
    }

    /**
     * Ensure the folder exists and is writable.
     *
     * @throws IOException with reported error
     */
    fun ensureFolderIsWritable(outDir: File) {
        // The exists() check must come first: mkdirs() also returns false for a folder that
        // already exists.
        if(!outDir.exists() && !outDir.mkdirs()) {
            throw FileException.formatted(I18n.getString("exc_can_not_create_folder"), outDir)
        }

        // This also runs after a successful mkdirs(), because a newly created folder can still be
        // read-only.
        if(!outDir.canWrite()) {
            throw FileException.formatted(I18n.getString("exc_can_not_write_in_folder"), outDir)
        }
    }

    /**
     * Obtain temp data directory path for Windows
     *
     * @return Temp data directory path
     */
    internal fun getTempDataDirWindows(): File {
        val tmpDir = System.getProperty("java.io.tmpdir")
        return File(tmpDir, appName)
    }

    /**
     * Obtain data directory path for Windows
     *
     * @return Prefferences data directory path
     */
    internal fun getAppDataDirWindows(): File {
        // If APPDATA is unset, the data directory becomes appName under user.home.
        var appDataHome = System.getenv("APPDATA")
        if(appDataHome == null) {
            appDataHome = System.getProperty("user.home")
        }

        val appDataDir = File(appDataHome, appName)
        // An existing writable directory is used as it is, and the legacy copy is skipped.
        if(appDataDir.exists() && appDataDir.canWrite()) {
            return appDataDir
        }

        // Test directory write capability
        val appDataParent = appDataDir.parentFile
        if(appDataParent.exists() && appDataParent.canWrite()) {
            // Has rights to create directory
            if(appDataDir.mkdirs()) {
                // Creating the directory is not enough. The canCreateFile probe must also pass
                // before the directory is used.
                if(appDataDir.canCreateFile()) {
                    // Création de fichier réussie, le déplacer vers le répertoire de données appDataDir
                    // Appel facultatif, ne copiera rien si l'ancien répertoire temporaire n'est pas là.
                    maybeCopyLegacy(appDataDir)
                    // Reached only when the directory was just created, so the legacy temp data is
                    // migrated once.
                    return appDataDir
                }
                // Removes the directory just made so the next start retries. delete() only
                // succeeds if it is empty.
                appDataDir.delete()
            }
        }

        // Nothing worked, usr temp directory
        return getTempDataDirWindows()
    }

    /**
     * Copier le répertoire "Temp" existant si nécessaire.
     * Garde également la trace pour agir comme un déplacement en ne conservant que le nouveau fichier.
     */
    private fun maybeCopyLegacy(destDir: File) {
        // The source is the temp fallback returned when the data directory was not writable.
        val fromDir = getTempDataDirWindows()
        if(fromDir.exists() && fromDir.canRead()) {
            try {
                copyFolder(fromDir, destDir)
            } catch (e: Exception) {
                // Copy errors are only printed. The new data directory is still returned.
                e.printStackTrace()
            }
        }
    }

    /**
     * Déplace le contenu du dossier en ignorant les entrées exclues.
     * Recherchera et copiera les fichiers du répertoire racine, puis se répétera pour chaque sous-répertoire.
     * Les fichiers et dossiers cachés sont ignorés
     *
     * @param srcDir Source folder
     * @param destDir Destination folder
     */
    private fun copyFolder(srcDir: File, destDir: File) {
        // listFiles() returns null if srcDir is not a directory or cannot be read, and then
        // nothing is copied.
        val files = srcDir.listFiles()
        files?.forEach { file ->
            if(file != null) {
                val name = file.name
                if (!name.startsWith(".")) { // Ne pas copier les fichiers cachés
                    when {
                        // These names are skipped at every depth because the check also runs in
                        // the recursion. They stay in the source.
                        name == "qrBills" -> {
                            // Ne pas copier les factures QR
                        }
                        name == "licenseBills" -> {
                            // Ne pas copier la facture de licence
                        }
                        file.isDirectory -> {
                            // Un dossier, créer le réplique et continuer
                            val newDir = File(destDir, name)
                            newDir.mkdirs()
                            // After recursing, the source folder is deleted only if it is now
                            // empty. Skipped or hidden entries keep it.
                            copyFolder(file, newDir)
                            // Supprime le dossier source s'il est vide
                            file.delete()
                        }
                        file.isFile -> {
                            val toFile = File(destDir, name)
                            moveFile(file, toFile)
                        }
                    }
                }
            }
        }
    }

    private fun moveFile(src: File, dest: File) {
        // The source is deleted only after copyTo returns. The result of delete() is not checked.
        src.copyTo(dest)
        src.delete()
    }

    /**
     * Obtenir le chemin tmp data pour macOS.
     * Le même dossier que pour Windows
     *
     * @return Temp data directory path
     */
    internal fun getTempDataDirMac(): File {
        val tmpDir = System.getProperty("java.io.tmpdir")
        return File(tmpDir, appName)
    }

    /**
     * Obtenir le chemin du répertoire de données pour macOS.
     * Utilise le dossier Library => Application Support
     *
     * @return User data directory path
     */
    internal fun getAppDataDirMac(): File {
        // The path is built with "/" separators under user.home.
        val linkDir = System.getProperty("user.home") + "/Library/Application Support"
        return File(linkDir, appName)
    }

    internal fun getUserHomePromptDirImpl(): File {
        return if(EnvironmentVersions.osType == OsType.WINDOWS) {
            // Répertoire par défaut du système de fichiers Windows
            FileSystemView.getFileSystemView().defaultDirectory
        } else {
            File(System.getProperty("user.home"), "Documents")
        }
    }

    /**
     * Répertoire de données de l'application visant à retrouver partout facilement les données de l'utilisateur
     */
    internal fun getProQRPromptDirImpl(): File {
        // The literal "ProQR" is used, not appName, so changing appName does not move these
        // folders.
        return File(getUserHomePromptDirImpl(), "ProQR")
    }
}
