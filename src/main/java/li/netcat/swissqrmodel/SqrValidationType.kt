/*
 * Lists the kinds of failure an error can report, from missing or forbidden values to length,
 * character, checksum, precision and line-count problems.
 */
package li.netcat.swissqrmodel

enum class SqrValidationType {
    REQUIRED,
    DEBTOR_ADDR_REQUIRED,
    FORBIDDEN,
    TOO_LONG,
    TOO_SHORT,
    INVALID_CHARACTER,
    INVALID_CHECKSUM,
    INVALID_LEADING_ZEROES,
    INVALID_PRECISION,
    INVALID_COUNTY_CODE,
    QRR_IBAN_REQUIRED,
    QRR_IBAN_FORBIDDEN,
    COUNTRY_CODE_FORBIDDEN,
    IBAN_MUST_BE_CH_OR_LI,
    TOO_MANY_LINES,
    TOO_FEW_LINES,
    NO_NAME_IN_FIRST_LINE
}
