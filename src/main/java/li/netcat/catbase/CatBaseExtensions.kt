/*
 * Unit extensions convert mm, points and 600-dpi pixels to float points, and day or year counts to
 * milliseconds. Shared module-level SimpleDateFormat and DecimalFormat instances turn dates and
 * numbers into fixed text patterns, with Swiss-style apostrophe grouping and a dot as decimal
 * separator. String helpers format IBANs, references and phone numbers into blank-separated
 * groups, pad and crop text, and strip characters. Stream and file helpers copy bytes in
 * fixed-size chunks, and moveToDir chains makeUnique, moveTo and, when renaming fails, copyTo.
 */
package li.netcat.catbase

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.nio.charset.Charset
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.roundToLong
import kotlin.random.Random

const val PT_RESOLUTION = 72.0f
/**
 * Derived as 72 points per inch divided by 25.4 mm per inch.
 */
const val PT_PER_MM = 2.8346457f

/**
 * 10.mm gives about 28.35 points.
 */
val Int.mm: Float get() = this.toFloat() * PT_PER_MM
val Float.mm: Float get() = this * PT_PER_MM
val Double.mm: Float get() = this.toFloat() * PT_PER_MM

val Int.pt: Float get() = this.toFloat()
val Float.pt: Float get() = this
val Double.pt: Float get() = this.toFloat()

/**
 * A pixel at 600 dpi is 72/600 of a point, so 600.px600 is 72f, one inch.
 */
val Int.px600: Float get() = this.toFloat() * PT_RESOLUTION / 600f
val Float.px600: Float get() = this * PT_RESOLUTION / 600f
val Double.px600: Float get() = this.toFloat() * PT_RESOLUTION / 600f

/**
 * The receiver Int is multiplied by a Long, so the result is Long. A year is taken as 365 days and
 * a day as 86400000 ms, so 2.days is 172800000.
 */
val Int.years: Long get() = (1000L * 60L * 60L * 24L * 365L) * this
val Int.days: Long get() = (1000L * 60L * 60L * 24L) * this

// Date extensions
private val DATE_FORMAT_YYYY = SimpleDateFormat("yyyy")
private val DATE_FORMAT_YYYY_MM = SimpleDateFormat("yyyy_MM")
/**
 * Used only by yyyy_qq, to pick the quarter.
 */
private val DATE_FORMAT_MM = SimpleDateFormat("MM")
private val DATE_FORMAT_DMYYYY = SimpleDateFormat("d.M.yyyy")
private val DATE_FORMAT_DDMMYYYY = SimpleDateFormat("dd.MM.yyyy")
private val DATE_FORMAT_YYYYMMDD_HHMMSS = SimpleDateFormat("yyyyMMdd_HHmmss")
private val DATE_FORMAT_YYYY_MM_DD_HH_MM_SS = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
private val DATE_FORMAT_DD_MM_YYYY_HH_MM_SS = SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
private val DATE_FORMAT_EEEE_YYYY_MM_DD_HH_MM_SS = SimpleDateFormat("EEEE, yyyy.MM.dd HH:mm:ss")
private val DATE_FORMAT_EEEE_DD_MM_YYYY_HH_MM_SS = SimpleDateFormat("EEEE, dd.MM.yyyy HH:mm:ss")
private val DATE_FORMAT_HHMMSS = SimpleDateFormat("HH:mm:ss")

/**
 * The formatters use the default locale and time zone of the JVM at the moment they are created.
 */
val Date.dmyyyy: String get() = DATE_FORMAT_DMYYYY.format(this)
val Date.ddmmyyyy: String get() = DATE_FORMAT_DDMMYYYY.format(this)
val Date.yyyymmdd_hhmmss: String get() = DATE_FORMAT_YYYYMMDD_HHMMSS.format(this)
val Date.yyyy_mm_dd_hh_mm_ss: String get() = DATE_FORMAT_YYYY_MM_DD_HH_MM_SS.format(this)
val Date.dd_mm_yyyy_hh_mm_ss: String get() = DATE_FORMAT_DD_MM_YYYY_HH_MM_SS.format(this)
val Date.eeee_yyyy_mm_dd_hh_mm_ss: String get() = DATE_FORMAT_EEEE_YYYY_MM_DD_HH_MM_SS.format(this)
val Date.eeee_dd_mm_yyyy_hh_mm_ss: String get() = DATE_FORMAT_EEEE_DD_MM_YYYY_HH_MM_SS.format(this)
val Date.yyyy: String get() = DATE_FORMAT_YYYY.format(this)
val Date.yyyy_mm: String get() = DATE_FORMAT_YYYY_MM.format(this)
val Date.hh_mm_ss: String get() = DATE_FORMAT_HHMMSS.format(this)
/**
 * A date in May gives the year followed by "_Q2". MM always yields 01 to 12, so the else branch is
 * never reached.
 */
