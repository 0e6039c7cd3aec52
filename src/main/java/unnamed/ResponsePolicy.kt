package unnamed

import com.ixdevex.icam.core.remote.Response
import com.ixdevex.icam.core.remote.failsafe.FailSafePolicy

/** A failed call whose body is a Response gives Response.error with the failure's code and message. */
class ResponsePolicy : FailSafePolicy {

    override fun accepts(rawType: Class<*>): Boolean = Response::class.java.isAssignableFrom(rawType)

    override fun fallback(code: Int, message: String): Any = Response.error<Any>(code, message, null)
}
