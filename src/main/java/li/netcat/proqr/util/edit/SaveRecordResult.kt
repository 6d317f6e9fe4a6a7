/*
 * Declares SaveRecordResult, a class without properties, methods or constructor parameters.
 */
package li.netcat.proqr.util.edit

class SaveRecordResult