val Date.yyyy_qq: String get() {
    val y = DATE_FORMAT_YYYY.format(this)
    val m = DATE_FORMAT_MM.format(this)
    return y + "_" + when (m) {
        "01", "02", "03" -> "Q1"
        "04", "05", "06" -> "Q2"
        "07", "08", "09" -> "Q3"
        "10", "11", "12" -> "Q4"
        else -> throw IllegalStateException()
    }
}

/**
 * Whatever the locale supplies is replaced by a dot and an apostrophe, so DECIMAL_FORMAT_2 writes
 * 1234567.5 as "1'234'567.50".
 */
private val swissDecimalSymbols = DecimalFormatSymbols(Locales.SWITZERLAND_GERMAN).apply {
    decimalSeparator = '.'
    groupingSeparator = '\''
}

private val DECIMAL_FORMAT_0 = DecimalFormat("#,###,###,##0", swissDecimalSymbols)
private val DECIMAL_FORMAT_2 = DecimalFormat("#,###,###,##0.00", swissDecimalSymbols)
private val DECIMAL_FORMAT_4 = DecimalFormat("#,###,##0.0000", swissDecimalSymbols)

val Double.amount: String get() = DECIMAL_FORMAT_2.format(this)
fun Double.toAmountSwiss2(): String = DECIMAL_FORMAT_2.format(this)
fun Double.toAmountSwiss4(): String = DECIMAL_FORMAT_4.format(this)
fun Int.toAmountSwiss(): String = DECIMAL_FORMAT_0.format(this)
/**
 * An empty string gives 0, "1'234" gives 1234, and text that does not parse makes
 * DecimalFormat.parse throw. A fraction is cut off by toInt.
 */
fun String.parseAmountSwissToInt() : Int = if (this.isEmpty()) 0 else DECIMAL_FORMAT_0.parse(this).toInt()

fun InputStream.readAllAndClose(): ByteArray = use { this.readAllKeepOpen() }

/**
 * Reads 5000-byte chunks until read returns -1. The stream stays open, so closing it is up to the
 * caller.
 */
fun InputStream.readAllKeepOpen(): ByteArray {
    val bos = ByteArrayOutputStream()
    val buf = ByteArray(5000)
    var n = read(buf, 0, buf.size)
    while (n != -1) {
        bos.write(buf, 0, n)
        n = read(buf, 0, buf.size)
    }
    return bos.toByteArray()
}

/**
 * Groups are counted from the left. The test "> 4" keeps a full last group from getting a trailing
 * blank, so eight characters become "ABCD EFGH".
 */
fun String.toIbanWithSpaces(): String {
    val sb = StringBuilder()
    var i = 0
    while (this.length - i > 4) {
        sb.append(this.substring(i, i + 4))
        sb.append(" ")
        i += 4
    }
    sb.append(this.substring(i))
    return sb.toString()
}

fun String.toReferenceWithSpaces(): String {
    // Starting the counter at (5 - length % 5) % 5 aligns the groups of five from the right, so
    // only the first group can be short: "123456789012" becomes "12 34567 89012".
    var x = (5 - this.length % 5) % 5
    val sb = StringBuilder()
    for (c in this) {
        // A blank is added before each group start except the first character.
        if (x == 0) if (sb.isNotEmpty()) sb.append(" ")
        sb.append(c)
        x = (x + 1) % 5
    }
    return sb.toString()
}

/**
 * Characters 4 to 8 are read as a number, and 30000 to 31999 counts as a QR-IBAN. Non-digits there
 * make toInt throw NumberFormatException.
 */
fun String.isQRIban(): Boolean {
    if (this.length < 10) return false
    val code = this.substring(4, 9).toInt()
    return 30000 <= code && 31999 >= code
}

