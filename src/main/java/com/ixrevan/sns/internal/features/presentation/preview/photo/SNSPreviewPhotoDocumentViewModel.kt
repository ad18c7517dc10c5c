/*
 * Holds only the DocumentSideness enum: SINGLE, DOUBLE and UNKNOWN.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo

internal class SNSPreviewPhotoDocumentViewModel {

    enum class DocumentSideness {
        SINGLE,
        DOUBLE,
        UNKNOWN
    }
}
