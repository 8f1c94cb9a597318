// Stand-in for the platform's declarative inlay presentation builder: the pieces an inlay hint shows, added in order.
package com.intellij.codeInsight.hints.declarative

interface PresentationTreeBuilder {
  fun text(text: String)

  /** A piece that a click acts on with [actionData]; shown as its text. */
  fun text(text: String, actionData: InlayActionData?) = text(text)

  /** A list shown expanded or collapsed as [initialState] says; the collapsed form shows its toggle button. */
  fun collapsibleList(initialState: CollapseState,
                      expandedState: CollapsiblePresentationTreeBuilder.() -> Unit,
                      collapsedState: CollapsiblePresentationTreeBuilder.() -> Unit) {
    val builder = object : CollapsiblePresentationTreeBuilder, PresentationTreeBuilder by this {
      override fun toggleButton(builder: PresentationTreeBuilder.() -> Unit) = builder()
    }
    // Builds the initial state only; the platform switches states on click.
    if (initialState == CollapseState.Collapsed) builder.collapsedState() else builder.expandedState()
  }
}

enum class CollapseState { Expanded, Collapsed }

interface CollapsiblePresentationTreeBuilder : PresentationTreeBuilder {
  /** The piece that a click expands or collapses the list with. */
  fun toggleButton(builder: PresentationTreeBuilder.() -> Unit)
}
