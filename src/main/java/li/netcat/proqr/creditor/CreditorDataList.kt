/*
 * Immutable list of creditors: upsert and delete return new instances and leave the original
 * untouched, and options copies the entries into a fresh observable list on each read.
 */
package li.netcat.proqr.creditor

import javafx.collections.FXCollections
import javafx.collections.ObservableList

class CreditorDataList(val creditors: List<CreditorData>) {
    /**
     * Replaces every entry with the same id in its position, or appends newData when none matches;
     * for example, ids [a, b] upsert b gives [a, b'], and upsert c gives [a, b, c].
     */
    fun upsert(newData: CreditorData) =
        ArrayList<CreditorData>().run {
            var found = false
            for (data in creditors) {
                if (newData.id == data.id) {
                    add(newData)
                    found = true
                } else {
                    add(data)
                }
            }
            if (!found) {
                add(newData)
            }
            CreditorDataList(this)
        }

    fun upsert(newList: CreditorDataList):CreditorDataList{
        var list = this
        for (data in newList.creditors) {
            list = list.upsert(data)
        }
        return list
    }

    val options: ObservableList<CreditorData> get() =
        FXCollections.observableArrayList<CreditorData>().also {
            it.addAll(creditors)
        }

    /**
     * Drops all entries with the id, so an unknown id yields an equal copy.
     */
    fun deleteCreditor(id: String) =
        ArrayList<CreditorData>().run {
            for (data in creditors) {
                if (id != data.id) {
                    add(data)
                }
            }
            CreditorDataList(this)
        }

    fun getCreditor(id: String): CreditorData? {
        for (data in creditors) {
            if (id == data.id) {
                return data
            }
        }
        return null
    }

    fun firstId(): String {
        return if(creditors.isEmpty()) "" else creditors.first().id
    }


}
