package li.netcat.proqr.net

import li.netcat.catbase.release.ReleaseNotes
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.util.I18n

object Services {

    /**
     * Fetches and parses the release notes; with silentFail set, a failed fetch or parse is
     * dropped and onResult does not run.
     */
    fun getReleaseNotes(silentFail: Boolean, onResult: (ReleaseNotes) -> Unit) {
        val onError = { th: Throwable ->
            if (!silentFail) {
                ProQrInstance.onException(I18n.getString("wrd_exception_on_service_access"), th)
            }
        }
        val url = try {
            AbstractClientService.releaseNotesUrl
        } catch (th: Throwable) {
            onError(th)
            return
        }
        HttpSimpleService().apply { this.silentFail = silentFail }.invoke(url) { text ->
            val notes = try {
                ReleaseNotes(text)
            } catch (e: Exception) {
                onError(e)
                return@invoke
            }
            onResult(notes)
        }
    }
}
