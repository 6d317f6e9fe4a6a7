/*
 * Names each input field an error can point at; ADDR_ entries cover addresses, GEN_ entries the
 * general payment fields.
 */
package li.netcat.swissqrmodel

enum class SqrValidationField {
    ADDR_MULTI_LINE,
    ADDR_NAME,
    ADDR_LINE_1,
    ADDR_LINE_2,
    ADDR_STREET_NAME,
    ADDR_BUILDING_NUMBER,
    ADDR_POSTAL_CODE,
    ADDR_TOWN,
    ADDR_COUNTRY,
    CREDITOR_IBAN,
    GEN_AMOUNT,
    GEN_REFERENCE_TYPE,
    GEN_REFERENCE,
    GEN_MESSAGE,
    GEN_BILLING_INFO
}
