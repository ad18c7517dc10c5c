package app.errors

/** Thrown when a value is in a state of an unknown kind; [code] tells where. */
class UnexpectedStateException(code: Int) : RuntimeException("Unexpected state (code $code)")
