package com.intellij.lang.javascript.projectTemplates

import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

private const val WEB_PREVIEW_TOOLTIP_ON_SAVE_PROPERTY_ID: String = "got.it.tooltip.web.preview.reload.on.save"
private const val LEARN_PROJECT_NAME: String = "webstorm-learn"
private const val LEARN_MARKUP_NAME: String = "learn-webstorm.html"

/**
 * Logger is keyed to LearnWebstormInitializer, so all top-level code in this file logs under that
 * class.
 */
internal val log = Logger.getInstance(LearnWebstormInitializer::class.java)

internal val actionIds = listOf(
  "QuickChangeScheme",
  "FindInPath",
  "ReplaceInPath",
  "GotoDeclaration",
  "Back",
  "Forward",
  "ShowUsages",
  "ShowIntentionActions",
  "ReformatCode",
  "SurroundWith",
  "EditorSelectWord",
  "EditorUnSelectWord",
  "EditorAddOrRemoveCaret",
  "CommentByLineComment",
  "CommentByBlockComment",
  "MoveStatementUp",
  "MoveStatementDown",
  "CheckinProject",
  "ActivateCommitToolWindow",
  "ShowSettings",
)

/**
 * Each project's ScopeProvider service supplies this scope, so coroutines launched here are tied
 * to that project.
 */
internal val Project.scope: CoroutineScope
  get() = service<ScopeProvider>().scope

/** The same scope, asked by a call (the first commit asks it in both forms). */
@JvmName("scopeOf")
internal fun Project.getScope(): CoroutineScope = scope
