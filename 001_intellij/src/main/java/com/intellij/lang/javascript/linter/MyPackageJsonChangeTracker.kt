package com.intellij.lang.javascript.linter

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicBoolean

/** Detects the project's linters from its package.json files, once the project is open. */
@Service(Service.Level.PROJECT)
internal class MyPackageJsonChangeTracker(private val project: Project) {
  private val started = AtomicBoolean()

  fun startIfNeeded() {
    // compareAndSet lets only the first caller start the detection, even with callers on several
    // threads.
    if (started.compareAndSet(false, true)) {
      project.getService(JSLinterGuesserService::class.java).guessLinters(false)
    }
  }
}
