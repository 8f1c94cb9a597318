// Stand-in for the platform's log attachment: a named text or throwable added to an error report.
package com.intellij.openapi.diagnostic

class Attachment(val path: String, val throwable: Throwable?) {
  /**
   * The content is dropped here, unlike the platform's Attachment, which keeps it for the report.
   */
  constructor(path: String, content: String) : this(path, null as Throwable?)
}
