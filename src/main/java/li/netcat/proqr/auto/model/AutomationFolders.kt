/*
 * Groups the three folders an automation works with: monitored, done and error.
 */
package li.netcat.proqr.auto.model

import java.io.File

class AutomationFolders(val monitoredFolder: File , val doneFolder: File , val errorFolder: File)
