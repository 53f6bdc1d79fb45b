/*
 * Exception types for failed service calls. Details of the answer and the request go on public
 * mutable fields after construction, and each subclass stands for one group of statuses.
 */
package app.core

/**
 * A failed call to the service: the status and body of the answer, and what was sent where.
 */
open class HttpException : Exception {
    constructor() : super()
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)

    /**
     * All four fields start as null or 0, and only the code that throws the exception fills them
     * in.
     */
    @JvmField
    var responseBody: String? = null
    @JvmField
    var statusCode: Int = 0
    @JvmField
    var url: String? = null
    @JvmField
    var requestModel: RestModel? = null
}

/** No usable answer: a connection or protocol failure, or an unexpected status. */
class ApiException : HttpException {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}

/** 400, 408 or 504. */
class ClientErrorException : HttpException {
    constructor() : super()
    constructor(message: String) : super(message)
}

/** 401 or 403. */
class ForbiddenException : HttpException()

/** 500 or 503. */
class ServerErrorException : HttpException()

/** No status at all: the proxies did not pass the call. */
class ProxyException : HttpException()
