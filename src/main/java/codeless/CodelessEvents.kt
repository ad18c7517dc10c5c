package codeless

/** Stands for the codeless event logging in the crash shield. */
class CodelessEvents
