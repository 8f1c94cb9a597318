// Stand-in for the platform's RuntimeExceptionWithAttachments: an error with the texts attached to its report.
package com.intellij.openapi.diagnostic

class RuntimeExceptionWithAttachments(message: String, vararg val attachments: Attachment) : RuntimeException(message)
