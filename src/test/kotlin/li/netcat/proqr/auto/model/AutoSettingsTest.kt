/*
 * Checks the automation settings model. A saved configuration must come back unchanged after the
 * manager reloads from the temporary home. The derived document, delivery and creditor flags must
 * follow the creation mode, the creditor source and the automation type. Document blocks must
 * survive being loaded into editor elements, cloned and stored back as JSON, and the older
 * text-block layout must be converted on load. The temporary home is set once for the class, so
 * records and accounts stored by one test stay in place for the others.
 */
package li.netcat.proqr.auto.model

import com.google.gson.JsonParser
import li.netcat.proqr.auto.model.AutoSettings.Companion.ALL_COMPACT
import li.netcat.proqr.auto.model.AutoSettings.Companion.ALL_ON_EXISTING
import li.netcat.proqr.auto.model.AutoSettings.Companion.ALL_ON_NEW
import li.netcat.proqr.auto.model.AutoSettings.Companion.EACH_APPEND
import li.netcat.proqr.auto.model.AutoSettings.Companion.EACH_ON_EXISTING
import li.netcat.proqr.auto.model.AutoSettings.Companion.EACH_ON_NEW
import li.netcat.proqr.auto.sample.SampleData
import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.creditor.CreditorDataListStore
import li.netcat.proqr.tabproc.model.TableProcessingManager
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrCurrency
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.util.Properties

class AutoSettingsTest {

    companion object {
        @JvmStatic
        @BeforeAll
        fun useTemporaryHome() {
            Fx.useTemporaryHome()
        }
    }

    @Test
    fun aSavedConfigurationIsReadBackUnchanged() {
        // A new record comes from the create source, the same path the wizard takes.
        val source = TableProcessingManager.getCreateSource()
        // a value other than the default in every group
        val settings = source.loadRecord().apply {
            settingName = "Debitoren"
            monitoredFolder = "/in"
            doneFolder = "%_SOURCE_FOLDER%/done"
            sampleData = SampleData().apply { fromJson("""{"columns":[{"name":"Name","samples":["Anna","Beat"]}]}""") }
            isUseCreditorFromTable = true
            credIban = "%IBAN%"
            currency = "EUR"
            amount = "%Betrag%"
            debtor = "%Name%\n%Ort%"
            docCreation = ALL_ON_NEW
            isDrawPayerAddress = true
            payerAddressFontSize = "11.5"
            isDrawScissors = false
            docBlocks = """{"elements":[{"zet":"1.0","text":{"t":"Hallo %Name%"}}]}"""
            isCustomFileName = true
            customFileName = "%Name%.pdf"
            isDoDelivery = true
            deliveryRecipient = "%Mail%"
        }
        source.saveRecord(settings)

        // as at the next start of the program
        TableProcessingManager.load()
        // single also proves that exactly one record was stored and loaded back in this temporary
        // home.
        val loaded = TableProcessingManager.tableProcessings.single().record

        assertEquals(settings.id, loaded.id)
        // Comparing the full property sets covers every field at once; the asserts that follow
        // check single values by name, so a failure shows which group differs.
        assertEquals(settings.storeToProperties(), loaded.storeToProperties())
        // sourceType is not set above, so this checks that the value the create source gives a new
        // record survives the round trip.
        assertEquals("drop", loaded.sourceType)
        assertEquals("%_SOURCE_FOLDER%/done", loaded.doneFolder)
        assertEquals(listOf("Name"), loaded.sampleData!!.headers)
        assertEquals(listOf("Anna", "Beat"), loaded.sampleData!!.getSamples("Name"))
        assertTrue(loaded.isUseCreditorFromTable)
        assertEquals("%Name%\n%Ort%", loaded.debtor)
        assertEquals(ALL_ON_NEW, loaded.docCreation)
        assertTrue(loaded.isDrawPayerAddress)
        assertFalse(loaded.isDrawScissors)
        assertEquals(settings.docBlocks, loaded.docBlocks)
        assertEquals("%Name%.pdf", loaded.customFileName)
        assertEquals("%Mail%", loaded.deliveryRecipient)
    }

    @Test
    fun documentModeValuesFollowTheCreationMode() {
        // One settings object is reused, and each pass changes only docCreation, so every derived
        // flag is checked against the mode alone.
        val settings = AutoSettings()
        // one document per row only in the "each" modes
        mapOf(
            EACH_ON_NEW to true, EACH_ON_EXISTING to true, EACH_APPEND to true,
            ALL_ON_NEW to false, ALL_ON_EXISTING to false, ALL_COMPACT to false
        ).forEach { (mode, multi) ->
            settings.docCreation = mode
            // The mode is passed as the assertion message so that a failing case names it.
            assertEquals(multi, settings.isMultiDocument, mode)
            assertEquals(multi, settings.isDeliverable, mode)
            // For example, EACH_APPEND prints on existing documents in the multi-document sense,
            // but only EACH_ON_EXISTING also lets pages be selected.
            assertEquals(mode == EACH_ON_EXISTING || mode == EACH_APPEND, settings.isPrintOnExistingMultiDoc, mode)
            assertEquals(mode == ALL_ON_EXISTING, settings.isPrintOnExistingSingleDoc, mode)
            assertEquals(mode == EACH_ON_EXISTING, settings.isPageSelectable, mode)
            assertEquals(mode != ALL_COMPACT, settings.isVariousInfosPossible, mode)
        }
        settings.docCreation = ALL_ON_EXISTING
        settings.pageNumberMode = "custom"
        assertTrue(settings.isCustomPageDispatching)
        assertFalse(settings.isStandardPageDispatching)
        // an ESR automation writes one document per file, whatever the mode says
        settings.autoType = "esr"
        settings.docCreation = EACH_ON_NEW
        assertFalse(settings.isMultiDocument)
    }

