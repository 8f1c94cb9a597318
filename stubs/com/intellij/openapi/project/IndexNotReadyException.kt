// Stand-in for the platform's exception of an index read while indexes are being updated (never thrown here: a project is never dumb).
package com.intellij.openapi.project

class IndexNotReadyException : RuntimeException()
