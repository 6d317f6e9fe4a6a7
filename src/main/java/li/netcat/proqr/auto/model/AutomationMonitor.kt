/*
 * Wraps a DirectoryMonitor on the monitored folder. It forwards each detected file, together with
 * the folder set, to its Automation, and reports to the Automation when the monitored folder is
 * gone.
 */
package li.netcat.proqr.auto.model

import java.io.File

import li.netcat.catbasefx.monitor.DirectoryMonitor

class AutomationMonitor(val automation: Automation , val automationFolders: AutomationFolders)
{
    val monitor = DirectoryMonitor(automationFolders.monitoredFolder)

    fun start()
    {
        monitor.start(::onFileDetected , automation::onMonitoredFolderGone)
    }

    fun stop()
    {
        monitor.stop()
    }

    private fun onFileDetected(file : File)
    {
        automation.onFileDetected(file , automationFolders)
    }
}
