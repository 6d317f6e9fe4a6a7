package li.netcat.proqr.tabproc.model

import li.netcat.proqr.auto.model.AutoSettings

/**
 * One saved table-processing configuration.
 */
class TableProcessing(val record: AutoSettings)
