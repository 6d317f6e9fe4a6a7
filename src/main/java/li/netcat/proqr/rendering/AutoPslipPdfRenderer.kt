/*
 * Builds PDF files with Swiss QR payment slips from a table whose rows match one-to-one with a
 * list of payment data, choosing one of six layouts from settings.docCreation. The entry method
 * first runs a licence check for an optional feature. It then resolves the settings' templates
 * against each row into per-row lists: backgrounds, logos, payment instructions, page entities,
 * existing documents and output targets, logging every problem to the ProgressLogger. If any error
 * was logged it returns an empty list. Otherwise a print method loads or creates documents, draws
 * each row through printContentOnPage, saves to memory and writes files. The per-row lists are
 * read by row index, and the outputFileHelper flags are set per mode before any file name is
 * derived.
 */
package li.netcat.proqr.rendering

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import li.netcat.catbase.formatMsg
import li.netcat.catbase.readAllAndClose
import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.VerticalAnchor
import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatPage
import li.netcat.catdoc.renderer.entities.AbstractRenderEntity
import li.netcat.catdoc.renderer.entities.AlignmentSpec
import li.netcat.catdoc.renderer.entities.FontStyleSpec
import li.netcat.catdoc.renderer.entities.GlyphSpec
import li.netcat.catdoc.renderer.entities.RectangleSpec
import li.netcat.catdoc.renderer.entities.RenderEntityComparator
import li.netcat.catdoc.renderer.entities.TextRenderEntity
import li.netcat.cattab.CatTabData
import li.netcat.proqr.acquire.LicenseManager
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.auto.model.DocElementListDto
import li.netcat.proqr.auto.process.FileCollector
import li.netcat.proqr.auto.process.FileContentCache
import li.netcat.proqr.fonts.FontManager
import li.netcat.proqr.rendering.resolvers.AbstractRendererResolver
import li.netcat.proqr.rendering.resolvers.ColorStrings
import li.netcat.proqr.rendering.resolvers.ImageRendererResolver
import li.netcat.proqr.rendering.resolvers.InfoBoxRendererResolver
import li.netcat.proqr.rendering.resolvers.LineBundleRendererResolver
import li.netcat.proqr.rendering.resolvers.ResolveParameter
import li.netcat.proqr.rendering.resolvers.ResolverHelper
import li.netcat.proqr.rendering.resolvers.ShapeRendererResolver
import li.netcat.proqr.rendering.resolvers.TextRendererResolver
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.template.TemplateResolver
import li.netcat.swissqr.PaymentPartLayoutParameter
import li.netcat.swissqr.PaymentSlipRenderer
import li.netcat.swissqrmodel.SqrPaymentData

/**
 * Turns settings plus a table of payment rows into written PDF files. All validation problems go
 * to progressLogger, whose error state decides whether printing happens at all.
 */
