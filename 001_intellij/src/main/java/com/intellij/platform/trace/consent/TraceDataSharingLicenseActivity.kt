package com.intellij.platform.trace.consent

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.ui.LicensingFacade

/** Hands the licence the IDE holds when a project opens to the trace data sharing service. */
internal class TraceDataSharingLicenseActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    // Runs on every project open, so each project's service gets the current licensing state.
    project.service<LicenseAwareTraceDataSharingService>().onLicenseStateChanged(LicensingFacade.getInstance())
  }
}
