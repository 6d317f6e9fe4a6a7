/*
 * Lists the entries of a prepared delivery zip in a table and opens a row's bill as a temporary
 * PDF when the row is double-clicked or its action cell is used. setPreparedDeliveryZip reads the
 * zip on a worker thread, then setDataToTable fills dataList on the UI thread. In create mode it
 * marks each bill as too large or ready by size. Otherwise it asks the server for invalid
 * receivers of the upload and rewrites every row's status. currentZipFile and currentUploadId hold
 * the current load, so results that arrive for an older zip or upload are dropped.
 */
package li.netcat.proqr.deliver

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import javafx.collections.FXCollections
import javafx.collections.ObservableList
import javafx.event.EventHandler
import javafx.scene.Node
import javafx.scene.control.TableColumn
import javafx.scene.control.TableRow
import javafx.scene.control.TableView
import javafx.scene.input.MouseEvent

import li.netcat.catbase.parseAmountSwissToInt
import li.netcat.catbasefx.thread.ExecuteOnThread
import li.netcat.catbasefx.thread.ExecuteOnUi
import li.netcat.proqr.net.HttpClientService
import li.netcat.proqr.shared.deliver.DeliveryConstants
import li.netcat.proqr.shared.deliver.DeliveryTable
import li.netcat.proqr.shared.deliver.DeliveryUnPacker
import li.netcat.proqr.shared.deliver.GetInvalidReceivers
import li.netcat.proqr.shared.deliver.GetInvalidReceiversQuery
import li.netcat.proqr.shared.deliver.GetInvalidReceiversResult
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.LocalFileOpener
import li.netcat.proqr.widgets.ImageCache
import li.netcat.proqr.widgets.TableWidget
import li.netcat.proqr.widgets.setExpose

class DeliveryTableWidget(persistenceName: String, val isCreate : Boolean )
{
	val table = TableWidget<DeliveryTargetRow>()

	val widget : Node = table.widget

	/**
	 * Bound as the table's items in init, so clearing or adding rows updates the view directly.
	 */
	val dataList : ObservableList<DeliveryTargetRow> = FXCollections.observableArrayList()

	/**
	 * Kept so these optional columns can be shown or hidden after each load, depending on whether
	 * any row has a value.
	 */
	private val purposeColumn : TableColumn<DeliveryTargetRow, String>
	private val referenceColumn : TableColumn<DeliveryTargetRow, String>
	private val bccColumn : TableColumn<DeliveryTargetRow, String>

	/**
	 * Null while no zip is loaded; double-clicks then do nothing, and pending unpack results are
	 * compared against it.
	 */
	private var currentZipFile: File? = null
	/**
	 * Index of the first row whose size exceeds MAX_BILL_SIZE; reset on each load and only set in
	 * create mode.
	 */
	var indexOfTooLargeEntry: Int? = null

	/**
	 * Empty until initStatus runs; server answers are accepted only when their upload id matches
	 * it.
	 */
	var currentUploadId : String

