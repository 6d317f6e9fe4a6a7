/*
 * Fetches a URL on a background thread, either as text decoded from UTF-8 or as raw bytes, and
 * hands the result to a callback on the UI thread. Failures are also reported on the UI thread: to
 * exceptionCallback when it is set, otherwise to the application's general exception handler. With
 * silentFail set, failures are dropped. Both settings are read only when a failure occurs.
 */
package li.netcat.proqr.net

import java.net.URL

import kotlin.text.Charsets.UTF_8

import li.netcat.catbasefx.thread.ExecuteOnThread
import li.netcat.catbasefx.thread.ExecuteOnUi
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.util.I18n

class HttpSimpleService
{
    var silentFail : Boolean = false
    var exceptionCallback : (( Throwable )->Unit)? = null

    fun invoke( url : String, onResult : (String)->Unit )
    {
        ExecuteOnThread {
            try
            {
                val result = URL( url ).readBytes().let { String( it, UTF_8 ) }
                ExecuteOnUi {
                    onResult( result )
                }
            }
            catch( th : Throwable )
            {
                if( !silentFail )
                {
                    ExecuteOnUi {
                        // The fallback runs only when no callback is set, because calling invoke
                        // through ?. on a null callback yields null, while a set callback returns
                        // Unit.
                        exceptionCallback?.invoke( th ) ?:
                        ProQrInstance.onException( I18n.getString( "wrd_exception_on_service_access" ), th )
                    }
                }
            }
        }
    }

    fun invokeBinary( url : String, onResult : (ByteArray)->Unit )
    {
        ExecuteOnThread {
            try
            {
                val result = URL( url ).readBytes()
                ExecuteOnUi {
                    onResult( result )
                }
            }
            catch( th : Throwable )
            {
                if( !silentFail )
                {
                    ExecuteOnUi {
                        exceptionCallback?.invoke( th ) ?:
                        ProQrInstance.onException( I18n.getString( "wrd_exception_on_service_access" ), th )
                    }
                }
            }
        }
    }
}
