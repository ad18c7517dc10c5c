package com.ixrevan.sns.internal.features.data.model.common

/**
 * A document step, named by its document type (such as IDENTITY).
 */
class Document(val type: String)

data class DocumentType(val value: String)

data class DocumentOption(val key: String) {

    companion object {
        fun fromKey(key: String) = DocumentOption(key)
    }
}
