package li.netcat.proqr.util

import javafx.scene.Scene
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import javafx.stage.Modality
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.settings.StagePositionPersistency

/**
 * Generic panel manager
 */
@Suppress("unused")
open class GenericEditDialog(
    name: String,
    width: Double,
    height: Double,
    stageContext: StageContext = StageContext()
): EditPanelHost {
    val dialogStage = stageContext.dialogStage
    private val contentHolder = VBox()
    private var currentEditPanelFactory: EditPanelFactory? = null
    private var panelCache: MutableMap<EditPanelFactory, AbstractEditPanel> = mutableMapOf()
    var targetEditPanelFactory: EditPanelFactory? = null
    private var targetArguments: Array<out Any>? = null
    private var targetForward = false
    private var closeCallbacks: MutableList<() -> Unit> = mutableListOf()
    private val stageHelper: StagePositionPersistency

    fun show() = dialogStage.show()
    fun close() = dialogStage.close()

    /**
     * Apply new targetEditPanelFactory to the host.
     * If it is different from the current panel factory.
     */
    fun updateContent() {
        // Forwarding again to the panel already shown drops its arguments and does not call
        // applyArguments.
        if (this.currentEditPanelFactory == this.targetEditPanelFactory) {
            // Rien à changer, nettoyez l'argument cible pour éviter les erreurs de réexécution.
            targetArguments = null
            return
        }

        val nextPanelTarget = targetEditPanelFactory

        // Effacer tout le contenu
        contentHolder.children.clear()
        // Content is cleared before this check, so a null target leaves the dialog empty while
        // currentEditPanelFactory is unchanged.
        if (nextPanelTarget == null) {
            return
        }

        // Trouvez le panneau
        var editPanel = panelCache[nextPanelTarget]
        var needApply = false

        // Capture et clear la cible d'argument, ce n'est que pour la prochaine exécution après l'exécution actuelle,
        // après quoi il devrait se réinitialiser.
        val applyArgs = targetArguments
        targetArguments = null

        // Créer et mettre en cache le panneau si besoin
        if (editPanel == null) {
            // Panels are cached per factory, so going back reuses the same instance with its
            // state.
            editPanel = nextPanelTarget.constructor()
            panelCache[nextPanelTarget] = editPanel
            VBox.setVgrow(editPanel.widget, Priority.ALWAYS)
            needApply = true
        }

        // Dans tous les cas, ajouter le panneau cible.
        contentHolder.children.add(editPanel.widget)
        currentEditPanelFactory = nextPanelTarget
        if (needApply) {
            // attachToHost runs once per panel, only when it is created.
            editPanel.attachToHost(this)
        }

        // Update panel with previous forward
        if(targetForward) {
            if(applyArgs == null) {
                // A forward with no args stores an empty array, not null, so it takes the spread
                // call below.
                editPanel.applyArguments()
            } else {
                editPanel.applyArguments(*applyArgs)
            }
        }
    }

    override fun closeHost() {
        close()
    }

    /**
     * Forward to panel. This will override the current forward.
     */
    override fun forwardToTargetPanel(editPanelFactory: EditPanelFactory, vararg args: Any) {
        targetEditPanelFactory = editPanelFactory
        targetArguments = args
        targetForward = true
        updateContent()
    }

    /**
     * Return to panel. This will override the current forward.
     */
    override fun backToTargetPanel(editPanelFactory: EditPanelFactory) {
        targetEditPanelFactory = editPanelFactory
        targetArguments = null
        targetForward = false
        updateContent()
    }

    override fun addOnCloseCallback(callback: () -> Unit) {
        closeCallbacks.add(callback)
    }

    private fun onStageVisibilityChange(isShowing: Boolean) {
        if(!isShowing) {
            // Traiter les rappels sur la fermeture propre
            closeCallbacks.forEach { it.invoke() }
        }
    }

    init {
        // Persistance de la taille / position de la fenêtre
        stageHelper = StagePositionPersistency(name, width, height)
        stageHelper.attachTo(dialogStage)

        // Create scene
        val scene = Scene(contentHolder)
        dialogStage.scene = scene

        // If not primary, attach as an owned non-modal window
        if(!stageContext.isPrimaryStage) {
            // initModality and initOwner must run before the stage is first shown, or JavaFX
            // throws. Here they run in init.
            dialogStage.initModality(Modality.NONE)
            dialogStage.initOwner(ProQrInstance.primaryStage)
        }

        // Déclencher les rappels de fermeture lorsque la fenêtre est masquée.
        dialogStage.showingProperty().addListener { _, _, isShowing -> onStageVisibilityChange(isShowing) }
    }
}