    @Test
    fun creditorValuesFollowWhereTheCreditorComesFrom() {
        val address = SqrAddress().apply { name = "Muster AG" }
        // The stored account's IBAN is one the model treats as a QR-IBAN, so choosing it by id
        // gives isQRIban true.
        CreditorDataListStore.upsertCreditorData(CreditorData("qr", "CH4431999123000889012", SqrCurrency.CHF, address))
        val settings = AutoSettings().apply { creditorId = "qr" }

        assertTrue(settings.isCreditorBySelector)
        assertEquals(true, settings.isQRIban)
        settings.creditorId = "unknown"
        // An id with no stored account leaves the answer unknown, hence null rather than false.
        assertNull(settings.isQRIban)

        settings.isUseCreditorFromTable = true
        assertFalse(settings.isCreditorBySelector)
        // from the table: known only for a written IBAN, spaces allowed
        mapOf("%IBAN%" to null, "CH44 3199 9123 0008 8901 2" to true, "CH9300762011623852957" to false, "CH93 X076 2011 6238 5295 7" to null)
            .forEach { (iban, isQr) ->
                settings.credIban = iban
                // A placeholder and an IBAN with a letter among its digits give null; a valid IBAN
                // with or without spaces gives true or false.
                assertEquals(isQr, settings.isQRIban, iban)
            }

        // only a table configuration can take the creditor from its columns
        settings.autoType = "esr"
        assertTrue(settings.isCreditorBySelector)
    }

    @Test
    fun documentBlocksSurviveTheJsonRoundTripThroughTheEditorModel() {
        // One element of each of the five kinds, with their short keys filled in, so the
        // comparison below fails if any key is dropped or renamed on the way through the model.
        val json = """{"elements":[
            {"zet":"1.0","text":{"t":"Rechnung %Name%","x":"20","y":"100","w":"170","h":"20","ft":"custom","ib":true,"ii":false,
                "fn":"Serif","fs":"11.0","fc":"#112233","ha":"center","va":"bottom","ls":"1.2"}},
            {"zet":"2.0","image":{"p":"%Logo%","x":"150","y":"20","w":"50","h":"30","ss":"byHeight"}},
            {"zet":"0.5","box":{"x":"10","y":"10","w":"90","h":"40","ds":true,"st":{"sw":"0.5","sc":"#ff0000","dd":true,"dp":"3 2","dh":"1"},
                "df":true,"fl":{"fc":"#eeeeee"},"cd":true,"rtl":"1","rtr":"2","rbl":"3","rbm":"4"}},
            {"zet":"0.0","shape":{"ds":true,"st":{"sw":"1","sc":"#000000","dd":false,"dp":"","dh":""},"df":false,"fl":{"fc":"#ffffff"},
                "points":[{"x":"0","y":"0","r":"0"},{"x":"50","y":"0","r":"2"},{"x":"25","y":"40","r":"1"}]}},
            {"zet":"3.0","lines":{"lines":[{"fx":"0","fy":"90","tx":"210","ty":"90"}],"st":{"sw":"0.3","sc":"#333333","dd":true,"dp":"2","dh":"0"}}}
        ]}"""

        // as the document-block editor loads them, copies each for its edit dialog and stores them
        val elements = DocElementListDto().apply { fromJson(json) }.elements
            .map { dto -> DocElement(AutoSettings()).apply { loadFromDto(dto) } }
        // Each element is cloned before it is stored, so the clone must carry every value as well.
        val stored = DocElementListDto().apply { this.elements = elements.map { it.clone().storeToDto() } }.toJson()

        // The model names the kinds by type; in this JSON, box becomes infoBox, shape becomes
        // closedLine and lines becomes lineBundle.
        assertEquals(listOf("text", "image", "infoBox", "closedLine", "lineBundle"), elements.map { it.type })
        // The parsed trees are compared, so key order and whitespace do not matter, but every key
        // and every value must match.
        assertEquals(JsonParser.parseString(json), JsonParser.parseString(stored))
    }

    @Test
    fun legacyTextBlocksAreConvertedWhenLoaded() {
        val settings = AutoSettings()
        // docBlocks holds the older layout, a text array with long key names, which
        // loadFromProperties converts into the element list read back below.
        settings.loadFromProperties(Properties().apply {
            setProperty("docBlocks", """{"text":[{"text":"Hallo","horizontal":"20","vertical":"30","width":"100","isBold":true,"fontSize":"12"}]}""")
        })

        val text = DocElementListDto().apply { fromJson(settings.docBlocks) }.elements.single().docText!!
        assertEquals("Hallo", text.text)
        assertEquals("30", text.vertical)
        assertTrue(text.isBold)
        assertEquals("12", text.fontSize)
    }
}