	init
	{
		// Both this column's action and the row double-click handler below lead to
		// onRowDoubleClicked.
		table.addActionColumn(I18n.getString("wrd_bill"), ImageCache.documentImage, 70.0, ::onRowDoubleClicked)

		table.addNumericColumn(I18n.getString("wrd_no_"), 35) { it.number }

		if (isCreate)
		{
			table.addColumn(I18n.getString("wrd_status"), 130) { it.status }
		}
		else
		{
			table.addColumn(I18n.getString("wrd_status"), 115) { it.status }
		}
		table.addColumn(I18n.getString(if (isCreate) "wrd_send_to" else "wrd_sent_to"), 160) { it.receiver }
		table.addColumn(I18n.getString("wrd_name"), 140) { it.name }
		table.addColumn(I18n.getString("wrd_street"), 140) { it.address }
		table.addColumn(I18n.getString("wrd_town"), 125) { it.zipCity }
		table.addNumericColumn(I18n.getString("wrd_amount"), 85) { it.amount }
		table.addColumn(I18n.getString("wrd_currency"), 62) { it.currency }
		purposeColumn = table.addColumn(I18n.getString("wrd_purpose_of_payment"), 140) { it.purpose }
		referenceColumn = table.addColumn(I18n.getString("wrd_reference_no_"), 210) { it.reference }
		table.addColumn(I18n.getString("wrd_creditor"), 140) { it.creditorName }
		table.addColumn(I18n.getString("wrd_creditor_iban"), 175) { it.creditorIban }
		table.addColumn(I18n.getString("wrd_sender"), 160) { it.sender }
		bccColumn = table.addColumn(I18n.getString("wrd_bcc"), 160) { it.bcc }
		table.addNumericColumn(I18n.getString("wrd_file_size"), 80) { it.length }

		table.persist(persistenceName)

		table.tableView.columnResizePolicy = TableView.UNCONSTRAINED_RESIZE_POLICY

		// A click on an empty filler row is ignored because such a row has no item to pass on.
		table.tableView.setRowFactory {

			val row = TableRow<DeliveryTargetRow>()
			row.onMouseClicked = EventHandler<MouseEvent> { event ->
				if (event.clickCount > 1 && !row.isEmpty)
				{
					onRowDoubleClicked(row.item)
				}
			}
			row
		}

		table.tableView.items = dataList

		table.tableView.setPrefHeight(5000.0)
		table.tableView.setPrefWidth(10000.0)

		// Must be assigned in init because the property is a non-null var without an initializer.
		currentUploadId = ""
	}

	private fun getDefaultOutputDir() : File
	{
		val defaultFile = File(EnvironmentUtils.tmpDataDir, "tempQrBills")
		EnvironmentUtils.ensureFolderIsWritable(defaultFile)
		return defaultFile
	}

	/**
	 * Returns a new, not yet created PDF path with a random UUID name. It also removes stale PDFs
	 * from earlier calls in the same folder.
	 */
	fun getTempOutputFile(): File
	{
		val defaultFile = getDefaultOutputDir()

		val filename = UUID.randomUUID().toString() + ".pdf"

		val result = File(defaultFile, filename)

		// expire old files
		val allFiles = defaultFile.listFiles()
		if (allFiles != null)
		{
			// Files last modified more than 10 * 1000 ms, that is 10 seconds, ago count as
			// expired.
			val expiredTimeStampLimit = System.currentTimeMillis() - 10 * 1000
			allFiles.forEach {
				val currentFilename = it.name
				// A UUID string has 36 characters, so its name is 40 with ".pdf". Only PDFs of
				// exactly that length are deleted.
				if (currentFilename.endsWith(".pdf") && currentFilename.length == filename.length)
				{
					if (it.lastModified() < expiredTimeStampLimit)
					{
						it.delete()
					}
				}
			}
		}

		return result
	}

	fun onCancelClicked()
	{
	}

	fun setPreparedDeliveryZip(zipFile: File?, deliveryPacket: DeliveryPacket?)
	{
		// Rows are cleared at once, so the table is empty while a new zip is unpacked or when null
		// is passed.
		dataList.clear()

		currentZipFile = null
		if (zipFile != null)
		{
			table.widget.setExpose(true)

			currentZipFile = zipFile
			val unPacker = DeliveryUnPacker(zipFile)

			// The delivery table is read off the UI thread, and the rows are then applied back on
			// the UI thread.
			ExecuteOnThread {
				val deliveryTable = unPacker.deliveryTable
				ExecuteOnUi {
					// ignore results for a zip file that has been replaced meanwhile
					if (currentZipFile == zipFile)
					{
						setDataToTable(deliveryTable, deliveryPacket)
					}
				}
			}
		}
		else
		{
			table.widget.setExpose(false)
		}
	}

	/**
	 * The bill's bytes are read from the zip on the calling thread. They are written to a fresh
	 * temp file and handed to the local file opener.
	 */
	private fun onRowDoubleClicked(data: DeliveryTargetRow)
	{
		val zipFile = currentZipFile
		if (zipFile != null)
		{
			val blob = DeliveryUnPacker(zipFile).getBlobContent(data.deliveryTarget)

			val tempFile = getTempOutputFile()
			FileOutputStream(tempFile).use {
				it.write(blob)
			}
			LocalFileOpener.openFile(tempFile)
		}
	}

