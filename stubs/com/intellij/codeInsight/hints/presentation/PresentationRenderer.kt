// Stand-in for the platform's inlay presentations: what an inlay shows (no editor renders it here).
package com.intellij.codeInsight.hints.presentation

interface InlayPresentation

class PresentationRenderer(val presentation: InlayPresentation)
