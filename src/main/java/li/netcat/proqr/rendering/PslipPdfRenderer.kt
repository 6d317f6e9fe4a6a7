package li.netcat.proqr.rendering

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import li.netcat.catbase.log.DefaultProgressLogger
import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.backend.CatDocBackend
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatPage
import li.netcat.proqr.acquire.LicenseManager
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.auto.process.FileContentCache
import li.netcat.proqr.settings.UserSettings
import li.netcat.proqr.util.FileException
import li.netcat.proqr.util.I18n
import li.netcat.swissqr.PaymentPartLayoutParameter
import li.netcat.swissqr.PaymentSlipRenderer
import li.netcat.swissqrmodel.SqrPaymentData

/**
 * Renders a payment slip as pdf file to a certain position in a pdf file.
 */
class PslipPdfRenderer(
    private val settings: UserSettings,
) {
    /**
     * The source pdf file (where the payment slip should be added to,
     * can be null if the payment slip should be the only content on the file)
     */
    var billSourcePdf: File? = null

    var outputFileHelper: UserSettingsOutputFileHelper = UserSettingsOutputFileHelper(settings)

    var progressLogger: ProgressLogger = DefaultProgressLogger()

    val logoCache = FileContentCache()

    /**
     * Renders the given payment data (and potentially contained payment instructions) into a payment slip in PDF format.
     *
     * If a source pdf is set, the payment slip is put on the configured page of that document
     * (or appended after its last page).
     */
    fun createPdf(paymentData: SqrPaymentData, params: PaymentPartLayoutParameter): File {
        // Every stream opened below is recorded in existingDocStreams, so the finally block closes
        // it even when a license check, a file check or rendering throws.
        var existingDocs: ExistingDocuments? = null
        val existingDocFile = billSourcePdf
        val existingDocStreams: MutableList<Closeable> = ArrayList()

        try {
            if (existingDocFile != null) {
                // The license is checked before the source file is opened, so a refused license
                // leaves no stream to close.
                LicenseManager.checkLicense(I18n.getString("wrd_the_printing_of_existing_document"), paymentData)

                if (existingDocFile.canRead()) {
                    val existingDocInput = FileInputStream(existingDocFile)
                    existingDocStreams.add(existingDocInput)

                    if (settings.printOnExistingMode == "append") {

                        if (settings.isCustomBackground) {
                            val templateFile = getCustomTemplateFile(settings)
                            if (templateFile != null) {
                                val templateInput = FileInputStream(templateFile)
                                existingDocStreams.add(templateInput)

                                // Int.MAX_VALUE as target page means "append after the last page";
                                // printQrBill maps it to an index equal to the page count. Only in
                                // append mode is a template passed on, and it is used for the
                                // appended page.
                                existingDocs = ExistingDocuments(existingDocInput, Int.MAX_VALUE, templateInput)
                            } else {
                                existingDocs = ExistingDocuments(existingDocInput, Int.MAX_VALUE, null)
                            }
                        } else {
                            existingDocs = ExistingDocuments(existingDocInput, Int.MAX_VALUE, null)
                        }

                    } else {
                        // A missing page setting falls back to page 1. Numbers are 1-based and
                        // negative values count from the end, for example -1 is the last page.
                        existingDocs = ExistingDocuments(existingDocInput, settings.printOnPageNumberValue?.toInt() ?: 1, null)
                    }
                } else {
                    throw FileException.formatted(I18n.getString("exc_can_not_read_pdf_file"), existingDocFile)
                }

            } else {
                // create a new pdf
                if (settings.isCustomBackground) {
                    LicenseManager.checkLicense(I18n.getString("wrd_the_definition_of_a_background"), paymentData)

                    val templateFile = getCustomTemplateFile(settings)
                    if (templateFile != null) {
                        val templateInput = FileInputStream(templateFile)
                        existingDocStreams.add(templateInput)

                        // With no source file, the template itself becomes the document, and the
                        // slip is drawn onto its first page.
                        existingDocs = ExistingDocuments(templateInput, 1, null)
                    }
                }
            }

            // use closes the source stream once rendering ends. The finally block closes it again,
            // and a second close of a FileInputStream has no further effect.
            val paymentSlipPdf: ByteArray = existingDocs?.existingDocInput?.use {
                printQrBill(paymentData, params, existingDocs)
            } ?: printQrBill(paymentData, params, null)

            // The output file is created only after rendering succeeded, so a failed render leaves
            // no partial file behind.
            val paymentSlipFile = outputFileHelper.getUniquePdfOutput(paymentData)
            FileOutputStream(paymentSlipFile).use { outStream ->
                outStream.write(paymentSlipPdf)
            }

            return paymentSlipFile
        } finally {
            // Close failures are swallowed so they cannot replace an exception already thrown or a
            // result already returned.
            for (stream in existingDocStreams) {
                closeQuietly(stream)
            }
        }
    }

    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            // ignore exception
        }
    }

    /**
     * Get the Custom Template File from the user settings or null if no custom template should be used.
     * Throws a FileException if the custom template file is defined but cannot be read.
     *
     * @param settings UserSettings
     * @return File or null
     */
    private fun getCustomTemplateFile(settings: UserSettings): File? {

        // Trimming makes a blank or whitespace-only setting mean "no template" rather than a path
        // that cannot be read.
        val customPdfBackground = settings.customBackgroundFile.trim()

        if (customPdfBackground.isNotEmpty()) {
            val templateFile = File(customPdfBackground)
            if (templateFile.canRead()) {
                return templateFile
            } else {
                throw FileException.formatted(I18n.getString("exc_can_not_read_background_file"), templateFile)
            }
        }
        return null
    }

    /**
     * Print the payment slip as pdf file.
     *
     * If existingDocs is not null, then the payment slip will be added to the target page of that document,
     * or to a page appended after the last page.
     *
     * @param paymentData        the payment information
     * @param params             rendering parameters
     * @param existingDocs        the target pdf file which should be enhanced with the payment slip, if it is null a new pdf file will be created
     * @return the payment slip as pdf bytes
     */
    private fun printQrBill(
        paymentData: SqrPaymentData,
        params: PaymentPartLayoutParameter,
        existingDocs: ExistingDocuments?,
    ): ByteArray {
        val backend = ProQrInstance.createPdfBackend()
        val pdfDocument: CatDocument = existingDocs?.existingDocInput?.use {
            backend.createDocument(it)
        } ?: backend.createDocument()

        // Initial capacity only; the buffer grows if the PDF is larger.
        val outStream = ByteArrayOutputStream(200_000)

        pdfDocument.use { doc ->

            val createPage: Boolean
            val page: CatPage

            // determine the correct site of the pdf document where the payment slip should be printed
            if (existingDocs == null) {
                createPage = true
                page = doc.appendPage()
            } else {
                val numberOfPages = doc.pageCount
                val targetPageNumber = existingDocs.targetPageNumber

                // Example with 5 pages: target 3 gives index 2, target 9 gives 4 (the last page),
                // -1 gives 4, -7 gives 0, 0 gives 0 and Int.MAX_VALUE gives 5 (append). An empty
                // document gives 0, which then appends.
                val pageIndex = when {
                    numberOfPages == 0 -> 0
                    targetPageNumber == Int.MAX_VALUE -> numberOfPages
                    targetPageNumber > 0 -> (targetPageNumber - 1).coerceAtMost(numberOfPages - 1)
                    targetPageNumber < 0 -> (numberOfPages + targetPageNumber).coerceAtLeast(0)
                    else -> 0
                }
                // An index past the last page appends a page, copied from the template if one was
                // given, otherwise blank.
                if (pageIndex >= numberOfPages) {
                    if (existingDocs.templateInput != null) {
                        page = appendTemplatePage(backend, doc, existingDocs.templateInput)
                        // A template page already carries content, so it is treated like an
                        // existing page: no upper part, and the slip clears its own background.
                        createPage = false
                    } else {
                        createPage = true
                        page = doc.appendPage()
                    }

                } else {
                    // If the documents already contains a page at that position, then don't
                    // create a new page. The page will be modified instead.
                    page = doc.getPageAt(pageIndex)
                    createPage = false
                }
            }

            // Customer info and the upper third are drawn only on blank new pages, never over
            // existing content.
            if (createPage) {
                if (settings.isDrawCustomerInfo) {
                    printCustomerInfo(page)
                }
                printUpperPagePart(paymentData, page)
            }
            // createPage is passed as isBlankPage, so on existing or template pages the slip area
            // is cleared before drawing.
            printPaymentSlip(paymentData, params, page, createPage)


            // Saving happens inside use, before the document is closed.
            doc.save(outStream)
        }
        return outStream.toByteArray()
    }

    private fun appendTemplatePage(backend: CatDocBackend, appendHere: CatDocument, template: InputStream): CatPage {
        val templateDocument = template.use { backend.createDocument(it) }
        templateDocument.use { templatePdf ->
            val pageAppender = appendHere.createPageAppender()
            // Only the first page of the template is copied.
            return pageAppender.appendPage(templatePdf.getPageAt(0))
        }
    }

    private fun printCustomerInfo(page: CatPage) {
        val customerInfoData = CustomerInfoData()
        CustomerInfoRenderer(customerInfoData).renderCustomerInfoToPage(page)
    }

    private fun printPaymentSlip(
        paymentData: SqrPaymentData,
        params: PaymentPartLayoutParameter,
        page: CatPage,
        isBlankPage: Boolean,
    ) {
        PaymentSlipRenderer(paymentData, params).apply {
            clearBackground = !isBlankPage
            renderPaymentSlipToPage(page)
        }

    }

    private fun printUpperPagePart(paymentData: SqrPaymentData, page: CatPage) {
        val paymentInfoData = getPaymentInstructionsData(settings, paymentData)
        val logoData = getLogoData(settings, paymentData)

        UpperThirdRenderer(BackgroundType.EMPTY, logoData, paymentInfoData, settings.isDrawFoldingAid).renderUpperPagePart(page)
    }

    private fun getPaymentInstructionsData(settings: UserSettings, paymentData: SqrPaymentData): PaymentInstructionsData {
        return PaymentInstructionsData.fromSqrPaymentData(paymentData,
            settings.isDrawPaymentInfo,
            settings.customPaymentInfoHorizontalValue,
            settings.customPaymentInfoVerticalValue)
    }

    private fun getLogoData(settings: UserSettings, paymentData: SqrPaymentData): LogoRenderingData {
        val logoData = LogoRenderingData(paymentData, logoCache)
        logoData.hasCustomLogo = settings.isCustomLogo

        val customLogoFileName = settings.customLogoFile
        // Mode "none" drops the logo file whatever path is set, and an empty path also means no
        // logo file.
        when (settings.customLogoMode) {
            "none" -> logoData.logoFile = null
            else -> logoData.logoFile = if (customLogoFileName.isNotEmpty()) File(customLogoFileName) else null
        }

        logoData.horizontal = settings.customLogoHorizontalValue
        logoData.vertical = settings.customLogoVerticalValue
        logoData.height = settings.customLogoHeightValue

        return logoData
    }

    /**
     * targetPageNumber is 1-based; negatives count from the end and Int.MAX_VALUE means append.
     * templateInput is only used when a page is appended.
     */
    class ExistingDocuments(val existingDocInput: InputStream, val targetPageNumber: Int, val templateInput: InputStream?)
}
