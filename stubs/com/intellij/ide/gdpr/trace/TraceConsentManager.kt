// Stand-in for the platform's trace consent interface.
package com.intellij.ide.gdpr.trace

interface TraceConsentManager {
  fun canCollectTraceConsent(): Boolean
}
