/*
 * Plain mutable holder for a point with a radius, all three values strings that start empty.
 */
package li.netcat.proqr.auto.model

class DocRoundedPoint {
    var x: String = ""
    var y: String = ""
    var radius: String = ""
}
