/*
 * Reads the bundled /License.txt resource as UTF-8 and wraps it in a ParagraphWidget inside a
 * padded VBox, which is placed in an EditorPanel. A close button on that panel runs the callback
 * passed in by the owner.
 */
package li.netcat.proqr.license

import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.layout.VBox

import kotlin.text.Charsets.UTF_8

import li.netcat.catbase.readAllAndClose
import li.netcat.proqr.widgets.EditorPanel
import li.netcat.proqr.widgets.ParagraphWidget

class LicenseTextEditPanel( val onCloseRequestCallback : () -> Unit )
{
	private val editorPanel = EditorPanel()

	val widget = editorPanel.widget

	init
	{
		VBox( 10.0 ).apply {
			padding = Insets( 25.0, 25.0, 25.0, 25.0 )
			alignment = Pos.CENTER_LEFT

			// The leading slash resolves the resource from the classpath root rather than from
			// this class's package.
			this@LicenseTextEditPanel.javaClass.getResourceAsStream( "/License.txt" )
				.readAllAndClose()
				.let { String( it, UTF_8 ) }
				.let { ParagraphWidget( it ) }
				.let { this.children.addAll( it.widget ) }
		}.let { editorPanel.addContent( it ) }

		editorPanel.buttons.addButton( "wrd_close", onCloseRequestCallback )
	}
}
