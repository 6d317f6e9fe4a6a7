/*
 * Plain holder grouping a list of bill files, a zip file and a FileParity list.
 */
package li.netcat.proqr.shared.deliver

import java.io.File

class PreparedDeliveryZip(
        val billFiles: List<File>,
        val zipFile: File,
        val parities: List<FileParity>)
