package com.intellij.cwm.plugin.common.control.following

import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

/** Whether the editors show the mark of following: while the local user follows someone, unless it was paused. */
@Service(Service.Level.PROJECT)
class CodeWithMeEditorMarkService(project: Project) {
  val userManager: UserManager = UserManager.getInstance(project)
  val markShown: IProperty<Boolean> = Property(false)
  private var paused = false

  /** Recomputes the mark; [resume] ends a pause. */
  fun checkState(resume: Boolean = false) {
    if (resume) paused = false
    // Shown only while someone is followed and there is no pause. A pause outlasts changes of lead
    // until a resume.
    markShown.set(!paused && userManager.lead.value != null)
  }

  fun pause() {
    paused = true
    checkState()
  }
}