class AutoPslipPdfRenderer(
    private val settings: AutoSettings,
    private val progressLogger: ProgressLogger,
) {
    /**
     * Shared naming helper: createBillsForList, getCustomFiles and writeSingleOfManyOutputFile set
     * its fields (totalPages, allInOneFile, isTwoOnOne, pageIndex, customStoreLocation,
     * customFileName) just before asking it for an output path, so the order of those assignments
     * matters.
     */
    val outputFileHelper = AutoSettingsOutputFileHelper(settings)

    /**
     * File content caches held per renderer instance, so they are shared by all rows and by
     * repeated calls. The logo cache goes into every LogoRenderingData. The background cache is
     * read by the each-on-new and each-append modes. The existing-documents cache is read by the
     * each-on-existing and each-append modes.
     */
    val logoCache = FileContentCache()
    val backgroundCache = FileContentCache()
    val existingDocumentsCache = FileContentCache()

    /**
     * Returns the files written, one per row in the "each" modes and a single file in the "all"
     * modes. It returns an empty list whenever configuration logged an error. Throws for an
     * autoType other than "table" and for an unknown docCreation value.
     */
    fun createBillsForList(
        table: CatTabData,
        paymentDataList: List<SqrPaymentData>,
        params: PaymentPartLayoutParameter,
    ): List<File> {
        // Only the first enabled feature in this chain is passed to the licence check. With both a
        // custom background and a custom logo enabled, only the background wording is used.
        if (settings.isCustomBackgroundPossible && settings.isCustomBackground) {
            LicenseManager.checkLicenseForList(
                I18n.getString("wrd_the_definition_of_a_background"),
                paymentDataList
            )
        } else if (settings.isCustomLogoPossible && settings.isCustomLogo) {
            LicenseManager.checkLicenseForList(
                I18n.getString("wrd_the_adjustment_of_the_logo"),
                paymentDataList
            )
        } else if (settings.isPrintOnExistingDoc) {
            LicenseManager.checkLicenseForList(
                I18n.getString("wrd_the_printing_of_existing_document"),
                paymentDataList
            )
        } else if (!settings.isDrawCreationNote) {
            LicenseManager.checkLicenseForList(
                I18n.getString("wrd_the_hiding_of_creation_note"),
                paymentDataList
            )
        }
        // Set before any naming call, so generated file names can take the total row count into
        // account.
        outputFileHelper.totalPages = paymentDataList.size
        // Only the "table" source passes; any other autoType throws IllegalStateException before
        // any configuration or output work happens.
        when (settings.autoType) {
            "table" -> {
            }
            else -> throw IllegalStateException()
        }
        val docCreation = settings.docCreation

        // Each branch sets the helper's output flags, gathers only the per-row lists its print
        // method needs, and aborts on logged errors before printing.
        val result = when (docCreation) {
            "eachOnExisting" -> {
                outputFileHelper.allInOneFile = false
                outputFileHelper.isTwoOnOne = false
                // true: a page template is resolved per row, so each existing document can name
                // the page that receives the slip.
                val existingDocumentConfig = getExistingDocumentConfig(table, settings, true)
                val logoConfigurations = getLogoConfigurations(table, paymentDataList, settings)
                val instructionConfigurations =
                    getInstructionConfigurations(table, paymentDataList, settings)
                val pageConfigurations =
                    getPageConfigurations(table, paymentDataList, settings)
                val customFiles =
                    getCustomFiles(table, paymentDataList, settings)
                val storeLocations =
                    getStoreLocations(table, settings)
                // Later getters usually stop at their own hasErrors check once an earlier one has
                // logged, so their lists can be shorter than the row count. This return keeps such
                // short lists away from the print methods, which index them by row.
                if (progressLogger.hasErrors()) {
                    return emptyList()
                }
                printEachOnExisting(
                    existingDocumentConfig,
                    logoConfigurations,
                    instructionConfigurations,
                    pageConfigurations,
                    paymentDataList,
                    params,
                    customFiles,
                    storeLocations
                )
            }
            "eachAppend" -> {
                outputFileHelper.allInOneFile = false
                outputFileHelper.isTwoOnOne = false
                // false: no page template, so every entry gets Integer.MAX_VALUE as page number.
                // printEachAppend only reads the file.
                val existingDocumentConfig = getExistingDocumentConfig(table, settings, false)
                val backgroundConfigurations = getBackgroundConfigurations(table, settings)
                val logoConfigurations = getLogoConfigurations(table, paymentDataList, settings)
                val instructionConfigurations =
                    getInstructionConfigurations(table, paymentDataList, settings)
                val pageConfigurations =
                    getPageConfigurations(table, paymentDataList, settings)
                val customFiles =
                    getCustomFiles(table, paymentDataList, settings)
                val storeLocations =
                    getStoreLocations(table, settings)
                if (progressLogger.hasErrors()) {
                    return emptyList()
                }
                printEachAppend(
                    existingDocumentConfig,
                    backgroundConfigurations,
                    logoConfigurations,
                    instructionConfigurations,
                    pageConfigurations,
                    paymentDataList,
                    params,
                    customFiles,
                    storeLocations
                )
            }
            "eachOnNew" -> {
                outputFileHelper.allInOneFile = false
                outputFileHelper.isTwoOnOne = false
                val backgroundConfigurations = getBackgroundConfigurations(table, settings)
                val logoConfigurations = getLogoConfigurations(table, paymentDataList, settings)
                val instructionConfigurations =
                    getInstructionConfigurations(table, paymentDataList, settings)
                val pageConfigurations =
                    getPageConfigurations(table, paymentDataList, settings)
                val customFiles =
                    getCustomFiles(table, paymentDataList, settings)
                val storeLocations =
                    getStoreLocations(table, settings)
                if (progressLogger.hasErrors()) {
                    return emptyList()
                }
                printEachOnNew(
                    backgroundConfigurations,
                    logoConfigurations,
                    instructionConfigurations,
                    pageConfigurations,
                    paymentDataList,
                    params,
                    customFiles,
                    storeLocations
                )
            }
            "allOnExisting" -> {
                outputFileHelper.allInOneFile = true
                outputFileHelper.isTwoOnOne = false
                // Always returns a File even when validation logged an error, so the hasErrors
                // check below is what stops a bad path.
                val existingSingleDocument = getExistingSingleDocument(settings)
                val pageNumberConfiguration =
                    getPageNumberConfiguration(table, paymentDataList, settings)
                val logoConfigurations = getLogoConfigurations(table, paymentDataList, settings)
                val instructionConfigurations =
                    getInstructionConfigurations(table, paymentDataList, settings)
                val pageConfigurations =
                    getPageConfigurations(table, paymentDataList, settings)
                if (progressLogger.hasErrors()) {
                    return emptyList()
                }
                printAllOnExisting(
                    existingSingleDocument,
                    pageNumberConfiguration,
                    logoConfigurations,
                    instructionConfigurations,
                    pageConfigurations,
                    paymentDataList,
                    params
                )
            }
            "allOnNew" -> {
                outputFileHelper.allInOneFile = true
                outputFileHelper.isTwoOnOne = false
                val backgroundConfigurations = getBackgroundConfigurations(table, settings)
                val logoConfigurations = getLogoConfigurations(table, paymentDataList, settings)
                val instructionConfigurations =
                    getInstructionConfigurations(table, paymentDataList, settings)
                val pageConfigurations =
                    getPageConfigurations(table, paymentDataList, settings)
                if (progressLogger.hasErrors()) {
                    return emptyList()
                }
                printAllOnNew(
                    backgroundConfigurations,
                    logoConfigurations,
                    instructionConfigurations,
                    pageConfigurations,
                    paymentDataList,
                    params
                )
            }
            "allCompact" -> {
                outputFileHelper.allInOneFile = true
                // Two slips share each page in this mode, which the naming helper is told through
                // isTwoOnOne.
                outputFileHelper.isTwoOnOne = true
                val logoConfigurations = getLogoConfigurations(table, paymentDataList, settings)
                if (progressLogger.hasErrors()) {
                    return emptyList()
                }
                // The compact layout needs only the logo configurations; backgrounds, instructions
                // and page entities are not built for it.
                printAllCompact(
                    settings.isDrawName,
                    logoConfigurations, paymentDataList, params
                )
            }
            else -> error("Corrupt configuration")
        }
        return result
    }

    /**
     * One existing document per row. pageNumber is Integer.MAX_VALUE when no page template was
     * requested, -1 when the page template resolved to an empty string, and otherwise the parsed
     * value, possibly negative.
     */
    class ExistingDocumentConfig(
        val file: File,
        val pageNumber: Int,
    )

    /**
     * Creates one PageRenderEntities per table row, then lets the two helpers fill in the payer
     * address and the free document elements. Entries stay at their defaults when a feature is off
     * or a helper stops early on an error.
     */
    private fun getPageConfigurations(
        table: CatTabData,
        paymentDataList: List<SqrPaymentData>,
        settings: AutoSettings,
    ): Array<PageRenderEntities> {
        /**
         * Sized by table.rowCount, while the print loops run over paymentDataList indices; both
         * counts are expected to be equal.
         */
        val count = table.rowCount
        val result = Array(count) { PageRenderEntities() }
        getAddressConfigurations(table, paymentDataList, settings, result)
        getRenderEntities(table, paymentDataList, settings, result)
        return result
    }

    /**
     * Validates the single target document in order: defined, exists, is a file, readable, ends in
     * .pdf. Only the first failing check is logged.
     */
    private fun getExistingSingleDocument(settings: AutoSettings): File {
        val existingStr = settings.existingSingleFile.trim()
        val existingFile = File(existingStr)
        if (existingStr.isEmpty()) {
            progressLogger.log(I18n.getString("err_existing_not_defined"), true)
        } else if (!existingFile.exists()) {
            progressLogger.log(
                I18n.getString("err_existing_does_not_exist").formatMsg(existingStr),
                true
            )
        } else if (!existingFile.isFile) {
            progressLogger.log(I18n.getString("err_existing_is_not_a_file").formatMsg(existingStr), true)
        } else if (!existingFile.canRead()) {
            progressLogger.log(I18n.getString("err_existing_can_not_read").formatMsg(existingStr), true)
        } else if (!existingFile.name.lowercase().endsWith(".pdf")) {
            progressLogger.log(I18n.getString("err_existing_can_not_read").formatMsg(existingStr), true)
        }
        return existingFile
    }

    /**
     * Resolves one existing document, and optionally one page number, per row. On the first row
     * with an empty path, a missing file, a non-PDF name or an unparsable page, it logs and
     * returns the rows gathered so far.
     */
    private fun getExistingDocumentConfig(
        table: CatTabData,
        settings: AutoSettings,
        isPageTemplateNeeded: Boolean
    ): List<ExistingDocumentConfig> {
        val result = mutableListOf<ExistingDocumentConfig>()
        // Resolvers are built once and applied to every row. The hasErrors check after them
        // catches anything logged so far, including during their construction.
        val templateResolver =
            TemplateResolver(settings.existingFiles, table.columnNames, table.isTableSource, progressLogger)
        val pageTemplateResolver =
            if (isPageTemplateNeeded) TemplateResolver(
                settings.pageNumber,
                table.columnNames,
                table.isTableSource,
                progressLogger
            ) else null
        if (progressLogger.hasErrors()) {
            return result
        }
        val fileCollector = FileCollector(progressLogger)

        for (rowIndex in 0 until table.rowCount) {
            val row = table.getRowAt(rowIndex)
            // The resolved path is trimmed, so a value made only of spaces counts as not defined.
            val existingStr = templateResolver.applyValues(row).trim()
            if (existingStr.isEmpty()) {
                progressLogger.log(
                    I18n.getString("err_existing_doc_not_defined").formatMsg(rowIndex + 1),
                    true
                )
                return result
            }
            // A null result from FileCollector is reported as a missing file for this 1-based row.
            val existingFile = fileCollector.getFile(existingStr)
            if (existingFile == null) {
                progressLogger.log(
                    I18n.getString("err_existing_file_missing")
                        .formatMsg(existingStr, rowIndex + 1), true
                )
                return result
            }
            // The .pdf suffix is checked on the resolved template text, case-insensitively.
            if (!existingStr.lowercase().endsWith(".pdf")) {
                progressLogger.log(
                    I18n.getString("err_no_pdf_document")
                        .formatMsg(existingStr, rowIndex + 1), true
                )
                return result
            }
            val pageStr = pageTemplateResolver?.applyValues(row)?.trim()
            // no page template: last page, empty page value: counted from the end
            val pageNumber = when {
                pageStr == null -> Integer.MAX_VALUE
                pageStr.isEmpty() -> -1
                else -> {
                    try {
                        pageStr.toInt()
                    } catch (e: Exception) {
                        progressLogger.log(I18n.getString("err_page_number").formatMsg(pageStr), true)
                        return result
                    }
                }
            }
            result.add(ExistingDocumentConfig(existingFile, pageNumber))
        }
        return result
    }


    /**
     * Returns one PaymentInstructionsData per row. When instructions are enabled, each row gets
     * its own object built from that row's payment data and resolved horizontal and vertical
     * positions. Otherwise one disabled object fills every slot.
     */
    private fun getInstructionConfigurations(
        table: CatTabData,
        paymentDataList: List<SqrPaymentData>, settings: AutoSettings,
    ): MutableList<PaymentInstructionsData> {
        val result = mutableListOf<PaymentInstructionsData>()
        if (settings.isPaymentInstructionsPossible && settings.isDrawPaymentInfo) {
            val horizontalTemplateResolver = TemplateResolver(
                settings.customPaymentInfoHorizontal,
                table.columnNames,
                table.isTableSource,
                progressLogger
            )
            val verticalTemplateResolver = TemplateResolver(
                settings.customPaymentInfoVertical,
                table.columnNames,
                table.isTableSource,
                progressLogger
            )
            if (progressLogger.hasErrors()) {
                return result
            }
            for (rowIndex in 0 until table.rowCount) {
                val paymentData = paymentDataList[rowIndex]
                val row = table.getRowAt(rowIndex)
                // A non-numeric position logs an error and yields 0.0. The following hasErrors
                // check then ends the method with only the earlier rows filled.
                val horizontal = resolveDouble(
                    horizontalTemplateResolver,
                    rowIndex,
                    row,
                    "err_invalid_horizontal_instructions_alignment"
                )
                val vertical = resolveDouble(
                    verticalTemplateResolver,
                    rowIndex,
                    row,
                    "err_invalid_vertical_instructions_alignment"
                )
                if (progressLogger.hasErrors()) {
                    return result
                }

                result.add(
                    PaymentInstructionsData.fromSqrPaymentData(
                        paymentData,
                        true,
                        horizontal,
                        vertical
                    )
                )
            }
        } else {
            // The same instance is added for every row, so changing one entry changes them all.
            val instruction = PaymentInstructionsData()
            instruction.isDrawPaymentInfo = false
            for (rowIndex in 0 until table.rowCount) {
                result.add(instruction)
            }
        }
        return result
    }

    /**
     * Fills addressParagraph for every row when payer addresses are enabled. The text is the
     * debtor address, placed by resolved position, width, font size, colour, alignment and line
     * spacing. On the first error it returns, leaving the remaining rows untouched.
     */
    private fun getAddressConfigurations(
        table: CatTabData,
        paymentDataList: List<SqrPaymentData>, settings: AutoSettings,
        result: Array<PageRenderEntities>
    ) {
        if (settings.isVariousInfosPossible && settings.isDrawPayerAddress) {
            val horizontalTemplateResolver =
                TemplateResolver(settings.payerAddressHorizontal, table.columnNames, table.isTableSource, progressLogger)
            val verticalTemplateResolver =
                TemplateResolver(settings.payerAddressVertical, table.columnNames, table.isTableSource, progressLogger)
            val widthTemplateResolver =
                TemplateResolver(settings.payerAddressWidth, table.columnNames, table.isTableSource, progressLogger)
            val fontSizeTemplateResolver =
                TemplateResolver(settings.payerAddressFontSize, table.columnNames, table.isTableSource, progressLogger)
            val fontColorTemplateResolver =
                TemplateResolver(settings.payerAddressFontColor, table.columnNames, table.isTableSource, progressLogger)
            val alignmentTemplateResolver =
                TemplateResolver(settings.payerAddressAlignment, table.columnNames, table.isTableSource, progressLogger)
            val lineSpaceTemplateResolver =
                TemplateResolver(settings.payerAddressLineSpace, table.columnNames, table.isTableSource, progressLogger)
            val isBold = settings.isPayerAddressBold
            val isItalic = settings.isPayerAddressItalic

            // A font spec is looked up only for the "custom" font type. An empty name gives null,
            // the same as a non-custom type, while an unknown name logs err_invalid_font_name.
            val font: GlyphSpec? = if (settings.payerFontType == "custom") {
                val fontName = settings.payerFontName
                if (fontName.isEmpty())
                    null
                else {
                    val spec = FontManager.getFontSpec(fontName)
                    if (spec == null)
                        progressLogger.log(I18n.getString("err_invalid_font_name").formatMsg(fontName), true)
                    spec
                }
            } else null
            if (progressLogger.hasErrors()) {
                return
            }
            val helper = ResolverHelper(progressLogger)

            for (rowIndex in 0 until table.rowCount) {
                val row = table.getRowAt(rowIndex)
                val horizontal = resolveDouble(horizontalTemplateResolver, rowIndex, row, "err_invalid_horizontal_address_alignment")
                val vertical = resolveDouble(verticalTemplateResolver, rowIndex, row, "err_invalid_vertical_address_alignment")
                val width = resolveDouble(widthTemplateResolver, rowIndex, row, "err_invalid_address_width")
                val fontSize = resolveDouble(fontSizeTemplateResolver, rowIndex, row, "err_invalid_address_font_size")
                // An empty colour template resolves to null and falls back to black. An invalid
                // colour is already logged and returned as black by resolveColor.
                val fontColor = resolveColor(fontColorTemplateResolver, rowIndex, row, "err_invalid_address_font_color")
                    ?: CatColor.BLACK
                // The ResolverHelper built above reads the alignment, with the same row and
                // error-key convention as the local resolve methods.
                val alignment =
                    helper.resolveHorizontalAlignment(alignmentTemplateResolver, rowIndex, row, "err_invalid_address_alignment")
                val lineSpace = resolveDouble(lineSpaceTemplateResolver, rowIndex, row, "err_invalid_address_line_space")
                if (progressLogger.hasErrors()) {
                    return
                }
                // The rectangle takes the resolved x, y and width with a height of 0.0. The
                // paragraph is anchored at its top edge below.
                val rect = RectangleSpec(horizontal, vertical, width, 0.0)
                val text = paymentDataList[rowIndex].debtorAddress.toAddressString3()
                val textStyle = FontStyleSpec(isBold, isItalic, fontSize, fontColor, font)
                val alignStyle = AlignmentSpec(alignment, VerticalAnchor.TOP)
                result[rowIndex].addressParagraph = TextRenderEntity(text, rect, textStyle, alignStyle, lineSpace)
            }
        }
    }

    /**
     * Parses the free-element blocks from settings.docBlocks as JSON. It creates one resolver for
     * each non-null sub-block, so a block with text and an image yields two resolvers. It then
     * resolves every resolver against every row, sorts each row's entities with
     * RenderEntityComparator and stores them in that row's PageRenderEntities.
     */
    private fun getRenderEntities(
        table: CatTabData,
        paymentDataList: List<SqrPaymentData>, settings: AutoSettings,
        result: Array<PageRenderEntities>
    ) {
        if (settings.isVariousInfosPossible && settings.isDrawFreetext) {
            val blockDtoList = DocElementListDto()
            blockDtoList.fromJson(settings.docBlocks)
            val blockList = blockDtoList.elements
            // No blocks configured: every row keeps its default render entities.
            if (blockList.isEmpty()) {
                return
            }
            val rendererList = ArrayList<AbstractRendererResolver>()
            for (blockDto in blockList) {
                val infoBoxBlock = blockDto.docInfoBox
                val txtBlock = blockDto.docText
                val imageBlock = blockDto.docImage
                val lineBundleBlock = blockDto.docLineBundle
                val shapeBlock = blockDto.docShape
                if (infoBoxBlock != null) {
                    rendererList.add(InfoBoxRendererResolver(blockDto, infoBoxBlock, table, progressLogger))
                }
                if (txtBlock != null) {
                    rendererList.add(TextRendererResolver(blockDto, txtBlock, table, progressLogger))
                }
                if (imageBlock != null) {
                    rendererList.add(ImageRendererResolver(blockDto, imageBlock, table, progressLogger))
                }
                if (lineBundleBlock != null) {
                    rendererList.add(LineBundleRendererResolver(blockDto, lineBundleBlock, table, progressLogger))
                }
                if (shapeBlock != null) {
                    rendererList.add(ShapeRendererResolver(blockDto, shapeBlock, table, progressLogger))
                }

            }
            if (progressLogger.hasErrors()) {
                return
            }
            for (rowIndex in 0 until table.rowCount) {
                val pageRelatedEntities = mutableListOf<AbstractRenderEntity>()
                val row = table.getRowAt(rowIndex)
                for (rendererIndex in rendererList.indices) {
                    val renderer = rendererList[rendererIndex]
                    // A null entity ends the whole method, so later rows keep their default
                    // entities. The resolver's list index is passed along with the row and row
                    // index.
                    val entity = renderer.resolveEntity(ResolveParameter(row, rowIndex, rendererIndex))
                        ?: return
                    pageRelatedEntities.add(entity)
                }
                // Sorting happens per row after all of that row's entities exist, so rendering
                // order follows the comparator rather than the block order in the JSON.
                pageRelatedEntities.sortWith(RenderEntityComparator())
                result[rowIndex].renderEntities = pageRelatedEntities

            }
        }
    }

    /**
     * Returns one background per row. With a custom background enabled, each row resolves to a
     * TEMPLATE with a file, and the method returns early on the first unresolvable file. Otherwise
     * one shared entry without a file fills every row: EMPTY when custom backgrounds are possible,
     * EXISTING when they are not.
     */
    private fun getBackgroundConfigurations(
        table: CatTabData,
        settings: AutoSettings
    ): MutableList<BackgroundConfiguration> {
        val result = mutableListOf<BackgroundConfiguration>()
        if (settings.isCustomBackgroundPossible && settings.isCustomBackground) {
            val templateResolver = TemplateResolver(
                settings.customBackgroundFile,
                table.columnNames,
                table.isTableSource,
                progressLogger
            )
            if (progressLogger.hasErrors()) {
                return result
            }
            val fileCollector = FileCollector(progressLogger)

            for (rowIndex in 0 until table.rowCount) {
                // Unlike the other path templates here, this value is passed to FileCollector
                // without trimming.
                val backgroundStr = templateResolver.applyValues(table.getRowAt(rowIndex))
                val backgroundFile = fileCollector.getFile(backgroundStr)
                if (backgroundFile == null) {
                    progressLogger.log(
                        I18n.getString("err_background_document")
                            .formatMsg(backgroundStr, rowIndex + 1), true
                    )
                    return result
                }
                result.add(
                    BackgroundConfiguration(
                        BackgroundType.TEMPLATE,
                        backgroundFile
                    )
                )
            }
        } else {
            // Both fallback entries carry a null file, so the print methods append a blank page.
            // They differ only in the backgroundType that printContentOnPage switches on.
            val config = if (settings.isCustomBackgroundPossible) BackgroundConfiguration(
                BackgroundType.EMPTY,
                null
            ) else BackgroundConfiguration(
                BackgroundType.EXISTING, null
            )
            for (rowIndex in 0 until table.rowCount) {
                result.add(config)
            }
        }
        return result
    }

    /**
     * Returns one LogoRenderingData per row, each bound to the shared logoCache. hasCustomLogo is
     * true only when custom logos are possible and enabled. In that case every row gets resolved
     * position and height plus an optional file, and the method returns early on the first error.
     */
    private fun getLogoConfigurations(
        table: CatTabData,
        paymentDataList: List<SqrPaymentData>,
        settings: AutoSettings
    ): MutableList<LogoRenderingData> {
        val result = mutableListOf<LogoRenderingData>()
        if (settings.isCustomLogoPossible && settings.isCustomLogo) {
            val logoTemplateResolver =
                TemplateResolver(settings.customLogoFile, table.columnNames, table.isTableSource, progressLogger)
            val horizontalTemplateResolver =
                TemplateResolver(settings.customLogoHorizontal, table.columnNames, table.isTableSource, progressLogger)
            val verticalTemplateResolver =
                TemplateResolver(settings.customLogoVertical, table.columnNames, table.isTableSource, progressLogger)
            val heightTemplateResolver =
                TemplateResolver(settings.customLogoHeight, table.columnNames, table.isTableSource, progressLogger)
            if (progressLogger.hasErrors()) {
                return result
            }
            val fileCollector = FileCollector(progressLogger)
            for (rowIndex in 0 until table.rowCount) {
                val paymentData = paymentDataList[rowIndex]
                val configuration = LogoRenderingData(paymentData, logoCache)
                // Mode "none" still marks the logo as custom but with no file, and skips resolving
                // position and height.
                if (settings.customLogoMode == "none") {
                    configuration.hasCustomLogo = true
                    configuration.logoFile = null
                } else {
                    configuration.hasCustomLogo = true
                    val row = table.getRowAt(rowIndex)
                    configuration.horizontal = resolveDouble(
                        horizontalTemplateResolver,
                        rowIndex,
                        row,
                        "err_invalid_horizontal_logo_alignment"
                    )
                    configuration.vertical = resolveDouble(
                        verticalTemplateResolver,
                        rowIndex,
                        row,
                        "err_invalid_vertical_logo_alignment"
                    )
                    configuration.height = resolveDouble(
                        heightTemplateResolver,
                        rowIndex,
                        row,
                        "err_invalid_height_logo_alignment"
                    )
                    if (progressLogger.hasErrors()) {
                        return result
                    }
                    // An empty resolved logo path is allowed and simply means no logo file for
                    // this row.
                    val logoStr = logoTemplateResolver.applyValues(row).trim()
                    if (logoStr.isEmpty()) {
                        configuration.logoFile = null
                    } else {
                        val logoFile = fileCollector.getFile(logoStr)
                        if (logoFile == null) {
                            progressLogger.log(
                                I18n.getString("err_logo_file")
                                    .formatMsg(logoStr, rowIndex + 1), true
                            )
                            return result
                        }
                        configuration.logoFile = logoFile
                    }
                }
                result.add(configuration)
            }
        } else {
            // Default path: every row renders without a custom logo.
            for (rowIndex in 0 until table.rowCount) {
                val paymentData = paymentDataList[rowIndex]
                val configuration = LogoRenderingData(paymentData, logoCache)
                configuration.hasCustomLogo = false
                result.add(configuration)
            }
        }
        return result
    }

    /**
     * Resolves a colour for one row. Empty input gives null so callers can pick a default. Input
     * matching ColorStrings.COLOR_REGEXP has its first character dropped and the rest parsed in
     * base 16, so a remainder of 00ff00 becomes 65280 as an opaque colour. Any other input logs
     * the error key with the raw text and 1-based row, and returns black.
     */
    fun resolveColor(
        resolver: TemplateResolver,
        rowIndex: Int,
        row: Array<String>,
        errorResource: String
    ): CatColor? {
        // Lower-casing before the match means upper- and lower-case hex digits are treated alike.
        val raw = resolver.applyValues(row).trim().lowercase()
        if (raw.isEmpty())
            return null
        if (ColorStrings.COLOR_REGEXP.matches(raw)) {
            val slicedInput = raw.substring(1)
            val col = slicedInput.toInt(16)
            return CatColor.opaque(col)
        }
        val errorFormat = I18n.getString(errorResource)
        progressLogger.log(errorFormat.formatMsg(raw, rowIndex + 1), true)
        return CatColor.BLACK
    }


    /**
     * Resolves and trims the template, then parses a Double. "1.5" gives 1.5, while "", "abc" or
     * any other parse failure logs errorResource with the raw text and 1-based row and returns
     * 0.0. Callers detect the failure through progressLogger, not through the return value.
     */
    private fun resolveDouble(
        resolver: TemplateResolver,
        rowIndex: Int,
        row: Array<String>,
        errorResource: String
    ): Double {
        val raw = resolver.applyValues(row).trim()
        return try {
            raw.toDouble()
        } catch (_: Exception) {
            val errorFormat = I18n.getString(errorResource)
            progressLogger.log(errorFormat.formatMsg(raw, rowIndex + 1), true)
            0.0
        }
    }

    /**
     * Parses a whole number that must be above zero. "4" gives 4. "0" or "-3" logs
     * errorResourceNotGtZero and returns 0. Non-numeric text logs errorResource and returns 0.
     * Both messages receive the raw text and the 1-based row.
     */
    private fun resolveStrictPositiveInt(
        resolver: TemplateResolver,
        rowIndex: Int,
        row: Array<String>,
        errorResource: String,
        errorResourceNotGtZero: String
    ): Int {
        val raw = resolver.applyValues(row).trim()
        return try {
            val res = raw.toInt()
            if (res <= 0) {
                val errorFormat = I18n.getString(errorResourceNotGtZero)
                progressLogger.log(errorFormat.formatMsg(raw, rowIndex + 1), true)
                0
            } else {
                res
            }
        } catch (_: Exception) {
            val errorFormat = I18n.getString(errorResource)
            progressLogger.log(errorFormat.formatMsg(raw, rowIndex + 1), true)
            0
        }
    }

    /**
     * Non-null only for multi-document output without custom file names. It then holds one trimmed
     * store location per row, which writeSingleOfManyOutputFile hands to the naming helper. It
     * returns an empty list if errors already exist after building the resolver.
     */
    private fun getStoreLocations(
        table: CatTabData,
        settings: AutoSettings
    ): List<String>? {
        if (settings.isMultiDocument && !settings.isCustomFileName) {

            val result: MutableList<String> = mutableListOf()
            val templateResolver = TemplateResolver(
                settings.storeLocation,
                table.columnNames,
                table.isTableSource,
                progressLogger
            )
            if (progressLogger.hasErrors()) {
                return result
            }
            for (index in 0 until table.rowCount) {
                val row = table.getRowAt(index)
                val storeStr = templateResolver.applyValues(row)
                result.add(storeStr.trim())
            }
            return result
        }
        return null
    }

    /**
     * Non-null only for multi-document output with custom file names. For each row it resolves
     * folder and name, checks for forbidden characters, duplicate targets, existing files and
     * uncreatable folders, and collects the target file. Problems are logged and the row still
     * continues; the method stops only once hasManyErrors reports true, so several problems can be
     * gathered in one run.
     */
    private fun getCustomFiles(
        table: CatTabData,
        paymentDataList: List<SqrPaymentData>,
        settings: AutoSettings
    ): List<File>? {
        if (settings.isMultiDocument && settings.isCustomFileName) {
            val result: MutableList<File> = mutableListOf()
            val storeLocationTemplateResolver =
                TemplateResolver(settings.storeLocation, table.columnNames, table.isTableSource, progressLogger)
            val fileNameTemplateResolver =
                TemplateResolver(settings.customFileName, table.columnNames, table.isTableSource, progressLogger)
            if (progressLogger.hasErrors()) {
                return result
            }
            val invalidCharacters = SetOfCharacters("\\/:*?\"<>|%")
            val fileRows = mutableMapOf<File, Int>()
            val folderSet: MutableSet<File> = mutableSetOf()
            for (index in 0 until table.rowCount) {
                val row = table.getRowAt(index)
                val storeStr = storeLocationTemplateResolver.applyValues(row).trim()
                val fileNameRaw = fileNameTemplateResolver.applyValues(row).trim()
                // Returns a character of the name that is in the forbidden set, or null when there
                // is none; a hit is logged but the row still produces a path.
                val invalidChar = invalidCharacters.getElementFrom(fileNameRaw)
                if (invalidChar != null) {
                    progressLogger.log(
                        I18n.getString("err_invalid_character_in_filename")
                            .formatMsg(
                                fileNameRaw,
                                index + 1,
                                invalidChar
                            ), true
                    )
                }
                if (progressLogger.hasManyErrors()) {
                    return result
                }
                // A trailing .pdf in any letter case is removed before the name reaches the
                // helper, so "Invoice.PDF" becomes "Invoice".
                val fileNameStr = if (fileNameRaw.lowercase().endsWith(".pdf"))
                    fileNameRaw.substring(0, fileNameRaw.length - 4)
                else
                    fileNameRaw
                // These three fields must be set before getDirectPdfListOutput, which derives the
                // path from them and the row's payment data.
                outputFileHelper.pageIndex = index
                outputFileHelper.customStoreLocation = storeStr
                outputFileHelper.customFileName = fileNameStr
                val outPath = outputFileHelper.getDirectPdfListOutput(paymentDataList[index])
                // fileRows maps each path to the last row that produced it. A duplicate is reported
                // with that row and the current row, both 1-based.
                val other = fileRows[outPath]
                if (other != null) {
                    progressLogger.log(
                        I18n.getString("err_duplicate_file")
                            .formatMsg(outPath, other + 1, index + 1), true
                    )
                }
                fileRows[outPath] = index
                // A target that already exists on disk is logged as an error for this row.
                if (outPath.exists()) {
                    progressLogger.log(
                        I18n.getString("err_target_file_exists")
                            .formatMsg(outPath, index + 1), true
                    )
                }
                // folderSet remembers folders that exist or were created, so each is checked once.
                // A folder whose creation failed is not stored, so later rows pointing there try
                // again and log again.
                val outFolder = outPath.parentFile
                if (!folderSet.contains(outFolder)) {
                    if (!outFolder.exists() || !outFolder.isDirectory) {
                        if (!outFolder.mkdirs()) {
                            progressLogger.log(
                                I18n.getString("err_can_not_create_output_folder")
                                    .formatMsg(outFolder, index + 1), true
                            )
                        } else
                            folderSet.add(outFolder)
                    } else
                        folderSet.add(outFolder)
                }
                if (progressLogger.hasManyErrors()) {
                    return result
                }

                result.add(outPath)
            }
            return result
        }
        return null
    }

    /**
     * Finds the largest page index and the first position holding it, since ties keep the earlier
     * position. [2, 0, 5, 5] gives maxPageNumber 5 and indexOfMaxPageNumber 2. An empty list
     * leaves both at -1.
     */
    class PageNumberConfiguration(val pageNumbers: List<Int>) {
        val maxPageNumber: Int
        val indexOfMaxPageNumber: Int

        init {
            var max = -1
            var index = -1
            var currIndex = 0
            pageNumbers.forEach {
                if (it > max) {
                    max = it
                    index = currIndex
                }
                currIndex++
            }
            maxPageNumber = max
            indexOfMaxPageNumber = index
        }
    }


    /**
     * Builds the 0-based target page for each row of the single existing document. Standard
     * dispatching maps row i to page i. Custom dispatching reads a 1-based page per row and
     * rejects a page requested twice. If neither flag is set the list stays empty, so
     * printAllOnExisting draws on no page.
     */
    private fun getPageNumberConfiguration(
        table: CatTabData,
        paymentDataList: List<SqrPaymentData>,
        settings: AutoSettings
    ): PageNumberConfiguration {
        val pageNumbers: MutableList<Int> = mutableListOf()
        val rowCount = table.rowCount
        if (settings.isStandardPageDispatching) {
            for (index in 0 until rowCount) {
                pageNumbers.add(index)
            }
        } else if (settings.isCustomPageDispatching) {
            val pageNumberTemplateResolver =
                TemplateResolver(settings.pageNumberTemplate, table.columnNames, table.isTableSource, progressLogger)
            val reverseMap = mutableMapOf<Int, Int>()
            for (requestPageIndex in 0 until rowCount) {
                val row = table.getRowAt(requestPageIndex)
                val requestPageNumber = resolveStrictPositiveInt(
                    pageNumberTemplateResolver,
                    requestPageIndex,
                    row,
                    "err_invalid_page_number",
                    "err_invalid_page_number_not_positive"
                )
                // Invalid numbers are collected until hasManyErrors; until then the loop keeps
                // going so more rows can be reported.
                if (progressLogger.hasManyErrors()) {
                    return PageNumberConfiguration(pageNumbers)
                }
                // Converts the 1-based request to an index: row value "3" targets page index 2.
                // reverseMap keeps the first row that claimed each index.
                val targetPageIndex = requestPageNumber - 1
                val prevRequestedPage = reverseMap[targetPageIndex]
                if (prevRequestedPage != null) {
                    progressLogger.log(
                        I18n.getString("err_non_unique_page").formatMsg(
                            prevRequestedPage + 1,
                            requestPageIndex + 1,
                            targetPageIndex + 1
                        ), true
                    )
                    return PageNumberConfiguration(pageNumbers)
                }
                reverseMap[targetPageIndex] = requestPageIndex
                pageNumbers.add(targetPageIndex)
            }
        }
        return PageNumberConfiguration(pageNumbers)
    }

    /**
     * For each row, creates a document from its background template, or a blank one, draws
     * everything on its first page, saves the PDF into memory and writes it to that row's file.
     * Returns the written files in row order.
     */
    private fun printEachOnNew(
        backgroundConfigs: MutableList<BackgroundConfiguration>,
        logoConfigurations: List<LogoRenderingData>,
        instructionConfigurations: MutableList<PaymentInstructionsData>,
        pageRenderEntities: Array<PageRenderEntities>,
        paymentDataList: List<SqrPaymentData>,
        params: PaymentPartLayoutParameter,
        customFiles: List<File>?,
        storeLocations: List<String>?
    ): MutableList<File> {
        val backend = ProQrInstance.createPdfBackend()
        val resultFiles = mutableListOf<File>()
        for (pageIndex in paymentDataList.indices) {
            val paymentData = paymentDataList[pageIndex]
            val background = backgroundConfigs[pageIndex]

            // Without a background file the new document gets one blank page. With one, the
            // template bytes come through backgroundCache.
            val document = if (background.file == null) {
                val result = backend.createDocument()
                result.appendPage()
                result
            } else {
                val template = backgroundCache.getFileContent(background.file)
                val result = backend.createDocument(ByteArrayInputStream(template))
                // A template with no pages gets a blank page so getPageAt(0) below has a target.
                if (result.pageCount == 0) {
                    result.appendPage()
                }
                result
            }

            val logoConfig = logoConfigurations[pageIndex]
            val instructionConfig = instructionConfigurations[pageIndex]
            val pageConfig = pageRenderEntities[pageIndex]

            // The initial buffer capacity is 200000 bytes; the stream grows beyond that as needed.
            val out: ByteArrayOutputStream = ByteArrayOutputStream(200000)

            // use closes the document after it has been saved into the buffer, before the file
            // write happens outside.
            document.use { doc ->
                val targetPage = doc.getPageAt(0)

                printContentOnPage(
                    targetPage, background.backgroundType, logoConfig,
                    instructionConfig, pageConfig, settings.isDrawCustomerInfo, settings.isDrawFoldingAid,
                    paymentData, params
                )
                doc.save(out)
            }

            val resultFile = writeSingleOfManyOutputFile(
                pageIndex,
                customFiles,
                storeLocations,
                paymentData,
                out
            )
            resultFiles.add(resultFile)
        }
        return resultFiles
    }

    /**
     * Writes one row's PDF bytes to disk. When custom files were precomputed, the row's entry is
     * used directly. Otherwise the helper receives the row's store location and index and supplies
     * a unique list-style path.
     */
    private fun writeSingleOfManyOutputFile(
        pageIndex: Int,
        customFiles: List<File>?,
        storeLocations: List<String>?,
        paymentData: SqrPaymentData,
        out: ByteArrayOutputStream
    ): File {
        val outFile = if (customFiles == null) {
            // storeLocations is null when no per-row locations were resolved, which sets the
            // helper's custom location to null.
            outputFileHelper.customStoreLocation = storeLocations?.get(pageIndex)
            outputFileHelper.pageIndex = pageIndex
            outputFileHelper.getUniquePdfListOutput(paymentData)
        } else {
            customFiles[pageIndex]
        }

        logProgress(outFile)
        FileOutputStream(outFile).use { fo ->
            fo.write(out.toByteArray())
        }
        return outFile
    }

    /**
     * Draws one row onto a page in fixed order: free elements and the address first, then the
     * upper part of the page, then the payment slip. Later steps draw after earlier ones. Customer
     * info is drawn only for an EMPTY background. The upper third is drawn for EMPTY and TEMPLATE
     * but not for EXISTING. pageConfig and instructionConfig may be null.
     */
    private fun printContentOnPage(
        page: CatPage,
        backgroundType: BackgroundType,
        logoConfig: LogoRenderingData,
        instructionConfig: PaymentInstructionsData?,
        pageConfig: PageRenderEntities?,
        drawCustomerInfo: Boolean,
        drawFoldingAid: Boolean,
        paymentData: SqrPaymentData,
        params: PaymentPartLayoutParameter
    ) {

        if (pageConfig != null) {
            val renderScissors = params.renderScissors
            // The ad flag is derived from whether the layout parameters carry ad text.
            val showAd = params.adText.isNotEmpty()
            pageConfig.renderToPage(
                page, renderScissors, showAd
            )
        }

        if (backgroundType == BackgroundType.EMPTY) {
            if (drawCustomerInfo) {
                val customerInfo = CustomerInfoData()
                val customerInfoRenderer = CustomerInfoRenderer(customerInfo)
                customerInfoRenderer.renderCustomerInfoToPage(page)
            }

            val upperPageRenderer = UpperThirdRenderer(
                backgroundType,
                logoConfig,
                instructionConfig,
                drawFoldingAid
            )
            upperPageRenderer.renderUpperPagePart(page)
        } else if (backgroundType == BackgroundType.TEMPLATE) {
            val upperPageRenderer = UpperThirdRenderer(
                backgroundType,
                logoConfig,
                instructionConfig,
                drawFoldingAid
            )
            upperPageRenderer.renderUpperPagePart(page)
        }

        val slipRenderer = PaymentSlipRenderer(paymentData, params)
        // The slip area is cleared on any page that already has content (template, existing or
        // compact page); only a fresh EMPTY page skips clearing.
        slipRenderer.clearBackground = backgroundType != BackgroundType.EMPTY
        slipRenderer.renderPaymentSlipToPage(page)
    }

    private fun logProgress(outFile: File) {
    }

    /**
     * For each row, loads that row's existing document and appends one page, either blank or a
     * copy of the background's first page. It draws the row on the new page, then writes the whole
     * document to the row's output file. The original files are only read.
     */
    private fun printEachAppend(
        existingFiles: List<ExistingDocumentConfig>,
        backgroundConfigs: List<BackgroundConfiguration>,
        logoConfigurations: List<LogoRenderingData>,
        instructionConfigurations: List<PaymentInstructionsData>,
        pageRenderEntities: Array<PageRenderEntities>,
        paymentDataList: List<SqrPaymentData>, params: PaymentPartLayoutParameter,
        customFiles: List<File>?,
        storeLocations: List<String>?
    ): List<File> {
        val result: MutableList<File> = mutableListOf()
        val backend = ProQrInstance.createPdfBackend()
        for (documentIndex in paymentDataList.indices) {
            val paymentData = paymentDataList[documentIndex]

            val existingFile = existingFiles[documentIndex].file
            // Bytes come through existingDocumentsCache, so rows naming the same file share one
            // cache entry.
            val original = existingDocumentsCache.getFileContent(existingFile)

            val outStream: ByteArrayOutputStream = ByteArrayOutputStream(200000)
            ByteArrayInputStream(original).use { originalStream ->
                val document = backend.createDocument(originalStream)
                document.use { doc ->
                    val backgroundConfig = backgroundConfigs[documentIndex]
                    val newPage = if (backgroundConfig.file == null) {
                        doc.appendPage()
                    } else {
                        val backgroundDocContents =
                            backgroundCache.getFileContent(backgroundConfig.file)
                        // The input stream is closed as soon as the background document object
                        // exists; backgroundDoc itself is closed after its first page has been
                        // appended.
                        val backgroundDoc = ByteArrayInputStream(backgroundDocContents).use {
                            backend.createDocument(it)
                        }
                        backgroundDoc.use { backgroundDoc ->
                            val originalBackgroundPage = backgroundDoc.getPageAt(0)
                            // The appender returns the page added to doc, which becomes the
                            // drawing target.
                            doc.createPageAppender().appendPage(originalBackgroundPage)
                        }
                    }
                    val logoConfig = logoConfigurations[documentIndex]
                    val instructionConfig = instructionConfigurations[documentIndex]
                    val pageConfig = pageRenderEntities[documentIndex]
                    printContentOnPage(
                        newPage, backgroundConfig.backgroundType,
                        logoConfig,
                        instructionConfig, pageConfig,
                        settings.isDrawCustomerInfo, settings.isDrawFoldingAid,
                        paymentData, params
                    )
                    // Saved inside both use blocks, so the document and the original stream are
                    // still open while it is written.
                    doc.save(outStream)
                }
            }
            val outFile = writeSingleOfManyOutputFile(
                documentIndex, customFiles, storeLocations, paymentData,
                outStream
            )
            result.add(outFile)
        }
        return result
    }

    /**
     * For each row, loads that row's existing document, picks one page by the configured page
     * number, draws the row there with the EXISTING background type, and writes the result to the
     * row's file.
     */
    private fun printEachOnExisting(
        existingFiles: List<ExistingDocumentConfig>,
        logoConfigurations: List<LogoRenderingData>,
        instructionConfigurations: List<PaymentInstructionsData>,
        pageRenderEntities: Array<PageRenderEntities>,
        paymentDataList: List<SqrPaymentData>,
        params: PaymentPartLayoutParameter,
        customFiles: List<File>?,
        storeLocations: List<String>?
    ): List<File> {
        val result: MutableList<File> = mutableListOf()
        val backend = ProQrInstance.createPdfBackend()
        for (documentIndex in paymentDataList.indices) {
            val paymentData = paymentDataList[documentIndex]

            val existingFile = existingFiles[documentIndex].file
            val pageNumber = existingFiles[documentIndex].pageNumber
            val original = existingDocumentsCache.getFileContent(existingFile)

            val outStream: ByteArrayOutputStream = ByteArrayOutputStream(200000)

            ByteArrayInputStream(original).use { originalStream ->
                backend.createDocument(originalStream).use { loadedDoc ->
                    if (loadedDoc.pageCount == 0) {
                        // A document without pages gets a blank one, so the index calculation
                        // below always has count of at least 1.
                        loadedDoc.appendPage()
                    }
                    val count = loadedDoc.pageCount
                    // positive: 1-based page, negative: counted from the end
                    val pageIndex = when {
                        // With count 5: 2 gives index 1, Integer.MAX_VALUE clamps to 4, -1 gives
                        // 4, -7 clamps to 0, and 0 falls to the else branch giving 0.
                        pageNumber > 0 -> (pageNumber - 1).coerceAtMost(count - 1)
                        pageNumber < 0 -> (count + pageNumber).coerceAtLeast(0)
                        else -> 0
                    }
                    val targetPage = loadedDoc.getPageAt(pageIndex)
                    val logoConfig = logoConfigurations[documentIndex]
                    val instructionConfig = instructionConfigurations[documentIndex]
                    val pageConfig = pageRenderEntities[documentIndex]
                    printContentOnPage(
                        targetPage, BackgroundType.EXISTING,
                        logoConfig,
                        instructionConfig, pageConfig,
                        settings.isDrawCustomerInfo, settings.isDrawFoldingAid, paymentData, params
                    )
                    loadedDoc.save(outStream)
                }
            }
            val outFile = writeSingleOfManyOutputFile(
                documentIndex, customFiles, storeLocations, paymentData,
                outStream
            )
            result.add(outFile)
        }
        return result
    }

    /**
     * Builds one document in two passes. The first appends exactly one page per background
     * configuration, so page i belongs to row i. The second draws each row onto its page. The
     * document is saved once and written as a single file.
     */
    private fun printAllOnNew(
        backgroundConfigs: List<BackgroundConfiguration>,
        logoConfigurations: List<LogoRenderingData>,
        instructionConfigurations: List<PaymentInstructionsData>,
        pageRenderEntities: Array<PageRenderEntities>,
        paymentDataList: List<SqrPaymentData>, params: PaymentPartLayoutParameter
    ): List<File> {
        val backend = ProQrInstance.createPdfBackend()

        val outStream: ByteArrayOutputStream = ByteArrayOutputStream(200000)
        backend
            .createDocument().use { document ->
                // page index of the first page created from each background file
                val firstPageOfBackground = mutableMapOf<File, Int>()
                for (backgroundConfiguration in backgroundConfigs) {
                    if (backgroundConfiguration.file == null) {
                        document.appendPage()
                    } else {
                        // A file seen before is not reloaded; the page built from it is copied
                        // instead. Backgrounds A, B, A give page 0 from A, page 1 from B and page
                        // 2 as a copy of page 0.
                        val last = firstPageOfBackground[backgroundConfiguration.file]
                        if (last != null) {
                            document.appendPageCopy(last)
                        } else {
                            // This mode reads the background file directly rather than through
                            // backgroundCache.
                            val content = FileInputStream(backgroundConfiguration.file).readAllAndClose()
                            ByteArrayInputStream(content).use { templateStream ->
                                backend.createDocument(templateStream).use { templateDocument ->
                                    if (templateDocument.pageCount > 0) {
                                        val templatePage = templateDocument.getPageAt(0)
                                        document.createPageAppender()
                                            .appendPage(templatePage)
                                    } else {
                                        document.appendPage()
                                    }
                                }
                            }
                            // Records the index of the page just appended, which is the last one.
                            firstPageOfBackground[backgroundConfiguration.file] = document.pageCount - 1
                        }
                    }
                }
                // Relies on the first pass having produced at least as many pages as there are
                // payment rows.
                paymentDataList.forEachIndexed { documentIndex, paymentData ->
                    val targetPage = document.getPageAt(documentIndex)
                    val logoConfig = logoConfigurations[documentIndex]
                    val backgroundConfig = backgroundConfigs[documentIndex]
                    val instructionConfig = instructionConfigurations[documentIndex]
                    val pageConfig = pageRenderEntities[documentIndex]

                    printContentOnPage(
                        targetPage, backgroundConfig.backgroundType,
                        logoConfig,
                        instructionConfig, pageConfig,
                        settings.isDrawCustomerInfo, settings.isDrawFoldingAid,
                        paymentData, params
                    )
                }
                document.save(outStream)
            }

        return listOf(
            writeSingleOutputFile(
                paymentDataList, outStream
            )
        )
    }

    /**
     * Loads the single existing document and draws each row onto the page chosen for it by
     * pageConfiguration. Every drawn page uses the EXISTING background type. The modified document
     * is written as one file.
     */
    private fun printAllOnExisting(
        existingFile: File,
        pageConfiguration: PageNumberConfiguration,
        logoConfigurations: List<LogoRenderingData>,
        instructionConfigurations: List<PaymentInstructionsData>,
        pageRenderEntities: Array<PageRenderEntities>,
        paymentDataList: List<SqrPaymentData>, params: PaymentPartLayoutParameter
    ): List<File> {
        val backend = ProQrInstance.createPdfBackend()
        val outStream: ByteArrayOutputStream = ByteArrayOutputStream(200000)
        val original = FileInputStream(existingFile).readAllAndClose()
        ByteArrayInputStream(original).use { originalStream ->
            backend.createDocument(originalStream).use { loadedDoc ->
                val count = loadedDoc.pageCount
                // maxPageNumber is 0-based: with 3 pages, a request for index 3 fails. The message
                // reports the 1-based row that asked for it, the 1-based page 4 and the count 3,
                // and the singular wording is chosen when the document has exactly one page.
                if (pageConfiguration.maxPageNumber >= count) {
                    val errorFormat = if (count == 1)
                        I18n.getString("err_too_few_pages_1")
                    else
                        I18n.getString("err_too_few_pages_n")
                    progressLogger.log(
                        errorFormat.formatMsg(
                            existingFile, pageConfiguration.indexOfMaxPageNumber + 1,
                            pageConfiguration.maxPageNumber + 1, count
                        ), true
                    )
                    // Returning from inside the inline use blocks still closes the loaded document
                    // and the stream, and no file is written.
                    return emptyList()
                }

                // The position in pageNumbers is the row index, so each row's logo, instructions,
                // payment data and entities go to its target page.
                pageConfiguration.pageNumbers.forEachIndexed() { index, pageNumber ->
                    val targetPage = loadedDoc.getPageAt(pageNumber)
                    val logoConfig = logoConfigurations[index]
                    val instructionConfig = instructionConfigurations[index]

                    val paymentData = paymentDataList[index]
                    val pageConfig = pageRenderEntities[index]
                    printContentOnPage(
                        targetPage, BackgroundType.EXISTING,
                        logoConfig,
                        instructionConfig, pageConfig,
                        settings.isDrawCustomerInfo, settings.isDrawFoldingAid,
                        paymentData, params
                    )

                }
                loadedDoc.save(outStream)
            }
        }
        return listOf(
            writeSingleOutputFile(
                paymentDataList, outStream
            )
        )
    }

    /**
     * Puts two payment slips on each new page and writes one file. Only the logo configuration of
     * the first row in each pair is used, and names are drawn when drawName is set.
     */
    private fun printAllCompact(
        drawName: Boolean,
        logoConfigurations: List<LogoRenderingData>, paymentDataList: List<SqrPaymentData>,
        params: PaymentPartLayoutParameter
    ): List<File> {
        val backend = ProQrInstance.createPdfBackend()
        // Rounds up: 5 rows give 3 pages, pairing rows (0,1), (2,3) and (4 alone).
        val pageCount = (paymentDataList.size + 1) / 2

        val outStream: ByteArrayOutputStream = ByteArrayOutputStream(200000)
        backend
            .createDocument()
            .use { document ->
                for (docIndex in 0 until pageCount) {
                    val conf = logoConfigurations[2 * docIndex]
                    val data1 = paymentDataList[2 * docIndex]
                    // The second slip is null on the last page when the row count is odd.
                    val data2 = if (2 * docIndex + 1 < paymentDataList.size) {
                        paymentDataList[2 * docIndex + 1]
                    } else {
                        null
                    }
                    val newPage = document.appendPage()
                    printTwoCodesToPage(newPage, conf, data1, data2, params, drawName)
                }
                document.save(outStream)
            }
        return listOf(writeSingleOutputFile(paymentDataList, outStream))
    }

    /**
     * Writes the combined PDF bytes to one file. A single-row run is named from that row's payment
     * data, and any other count gets the helper's list-style name.
     */
    private fun writeSingleOutputFile(
        paymentDataList: List<SqrPaymentData>,
        out: ByteArrayOutputStream
    ): File {

        val outFile = if (paymentDataList.size == 1) {
            outputFileHelper.getUniquePdfOutput(paymentDataList[0])
        } else {
            outputFileHelper.getUniquePdfListOutput()
        }

        logProgress(outFile)
        FileOutputStream(outFile).use { fo ->
            fo.write(out.toByteArray())
        }
        return outFile
    }

    /**
     * Renders one compact page. With two slips, the first goes to the upper position and the
     * second to the lower. A lone slip goes to the lower position. Debtor names are drawn when
     * enabled, then the upper page part with the TWO_ON_ONE type, no instructions and no folding
     * aid.
     */
    private fun printTwoCodesToPage(
        targetPage: CatPage,
        logoConfig: LogoRenderingData,
        paymentData1: SqrPaymentData,
        paymentData2: SqrPaymentData?,
        params: PaymentPartLayoutParameter,
        drawName: Boolean
    ) {
        if (paymentData2 != null) {
            printEcoPaymentSlip(paymentData1, params, targetPage, true)
            printEcoPaymentSlip(paymentData2, params, targetPage, false)
        } else {
            printEcoPaymentSlip(paymentData1, params, targetPage, false)
        }

        if (drawName) {
            val name1 = paymentData1.debtorAddress.name
            val name2 = paymentData2?.debtorAddress?.name
            printNames(name1, name2, targetPage)
        }
        val upperPageRenderer =
            UpperThirdRenderer(BackgroundType.TWO_ON_ONE, logoConfig, null, false)
        upperPageRenderer.renderUpperPagePart(targetPage)
    }

    /**
     * Renders one slip at the upper or lower position without clearing the background, so slips
     * and the upper part share the page.
     */
    private fun printEcoPaymentSlip(
        paymentData: SqrPaymentData, params: PaymentPartLayoutParameter,
        targetPage: CatPage, isUpper: Boolean
    ) {
        val slipRenderer = PaymentSlipRenderer(paymentData, params)
        slipRenderer.upper = isUpper
        slipRenderer.clearBackground = false
        slipRenderer.renderPaymentSlipToPage(targetPage)
    }

    /**
     * The second name is null when the page holds only one slip.
     */
    private fun printNames(name: String, name2: String?, page: CatPage) {
        DebtorNamesRenderer(name, name2).renderNames(page)
    }

    /**
     * Background choice for one row: file is non-null only for TEMPLATE entries built from a
     * resolved background file.
     */
    private class BackgroundConfiguration(
        val backgroundType: BackgroundType,
        val file: File?,
    )
}
