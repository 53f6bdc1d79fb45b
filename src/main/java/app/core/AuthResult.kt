package app.core

/** How an answer to a login ended: accepted, refused, or not allowed at all (401/403). */
enum class AuthResult { OK, FAILED, NOT_AUTHORIZED }