	private fun setDataToTable(deliveryTable: DeliveryTable, deliveryPacket: DeliveryPacket?)
	{
		// Reset so a value from an earlier load cannot survive this one.
		indexOfTooLargeEntry = null

		var hasReferences = false
		var hasPurposes = false
		var hasBcc = false

		for (i in 0 until deliveryTable.deliveryTargets.size)
		{
			val deliveryTarget = deliveryTable.deliveryTargets[i]

			val deliveryTargetRow = DeliveryTargetRow(i, deliveryTarget)

			if (isCreate)
			{
				val length = deliveryTarget.length
				if (length.isNotEmpty())
				{
					// A length is parsed with the Swiss amount parser and compared against
					// MAX_BILL_SIZE. An empty length leaves the status unset.
					if (length.parseAmountSwissToInt() > DeliveryConstants.MAX_BILL_SIZE)
					{
						deliveryTargetRow.status.value = I18n.getString("txt_too_large")
						// Only the first oversized row is recorded: if rows 2 and 5 are too large,
						// the value stays 2.
						if (indexOfTooLargeEntry == null)
						{
							indexOfTooLargeEntry = i
						}
					}
					else
					{
						deliveryTargetRow.status.value = I18n.getString("txt_ready_to_send")
					}
				}
			}

			dataList.add(deliveryTargetRow)

			if (deliveryTarget.reference.isNotEmpty())
			{
				hasReferences = true
			}
			if (deliveryTarget.purpose.isNotEmpty())
			{
				hasPurposes = true
			}
			if (deliveryTarget.bcc.isNotEmpty())
			{
				hasBcc = true
			}
		}

		// A column is hidden when every row leaves that field empty.
		referenceColumn.isVisible = hasReferences
		purposeColumn.isVisible = hasPurposes
		bccColumn.isVisible = hasBcc

		// Server-side delivery status is fetched only in the non-create mode, and only when a
		// packet is given.
		if (!isCreate)
		{
			if (deliveryPacket != null)
			{
				initStatus(deliveryPacket)
			}
		}
	}

	private fun initStatus(deliveryPacket: DeliveryPacket)
	{
		// Set before the request is sent, so the answer can be matched against the latest upload.
		currentUploadId = deliveryPacket.uploadId

		val service = HttpClientService(GetInvalidReceivers)

		val query = GetInvalidReceiversQuery()
		query.uploadId = this.currentUploadId

		service
			.invoke(query, ::onInvalidReceiversArrived)
	}

	private fun onInvalidReceiversArrived(result: GetInvalidReceiversResult)
	{
		// Drops an answer for an upload that has since been replaced by another.
		if (this.currentUploadId != result.uploadId)
		{
			return
		}

		val invalidReceivers = result.invalidReceivers

		// Receivers go into a set for lookups; duplicate entries collapse.
		val invalidReceiverSet = LinkedHashSet(invalidReceivers)

		dataList.forEach { dataRow ->

			val data = dataRow.deliveryTarget

			// With a bcc address, receiver and bcc are checked separately, which gives four
			// possible texts. Without one, only the receiver decides between undeliverable and
			// sent.
			dataRow.status.value = if (data.bcc.isNotEmpty())
			{
				if (invalidReceiverSet.contains(data.receiver))
				{
					if (invalidReceiverSet.contains(data.bcc))
					{
						I18n.getString("wrd_undeliverable_bcc_undeliverable")
					}
					else
					{
						I18n.getString("wrd_undeliverable_bcc_sent")
					}
				}
				else
				{
					if (invalidReceiverSet.contains(data.bcc))
					{
						I18n.getString("wrd_sent_bcc_undeliverable")
					}
					else
					{
						I18n.getString("wrd_sent")
					}
				}
			}
			else
			{
				if (invalidReceiverSet.contains(data.receiver))
				{
					I18n.getString("wrd_undeliverable")
				}
				else
				{
					I18n.getString("wrd_sent")
				}
			}
		}
	}
}