fun String.cropWithDots(maxLen: Int): String {
    if (this.length <= maxLen) return this
    // The total length stays maxLen, so "abcdefghij".cropWithDots(8) is "abcde...". For a limit of
    // five or less the text is cut without dots.
    if (maxLen > 5) return this.substring(0, maxLen - 3) + "..."
    return this.substring(0, maxLen)
}

/**
 * Only one leading occurrence of text is removed.
 */
fun String.trimStart(text: String): String = when {
    this.startsWith(text) -> this.substring(text.length)
    else -> this
}

/**
 * Mutates and returns the receiver so calls can be chained. The getter hands out a copy of the
 * symbols, so the setter is needed to apply the changes.
 */
fun DecimalFormat.swiss(): DecimalFormat {
    val symbols = decimalFormatSymbols
    symbols.groupingSeparator = '\''
    symbols.decimalSeparator = '.'
    decimalFormatSymbols = symbols
    return this
}

fun DecimalFormat.swissNoTicks(): DecimalFormat {
    val symbols = decimalFormatSymbols
    symbols.decimalSeparator = '.'
    decimalFormatSymbols = symbols
    return this
}

fun DecimalFormat.swissBlanks(): DecimalFormat {
    val symbols = decimalFormatSymbols
    symbols.groupingSeparator = ' '
    symbols.decimalSeparator = '.'
    decimalFormatSymbols = symbols
    return this
}

/**
 * Scales to twentieths, rounds to the nearest whole number, and scales back: 1.23 becomes 24.6,
 * then 25, then 1.25.
 */
fun Double.roundTo5Cent(): Double = (this * 20.0).roundToLong() / 20.0
fun Double.roundTo1Cent(): Double = (this * 100.0).roundToLong() / 100.0

/**
 * Tabs, CR and LF become blanks, and then every blank is removed, so trim only strips the
 * remaining control characters.
 */
fun String.trimAll(): String = this
    .replace('\u0009', ' ')
    .replace('\r', ' ')
    .replace('\n', ' ')
    .replace(" ", "")
    .trim()

fun String.trimNonDigits(): String {
    val sb = java.lang.StringBuilder(this.length)
    for (char in this) if (char in '0'..'9') {
        sb.append(char)
    }
    // When nothing was removed, the receiver itself is returned.
    if (sb.length == this.length) return this
    return sb.toString()
}

/**
 * "42".addLeadingZeroes(5) gives "00042". An empty string stays empty rather than becoming all
 * zeroes.
 */
fun String.addLeadingZeroes(totalDigits: Int): String {
    return when {
        (this.length >= totalDigits) -> this
        this.isEmpty() -> this
        else -> {
            StringBuilder(totalDigits).apply {
                for (i in 0 until totalDigits - this@addLeadingZeroes.length) append('0')
                for (c in this@addLeadingZeroes) append(c)
            }.toString()
        }
    }
}

fun String.formatAsPhone(): String = when {
    // formatWithBlanks(3, 2, 3, 2, 2) turns "+41791234567" into "+41 79 123 45 67".
    this.startsWith("+41") -> this.formatWithBlanks(3, 2, 3, 2, 2) // +41 xx xxx xx xx
    this.startsWith("+423") -> this.formatWithBlanks(4, 3, 2, 2) // +423 xxx xx xx
    else -> this
}

/**
 * A blank is inserted once args[k] characters of group k have been written, and only before a
 * following character, so no blank trails. After the last count, the remaining characters are
 * appended ungrouped.
 */
fun String.formatWithBlanks(vararg args: Int): String {
    val b = StringBuilder()
    var next = 0
    var counterOfCounts = 0
    for (c in this) {
        if (counterOfCounts < args.size && next == args[counterOfCounts]) {
            b.append(" ")
            next = 0
            ++counterOfCounts
        }
        b.append(c)
        ++next
    }
    return b.toString()
}

fun String.formatMsg(vararg args: Any?): String = MessageFormat.format(this, *args)

fun String.cutOffFileExtension() : String {
    val pos = this.lastIndexOf('.')
    // pos <= 0 leaves names like ".profile", or names without a dot, unchanged.
    if (pos <= 0) return this
    return this.substring(0, pos)
}

