/*
 * Keeps the user's installed TrueType fonts as files in a folder under the application data
 * directory. It mirrors them in an observable list of FontRecord objects, which is filled from the
 * folder when the object is first used. New fonts go through addFont, which checks a file and
 * copies it in under a name made from the font's full name; deleteFont removes both the file and
 * the entry. Import and export move the folder's files through a zip under the same directory
 * prefix, and getFontSpec gives a stored font's bytes to the PDF renderer by name.
 */
package li.netcat.proqr.fonts

import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

import javafx.collections.FXCollections
import javafx.collections.ObservableList
import javafx.scene.control.Alert
import javafx.scene.control.ButtonType

import li.netcat.catbase.formatMsg
import li.netcat.catbase.readAllAndClose
import li.netcat.catdoc.pdfbox.PdfBoxBackend
import li.netcat.catdoc.renderer.entities.GlyphSpec
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.I18n

import org.apache.fontbox.ttf.NameRecord
import org.apache.fontbox.ttf.NamingTable
import org.apache.fontbox.ttf.TTFParser
import org.apache.fontbox.ttf.TrueTypeFont

object FontManager
{
    // Serves both as the folder name on disk and as the entry prefix inside import and export
    // zips, so hasFonts and the helper calls agree on it.
    private val fontDirName = "fonts"

    var fonts: ObservableList<FontRecord> = FXCollections.observableArrayList<FontRecord>()

    // Worked out again on each access, and creates the folder if it is missing, so callers can
    // write into it without checking first.
    private val fontFolder: File get()
    {
        val dataDir = EnvironmentUtils.appDataDir
        val folder = File(dataDir, fontDirName)
        if(!folder.exists()) folder.mkdirs()
        return folder
    }

    init
    {
        // Each file has its own try, so a file that FontRecord rejects is skipped and the
        // remaining files still load.
        for(file in fontFolder.listFiles() ?: emptyArray<File>())
        {
            try
            {
                val rec = FontRecord(file)
                fonts.add(rec)
            }
            catch (ex: Exception)
            {
            }
        }
    }

    fun addFont(fontFile: File): FontRecord?
    {
        val trueTypeFontParser: TTFParser = TTFParser(false)

        // Each failure below shows a blocking alert and returns null, so callers only need a null
        // check. The bytes are read once and reused for parsing, the trial embed and the final
        // copy.
        val bytes = try {
            FileInputStream(fontFile).readAllAndClose()
        }
        catch (ex: Exception)
        {
            this.showError(I18n.getString("err_can_not_read_font_file").formatMsg(fontFile.absolutePath))
            return null
        }

        val ttf: TrueTypeFont = try {
            trueTypeFontParser.parse(bytes.inputStream())
        }
        catch (ex: Exception)
        {
            this.showError(I18n.getString("err_can_not_load_font_file").formatMsg(fontFile.absolutePath))
            return null
        }

        if(!isEmbeddingPermitted(ttf))
        {
            this.showError(I18n.getString("err_embedding_not_permitted").formatMsg(fontFile.absolutePath))
            return null
        }

        // make sure catdoc can embed the font before accepting it
        try
        {
            PdfBoxBackend().createDocument().use { pdf ->
                val glyphSpec = pdf.embedGlyphs(bytes, ttf.name)
                pdf.createCustomFont(glyphSpec, 12f)
            }

        }
        catch (ex: Exception)
        {
            val msg = ex.message ?: "unknown"
            this.showError(I18n.getString("err_can_not_embed_font").formatMsg(fontFile.absolutePath, msg))
            return null
        }

        val fontNaming: NamingTable = ttf.naming
        val fontName = this.getFontName(fontNaming)
        // A second font whose full name maps to the same file name is rejected as already
        // existing, even if its bytes differ.
        val fontFolderFile = getFontDestFile(fontName)

        if(fontFolderFile.exists())
        {
            this.showError(I18n.getString("err_font_already_exists").formatMsg(fontName))
            return null
        }

        return this.addFontData(fontFolderFile, bytes)
    }

    private fun addFontData(destFile: File, data: ByteArray): FontRecord
    {
        // The file must be written before FontRecord reads it. Sorting by display name keeps the
        // list in order after each addition, for example adding 'Arial' to ['Courier'] gives
        // ['Arial', 'Courier'].
        destFile.outputStream().use {
            it.write(data)
        }

        val fontRec = FontRecord(destFile)

        fonts.add(fontRec)
        if(fonts.size > 1) fonts.sortBy { it.fontName.value }

        return fontRec
    }

