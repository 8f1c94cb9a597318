// Stand-in for the platform's declarative inlay presentation builder: the pieces an inlay hint shows, added in order.
package com.intellij.codeInsight.hints.declarative

interface PresentationTreeBuilder {
  fun text(text: String)
}
