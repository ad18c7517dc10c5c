package com.ixrevan.sns.internal.features.data.model.common

enum class AnswerType {
    Ignored;

    companion object {
        /**
         * Null when the value names no type.
         */
        fun fromValue(value: String): AnswerType? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