    // full font name: Windows Unicode BMP record in US English first, then Macintosh, then any
    // full-name record
    private fun getFontName(fontNaming: NamingTable) : String
    {
        return fontNaming.getName(NameRecord.NAME_FULL_FONT_NAME, NameRecord.PLATFORM_WINDOWS, NameRecord.ENCODING_WINDOWS_UNICODE_BMP, NameRecord.LANGUAGE_WINDOWS_EN_US)
            ?: fontNaming.getName(NameRecord.NAME_FULL_FONT_NAME, NameRecord.PLATFORM_MACINTOSH, NameRecord.ENCODING_MACINTOSH_ROMAN, NameRecord.LANGUAGE_MACINTOSH_ENGLISH)
                ?: fontNaming.nameRecords.firstOrNull { it.nameId == NameRecord.NAME_FULL_FONT_NAME && it.string != null }?.string
                ?: "Unknown"
    }

    // showAndWait blocks until the user confirms, so addFont returns null only after the message
    // has been dismissed.
    private fun showError(errorTxt: String)
    {
        val alert = Alert(Alert.AlertType.INFORMATION, errorTxt, ButtonType.OK)
        alert.headerText = I18n.getString("wrd_error_installing_font_header")
        alert.showAndWait()
    }

    // fsType bits: 0x0002 restricted licence, 0x0200 bitmap embedding only
    private fun isEmbeddingPermitted(ttf: TrueTypeFont): Boolean
    {
        // A font without an OS/2 table is treated as embeddable. For example, fsType 0x0208 fails
        // the second test, while 0x0008 passes both and returns true.
        return ttf.getOS2Windows()?.let {
            it.fsType.toInt().let { fstype ->
            when
            {
                fstype and 0x0002 == 0x0002 -> false
                fstype and 0x0200 == 0x0200 -> false
                else -> true
            }
            }
        } ?: true
    }

    private fun getFontDestFile(name: String): File
    {
        val folder = fontFolder
        return File(folder, toFileText(name))
    }

    // Replaces each listed character, and every control character below space, with one
    // underscore, so the length stays the same, for example 'Foo: Bold/Italic' becomes 'Foo_
    // Bold_Italic'.
    private fun toFileText(text: String): String
    {
        return buildString {
            for(ch in text)
            {
                when(ch)
                {
                    '\\', '/', ':', '*', '?', '"', '<', '>', '|', '%', '~' -> append('_')

                    else ->
                    {
                        if(ch >= ' ') append(ch) else append('_')
                    }
                }
            }
        }
    }

    // Removes the file on disk and then the list entry, so listeners on fonts see the removal.
    fun deleteFont(font: FontRecord)
    {
        font.file.delete()
        fonts.remove(font)
    }

    // Returns the first font whose display name matches exactly, reading its file again on every
    // call, or null when no installed font has that name.
    fun getFontSpec(fontName: String): GlyphSpec?
    {
        for(f in fonts)
        {
            if(f.fontName.value == fontName)
            {
                return FileInputStream(f.file).readAllAndClose().let { GlyphSpec(it, fontName) }
            }
        }

        return null
    }

    fun hasFonts(zip: ZipFile): Boolean
    {
        // For example an entry named 'fonts/Foo' matches, while 'fontsX/Foo' does not because the
        // prefix includes the slash.
        val matchPrefix = fontDirName + '/'

        for(it in zip.entries())
        {
            if(it.name.startsWith(matchPrefix))
                return true
        }

        return false
    }

    fun exportFonts(zipOut: ZipOutputStream)
    {
        FontExportImportHelper().exportFonts(zipOut, fontFolder, fontDirName)
    }

    fun importFonts(zip: ZipFile)
    {
        FontExportImportHelper().importFonts(zip, fontDirName, ::onImport)
    }

    private fun onImport(name: String, data: ByteArray)
    {
        val destFile = getFontDestFile(name)
        // An incoming font whose mapped file name already exists is skipped without an alert,
        // unlike in addFont, so import never overwrites an installed font.
        if(destFile.exists()) return

        this.addFontData(destFile, data)
    }
}
