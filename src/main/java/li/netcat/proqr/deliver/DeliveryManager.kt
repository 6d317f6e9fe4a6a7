/*
 * Keeps delivery records in one observable list, filled lazily from a tab-separated UTF-8 file in
 * the app data directory and rewritten in full after each change. Readers go through model, which
 * loads once. insertRecord reloads from disk before prepending, and removeRecord saves right after
 * removing, so the file matches the list after each successful change.
 */
package li.netcat.proqr.deliver

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import javafx.collections.FXCollections
import javafx.collections.ObservableList

import li.netcat.catbase.readAllAndClose
import li.netcat.cattab.CatTabData
import li.netcat.proqr.util.EnvironmentUtils

object DeliveryManager {
    const val fileName = "deliveries.csv"
    /**
     * Reading this field directly skips the lazy load; model is the loading entry point.
     */
    val deliveries: ObservableList<DeliveryPacket> = FXCollections.observableArrayList<DeliveryPacket>()
    var isLoaded = false

    val model: ObservableList<DeliveryPacket>
        get() {
            ensureLoaded()
            return deliveries
        }

    private fun ensureLoaded() {
        if (isLoaded)
            return
        load()
    }

    private fun load() {
        // Clearing first keeps a reload from duplicating entries. A missing file counts as loaded
        // too, else the next read of the model would reload and drop the list's selection.
        deliveries.clear()
        isLoaded = true
        val deliveryFile = getDeliveryFile()
        if (!deliveryFile.exists())
            return

        val bytes = FileInputStream(deliveryFile).readAllAndClose()
        val tab = CatTabData().also {
            it.charSet = Charsets.UTF_8
            it.separatorChar = '\t'
        }
        tab.readCsvContent(bytes)

        // Each row becomes a fresh DeliveryPacket filled by its loadFromRow.
        deliveries.addAll(tab.asRecords { DeliveryPacket() })
    }

    private fun store() {
        val deliveryFile = getDeliveryFile()
        val tab = CatTabData().also {
            it.charSet = Charsets.UTF_8
            it.separatorChar = '\t'
        }

        // HEADER_NAMES is in the same order as DeliveryPacket.storeToRow writes its values.
        tab.setRecords(DeliveryPacket.HEADER_NAMES, deliveries)
        val content = tab.toCsvContent()
        // Overwrites the whole file, keeping the list's newest-first order.
        FileOutputStream(deliveryFile).use { it.write(content) }
    }

    fun removeRecord(packet: DeliveryPacket) {
        deliveries.remove(packet)
        store()
    }

    fun insertRecord(packet: DeliveryPacket) {
        // Reloading first discards in-memory state; the new record then goes to index 0 to keep
        // the list newest-first.
        load()
        deliveries.add(0, packet)
        store()
    }

    private fun getDeliveryFile(): File {
        val deliveryDir = File(EnvironmentUtils.appDataDir, getDeliveryDirName())
        // The directory is created on lookup so the first store can write even on a fresh install.
        if (!deliveryDir.exists()) {
            deliveryDir.mkdirs()
        }
        return File(deliveryDir, fileName)
    }

    private fun getDeliveryDirName(): String = "delivery"
}
