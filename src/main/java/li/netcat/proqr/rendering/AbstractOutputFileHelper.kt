/*
 * Works out where rendered bills are written and what the files are called. A caller sets the
 * flags and counters, then asks for a PDF, PNG or list output. Each request resolves the folder
 * through getOutputFolder, which takes the subclass's user-defined directory or the default, may
 * add a timestamped subfolder and checks that the folder is writable; createFileName then builds
 * the name. Subclasses steer the result only by overriding getUserDefinedOutputDir and
 * getUserDefinedFileName. timeStamp feeds both folder and file names, so one helper gives
 * consistent names for one run.
 */
package li.netcat.proqr.rendering

import java.io.File
import java.util.Date
import li.netcat.catbase.addLeadingZeroes
import li.netcat.catbase.yyyy
import li.netcat.catbase.yyyy_mm
import li.netcat.catbase.yyyy_qq
import li.netcat.catbase.yyyymmdd_hhmmss
import li.netcat.catbase.makeUnique
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.swissqrmodel.SqrPaymentData

abstract class AbstractOutputFileHelper {

    var isTwoOnOne = false
    var createSubDirectory: Boolean = false
    var allInOneFile = false
    var timeStamp: Date = Date()
    /**
     * -1 means unset: createFileName adds a page suffix only when pageIndex >= 0, and a total
     * suffix only when totalPages > 0.
     */
    var pageIndex = -1
    var totalPages = -1

    fun getDefaultOutputDir(): File =
        File(EnvironmentUtils.tmpDataDir, "qrBills")

    /**
     * Nests dated folders in the fixed order year, quarter, month, each named from timeStamp; with
     * all three set the path is base/yyyy/yyyy_qq/yyyy_mm, and an empty userDefinedDir starts from
     * the default folder.
     */
    fun getStoreLocation(
        userDefinedDir: String,
        year: Boolean,
        quarter: Boolean,
        month: Boolean
    ): File {
        var result = if (userDefinedDir.isEmpty()) {
            getDefaultOutputDir()
        } else {
            File(userDefinedDir)
        }

        if (year) {
            result = File(result, timeStamp.yyyy)
        }
        if (quarter) {
            result = File(result, timeStamp.yyyy_qq)
        }
        if (month) {
            result = File(result, timeStamp.yyyy_mm)
        }
        return result
    }

    /**
     * Outside all-in-one mode the name is the timestamp plus the total, so totalPages 12 gives
     * <timestamp>_[12]; in all-in-one mode it is empty.
     */
    private fun createSubDirName(): String =
        if (allInOneFile) {
            ""
        } else {
            val sb = StringBuilder()
            sb.append(timeStamp.yyyymmdd_hhmmss)
            sb.append("_[$totalPages]")
            sb.toString()
        }

    open fun getUserDefinedOutputDir(): File? = null

    open fun getUserDefinedFileName(): String? = null

    private fun getOutputFile(paymentData: SqrPaymentData?, extension: String, makeUnique: Boolean): File {
        val qrBillsFolder = getOutputFolder()
        val fileName = getUserDefinedFileName()
        val result = File(qrBillsFolder, createFileName(fileName, paymentData, extension))
        // Only the unique variants pass the candidate through makeUnique; the direct variant
        // returns the path as built, whether or not it exists.
        return if (makeUnique) {
            result.makeUnique()
        } else {
            result
        }
    }

    private fun getDirectPdfOutput(paymentData: SqrPaymentData?): File = getOutputFile(paymentData, ".pdf", false)

    fun getUniquePdfOutput(paymentData: SqrPaymentData?): File = getOutputFile(paymentData, ".pdf", true)

    fun getUniquePngOutput(paymentData: SqrPaymentData?): File = getOutputFile(paymentData, ".png", true)

    /**
     * Passes a newly constructed payment data object instead of null, so the name goes through the
     * payment-data branch of createFileName.
     */
    fun getUniquePdfListOutput(): File = getUniquePdfOutput(SqrPaymentData())

    fun getUniquePdfListOutput(paymentData: SqrPaymentData): File = getUniquePdfOutput(paymentData)

    fun getDirectPdfListOutput(paymentData: SqrPaymentData): File = getDirectPdfOutput(paymentData)

    protected fun createFileName(userDefinedFileName: String?, paymentData: SqrPaymentData?, extension: String): String {
        val sb = StringBuilder()
        // A user-defined name replaces the whole generated stem; only the extension is still
        // appended.
        if (userDefinedFileName != null) {
            sb.append(userDefinedFileName)
        } else {
            sb.append(timeStamp.yyyymmdd_hhmmss)
            // The per-page index applies outside all-in-one mode, so pageIndex 4 passes "5" to
            // addLeadingZeroes(3); in all-in-one mode, totalPages 12 gives [12].
            val index = if (pageIndex >= 0 && !allInOneFile) {
                (pageIndex + 1).toString().addLeadingZeroes(3)
            } else if (totalPages > 0 && allInOneFile) {
                "[$totalPages]"
            } else {
                ""
            }
            if (index.isNotEmpty()) {
                sb.append('_')
                sb.append(index)
            }
            if (paymentData != null) {
                if (paymentData.unstructuredMessage.isNotEmpty()) {
                    sb.append('_')
                    sb.append(paymentData.unstructuredMessage.toFileText())
                }
                if (paymentData.debtorAddress.name.isNotEmpty()) {
                    sb.append('_')
                    sb.append(paymentData.debtorAddress.name.toFileText())
                }
            }
        }
        sb.append(extension)
        return sb.toString()
    }

    /**
     * Replaces every character that is unsafe in file names, and every control character or space,
     * with an underscore; "A/B: x" becomes "A_B__x".
     */
    private fun String.toFileText(): String {
        val sb = StringBuilder()
        for (c in this) {
            when {
                c == '\\' -> sb.append('_')
                c == '/' -> sb.append('_')
                c == ':' -> sb.append('_')
                c == '*' -> sb.append('_')
                c == '?' -> sb.append('_')
                c == '"' -> sb.append('_')
                c == '<' -> sb.append('_')
                c == '>' -> sb.append('_')
                c == '|' -> sb.append('_')
                c == '%' -> sb.append('_')
                c == '~' -> sb.append('_')
                c <= ' ' -> sb.append('_')
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    fun getOutputFolder(): File {
        var qrBillsFolder: File = getUserDefinedOutputDir() ?: getDefaultOutputDir()
         if (createSubDirectory) {
             qrBillsFolder = File(qrBillsFolder, createSubDirName())
         }
       // Runs on every request after the subfolder is added, so the folder checked is the one the
       // file goes into.
       EnvironmentUtils.ensureFolderIsWritable(qrBillsFolder)
       return qrBillsFolder
    }
}
