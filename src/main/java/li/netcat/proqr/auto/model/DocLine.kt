/*
 * Plain mutable holder for one line segment's endpoints, kept as strings that start empty.
 */
package li.netcat.proqr.auto.model

class DocLine {
    var fromX: String = ""
    var fromY: String = ""
    var toX: String = ""
    var toY: String = ""
}
