package li.netcat.proqr.help

import java.awt.Desktop
import java.io.File
import java.io.FileOutputStream
import java.net.URI
import java.nio.file.Files

import li.netcat.catbase.days
import li.netcat.catbasefx.thread.ExecuteOnThread
import li.netcat.proqr.net.AbstractClientService
import li.netcat.proqr.net.HttpSimpleService
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.LocalFileOpener

class UserManualDownloader
{
    // The service setting, when present, points the download at that server instead.
    val url = AbstractClientService.serviceUrlSetting?.let { "$it/Handbuch.pdf" } ?: "https://www.manual-download.example/Handbuch.pdf"

    fun downloadAndOpenUserManual()
    {
        val localFile = getLocalFile()
        val path = localFile.toPath()
        val oneDay = 1.days
        val currentTime = System.currentTimeMillis()
        val cacheTime = currentTime - oneDay

        // a local copy younger than one day is opened without downloading again
        if( localFile.exists() && Files.getLastModifiedTime( path ).toMillis() > cacheTime )
        {
            LocalFileOpener.openFile( localFile )
        }
        else
        {
            // The result callback runs on the UI thread, so the file write and the open happen
            // there.
            HttpSimpleService().apply {
                silentFail = false
                // On a failed download, an existing copy is opened even if older than a day;
                // otherwise the URL opens in the browser.
                exceptionCallback = { onLoadTrouble(it) }
                invokeBinary( url ) { pdfRaw ->
                    FileOutputStream( localFile ).use {
                        it.write( pdfRaw )
                    }
                    LocalFileOpener.openFile( localFile )
                }
            }
        }
    }

    private fun onLoadTrouble( th: Throwable )
    {
        val localFile = this.getLocalFile()
        if( localFile.exists() )
        {
            LocalFileOpener.openFile( localFile )
        }
        else
        {
            // Like the opener, off the FX thread: under GTK, Desktop waits for the FX thread's main loop.
            ExecuteOnThread { Desktop.getDesktop().browse( URI( url ) ) }
        }
    }

    private fun getLocalFile() : File
    {
        // The help folder is created on demand below the temp data folder.
        val helpDir = File( EnvironmentUtils.tmpDataDir, "help" )
        if( !helpDir.exists() )
        {
            helpDir.mkdirs()
        }
        return File( helpDir, "ProQR_Handbuch.pdf" )
    }
}
