package com.intellij.database.dataSource

/** Tells which objects a connection may see, for data sources whose connections are bound to a part of the server. */
interface DBConnectionAccessibilityMatcher {
  /** What the driver's connections are bound to, as text for the log. */
  val driverBounds: String?
}
