/*
 * Base for processors that handle one input file under the given settings. Subclasses implement
 * run and log through logger, which stamps messages and passes them on to bufferedLogger.
 */
package li.netcat.proqr.auto.process

import java.io.File

import li.netcat.catbase.formatMsg
import li.netcat.catbase.log.BufferedProgressLogger
import li.netcat.catbase.log.TimestampProgressLogger
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.I18n

abstract class AbstractQrProcessor(val settings: AutoSettings, val inputFile:File) {

	val bufferedLogger = BufferedProgressLogger()
	val logger = TimestampProgressLogger(bufferedLogger)

	abstract fun run()

	fun logStart() {
		// Reports the absolute path of the input file as a non-error message.
		logger.log(I18n.getString("wrd_file_is_being_processed").formatMsg(inputFile.absolutePath), false)
	}
}