fun File.enumLines(charset: Charset, callback: (String) -> Unit) {
    BufferedReader(InputStreamReader(FileInputStream(this), charset)).use {
        // Lines are streamed to the callback one by one, and use closes the reader even if the
        // callback throws.
        it.lines().forEach { line -> if (line != null) callback(line) }
    }
}

/**
 * Returns the number of bytes copied, and neither stream is closed.
 */
fun InputStream.pumpTo(out: OutputStream) : Long {
    val buffer = ByteArray(8000)
    var bytesCopied: Long = 0
    while (true) {
        val bytesRead = this.read(buffer)
        if (bytesRead < 0) return bytesCopied
        out.write(buffer, 0, bytesRead)
        bytesCopied += bytesRead
    }
}

fun InputStream.pumpLongTo(out: OutputStream, totalSize: Long, progressCallback: ((Double) -> Unit)?) {
    var bytesCopied: Long = 0
    // Coercing to at least 1 keeps a totalSize of zero from dividing by zero. An understated
    // totalSize lets the fraction exceed 1.0 before the final call.
    val totalSizeDiv = totalSize.coerceAtLeast(1L).toDouble()
    val buffer = ByteArray(50000)
    progressCallback?.invoke(0.0)
    // Progress is reported at 0.0, then at most about every 330 ms, and finally at 1.0.
    var t = System.currentTimeMillis() + 330
    while (true) {
        val bytesRead = this.read(buffer)
        if (bytesRead < 0) break
        out.write(buffer, 0, bytesRead)
        bytesCopied += bytesRead
        val currTime = System.currentTimeMillis()
        if (currTime > t) {
            progressCallback?.invoke(bytesCopied / totalSizeDiv)
            t = currTime + 330
        }
    }
    progressCallback?.invoke(1.0)
}

fun File.copyTo(destFile: File) {
    FileInputStream(this).use { input ->
        FileOutputStream(destFile).use {
            input.pumpTo(it)
        }
    }
    // The modification time is copied after both streams are closed.
    destFile.setLastModified(this.lastModified())
}

// Inserts a timestamp (and a counter if still taken) before the file extension
fun File.makeUnique(): File {
    if (!this.exists()) return this
    val parent = this.parentFile
    var name = this.name
    val ts = "(" + Date().yyyymmdd_hhmmss + ")"
    val dotPos = name.lastIndexOf('.')
    // "a.pdf" becomes "a(TS).pdf", where TS is the timestamp. If that is taken too, a counter
    // follows the parenthesis: "a(TS)_1.pdf", then "a(TS)_2.pdf".
    name = when {
        dotPos >= 0 -> name.substring(0, dotPos) + ts + name.substring(dotPos)
        else -> name + ts
    }
    var destFile = File(parent, name)
    var i = 1
    while (destFile.exists()) {
        name = ts + "_" + (i++)
        name = when {
            dotPos >= 0 -> this.name.substring(0, dotPos) + name + this.name.substring(dotPos)
            else -> this.name + name
        }
        destFile = File(parent, name)
    }
    return destFile
}

fun File.moveToDir(destDir: File): File {
    if (!destDir.exists()) destDir.mkdirs()
    // Name clashes in destDir are resolved before the move, so an existing file is not
    // overwritten.
    val destFile = File(destDir, this.name).makeUnique()
    this.moveTo(destFile)
    return destFile
}

fun File.moveTo(destFile: File) {
    // File equality compares abstract paths, so two different paths to the same file are not
    // caught here.
    if (this == destFile) {
        // Do nothing
        return
    }
    // If renaming fails, the file is copied and then the source is deleted; a source that stays
    // is reported, so the file is not taken as moved.
    if (!this.renameTo(destFile)) {
        this.copyTo(destFile)
        val deleted = try {
            this.delete()
        } catch (ignored: Exception) { false }
        if (!deleted) throw IOException("$this was copied to $destFile but could not be deleted")
    }
}

fun File.canCreateFile(): Boolean {
    return try {
        // nextLong(Long.MAX_VALUE) is never negative, so the name never contains a minus sign.
        val fileName = "writetest_${Random.nextLong(Long.MAX_VALUE)}.txt"
        val file = File(this, fileName)
        file.outputStream().use {
            it.write('\u001E'.code)
        }
        file.delete()
        // Any failure to create, write or delete the probe file makes the result false.
        true
    } catch (e: java.lang.Exception) {
        false
    }
}
