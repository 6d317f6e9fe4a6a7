/*
 * A single shared PDF filter that matches files by the application/pdf type and the *.pdf pattern.
 */
package li.netcat.proqr.widgets

import li.netcat.proqr.util.I18n

object PdfFilter : AbstractFileFilter(I18n.getString("wrd_pdf_files"), listOf("application/pdf"), listOf("*.pdf"), false)
