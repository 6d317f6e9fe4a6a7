/*
 * Draws the upper part of a payment page into a fresh content stream. Depending on the background
 * type, it places a payment-information block, small fold marks and a logo. Positions are written
 * in millimetres and converted to PDF points with 72/25.4, and offsets from the data objects shift
 * the logo and text block from fixed start points. A custom logo is license-checked, read through
 * a shared content cache and embedded under a path-derived key, while the default logo is a
 * classpath resource loaded once.
 */
package li.netcat.proqr.rendering

import java.io.File
import java.util.ResourceBundle
import kotlin.math.absoluteValue

import li.netcat.catdoc.HorizontalAnchor
import li.netcat.catdoc.backend.CatPage
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.renderer.ImageRenderer
import li.netcat.catdoc.renderer.TextBlockRenderer
import li.netcat.catbase.readAllAndClose
import li.netcat.proqr.acquire.LicenseManager
import li.netcat.proqr.auto.process.FileContentCache
import li.netcat.proqr.util.FileException
import li.netcat.proqr.util.I18n

/**
 * Renders upper page part:
 * - folding aid
 * - payment instructions
 * - logo
 *
 * What is drawn depends on the background type.
 */
class UpperThirdRenderer (
    private val backgroundType: BackgroundType,
    private val logoData: LogoRenderingData,
    private val instructionsData: PaymentInstructionsData?,
    private val isDrawFoldingAid: Boolean)
{
    companion object {
        /**
         * Read on first use of the default logo and then kept, so every page embeds the same
         * bytes.
         */
        private val defaultLogo: ByteArray by lazy {
            this::class.java.getResourceAsStream("/LogoLetter.png").readAllAndClose()
        }
    }

    /**
     * One stream per call, closed by use even if a license or file error is thrown. EMPTY draws
     * whatever the flags allow, TEMPLATE only the instructions and TWO_ON_ONE only the logo; any
     * other type leaves the stream empty.
     */
    fun renderUpperPagePart(page: CatPage) {
        page.createContentStream().use { stream ->
            if (backgroundType == BackgroundType.EMPTY) {
                // Null instructions data is not equal to true, so nothing is drawn.
                if (instructionsData?.isDrawPaymentInfo == true) {
                    renderPaymentInstructions(stream, instructionsData)
                }
                if (isDrawFoldingAid) {
                    renderFoldLine(stream)
                }
                renderLogo(stream)
            } else if (backgroundType == BackgroundType.TEMPLATE) {
                if (instructionsData?.isDrawPaymentInfo == true) {
                    renderPaymentInstructions(stream, instructionsData)
                }
            } else if (backgroundType == BackgroundType.TWO_ON_ONE) {
                renderLogo(stream)
            }
        }
    }


    private fun renderLogo(stream: CatStream) {
        // The license check runs before the custom logo file is read or embedded.
        if (logoData.hasCustomLogo) {
            LicenseManager.checkLicense(I18n.getString("wrd_the_adjustment_of_the_logo"), logoData.paymentData)
            renderCustomLogo(stream)
        } else {
            renderDefaultLogo(stream)
        }
    }

    private fun renderCustomLogo(stream: CatStream) {
        val logoFile = logoData.logoFile
        // A custom-logo flag with no file draws no logo at all, not the default one.
        if (logoFile != null) {
            val logoBytes = getCustomLogo(this.logoData.fileContentCache, logoFile)
            // The key is the hash of the path string, so the same path always yields the same
            // image name.
            val image = stream.document.embedImage(logoBytes, logoFile.toString().hashCode().absoluteValue.toString())

            val imgRenderer = ImageRenderer(stream.document)

            imgRenderer.fixImageHeight = (this.logoData.height.toFloat() * 72f/25.4f)

            imgRenderer.anchor = ImageRenderer.Anchor.TOP_RIGHT
            // The top-right corner sits at 196 mm across and 283 mm up, about 555.6 and 802.2
            // points with zero offsets. A positive horizontal offset moves it right, and a
            // positive vertical offset moves it down.
            val x = (210 - 14) * 72f/25.4f + this.logoData.horizontal.toFloat() * 72f/25.4f
            val y = (297 - 14) * 72f/25.4f - this.logoData.vertical.toFloat() * 72f/25.4f

            imgRenderer.renderImage(stream, image, x, y)
        }
    }

    private fun getCustomLogo(fileContentCache: FileContentCache, logoFile: File): ByteArray =
        if (fileContentCache.hasEntry(logoFile)) {
            fileContentCache.getFileContent(logoFile)
        } else if (!logoFile.exists()) {
            throw FileException.formatted(I18n.getString("exc_can_not_find_logo_file"), logoFile)
        } else if (!logoFile.canRead()) {
            throw FileException.formatted(I18n.getString("exc_can_not_read_logo_file"), logoFile)
        } else {
            fileContentCache.getFileContent(logoFile)
        }

    private fun renderDefaultLogo(stream: CatStream) {
        val image = stream.document.embedImage(defaultLogo, "LogoLetter")
        val imgRenderer = ImageRenderer(stream.document)

        // 25.4 mm gives exactly 72 points.
        imgRenderer.fixImageHeight = 25.4f * 72f/25.4f
        imgRenderer.anchor = ImageRenderer.Anchor.TOP_RIGHT
        imgRenderer.renderImage(stream, image, 198.9f * 72f/25.4f, 285f * 72f/25.4f)
    }

    private fun renderFoldLine(stream: CatStream) {
        // 5/600 inch, which is 0.6 points.
        stream.setLineWidth(5f * 72f/600f)
        stream.setNoDashPattern()

        // Two 2 mm ticks at a height of 210 mm: one from 5 to 7 mm off the left edge and one from
        // 203 to 205 mm.
        stream.moveTo(5f * 72f/25.4f, 210f * 72f/25.4f)
        stream.lineTo(7f * 72f/25.4f, 210f * 72f/25.4f)
        stream.stroke()

        stream.moveTo(203f * 72f/25.4f, 210f * 72f/25.4f)
        stream.lineTo(205f * 72f/25.4f, 210f * 72f/25.4f)
        stream.stroke()
    }

    private fun renderPaymentInstructions(stream: CatStream, instructionsData: PaymentInstructionsData) {
        val document = stream.document

        val lineDist = 10 * 72f/25.4f
        val baseLineDist = 5.5f * 72f/25.4f
        val smallBaseLineDist = 4.1f * 72f/25.4f
        val leftBorder = 20 * 72f/25.4f
        val topBorder = 297 * 72f/25.4f - leftBorder
        val spaceBetweenText = 2 * 72f/25.4f

        val fontHeadline1 = document.createArialFont(11f, true)
        val fontHeadline2 = document.createArialFont(8f, true)
        val fontText = document.createArialFont(10f, false)

        // Labels follow the locale of the instructions data, but the BIC and IBAN labels below are
        // literal.
        val labelText = ResourceBundle.getBundle("ProQrTexts", instructionsData.locale)

        val typeSetter = TextBlockRenderer(document)
        val beneficiary = instructionsData.beneficiary

        typeSetter.font = fontHeadline1
        typeSetter.isTopAlign = true

        val posX = leftBorder + (instructionsData.paymentInfoAdjustHorizontal.toFloat() * 72f/25.4f)
        val posY = topBorder - (instructionsData.paymentInfoAdjustVertical.toFloat() * 72f/25.4f)

        typeSetter.addText(labelText.getString("wrd_payment_information"))
        typeSetter.render(stream, posX, posY)

        // Both columns start 10 mm below the headline's last baseline.
        val labelY = posY - (typeSetter.lastBaseLine + lineDist)
        typeSetter.clearText()

        typeSetter.font = fontHeadline2
        typeSetter.isBaseLineAlign = true
        typeSetter.fixedBaselineDistance = baseLineDist
        typeSetter.align = HorizontalAnchor.RIGHT

        // Each label added here must match a value added below in the same order and under the
        // same conditions, or labels and values drift apart row by row.
        if (instructionsData.bank.isNotEmpty()) {
            typeSetter.addText(labelText.getString("wrd_institute_"))
            if (instructionsData.bankAddrLine.isNotEmpty()) {
                // Reserves the 4.1 mm that the unlabelled bank address line takes in the value
                // column.
                typeSetter.moveBaseLine(smallBaseLineDist)
            }
        }

        if (instructionsData.bic.isNotEmpty()) {
            typeSetter.addText("BIC-SWIFT:")
        }

        typeSetter.addText("IBAN:")
        typeSetter.addText(labelText.getString("wrd_beneficiary_"))
        // For three beneficiary lines, the labels skip 2 × 4.1 = 8.2 mm, matching the two extra
        // value lines.
        val additionalBenefLines = instructionsData.beneficiary.size - 1
        if (additionalBenefLines > 0) {
            typeSetter.moveBaseLine(additionalBenefLines * smallBaseLineDist)
        }

        if (instructionsData.message.isNotEmpty()) {
            typeSetter.addText(labelText.getString("wrd_message_"))
        }
        if (instructionsData.amount.isNotEmpty()) {
            typeSetter.addText(labelText.getString("wrd_amount_"))
        }

        val width = typeSetter.currentWidth

        // Labels are right-aligned at this x, so the widest label starts exactly at posX.
        val nextLabelStart = posX + width
        typeSetter.render(stream, nextLabelStart, labelY)
        typeSetter.clearText()

        val dataPosition = nextLabelStart + spaceBetweenText

        typeSetter.font = fontText
        typeSetter.align = HorizontalAnchor.LEFT
        if (instructionsData.bank.isNotEmpty()) {
            typeSetter.addText(instructionsData.bank)
            if (instructionsData.bankAddrLine.isNotEmpty()) {
                // The tighter spacing applies only to the address line and is then reset, so the
                // next row keeps 5.5 mm.
                typeSetter.fixedBaselineDistance = smallBaseLineDist
                typeSetter.addText(instructionsData.bankAddrLine)
                typeSetter.fixedBaselineDistance = baseLineDist
            }
        }
        if (instructionsData.bic.isNotEmpty()) {
            typeSetter.addText(instructionsData.bic)
        }

        typeSetter.addText(instructionsData.iban)

        // An empty beneficiary list still adds an empty line, so the beneficiary label keeps its
        // row.
        typeSetter.addText(if (beneficiary.isNotEmpty()) { beneficiary[0] } else { "" })
        if (beneficiary.size > 1) {
            typeSetter.fixedBaselineDistance = smallBaseLineDist
            (1 .. beneficiary.size - 1).forEach {
                typeSetter.addText(beneficiary[it])
            }
            typeSetter.fixedBaselineDistance = baseLineDist
        }

        if (instructionsData.message.isNotEmpty()) {
            typeSetter.addText(instructionsData.message)
        }
        if (instructionsData.amount.isNotEmpty()) {
            typeSetter.addText(instructionsData.amount)
        }

        // Values start 2 mm right of the label column and sit 0.2 mm lower than the labels.
        typeSetter.render(stream, dataPosition, labelY - 0.2f * 72f/25.4f)
    }
}
