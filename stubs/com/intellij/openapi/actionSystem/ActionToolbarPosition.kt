// Stand-in for the platform's places of a toolbar beside its component.
package com.intellij.openapi.actionSystem

enum class ActionToolbarPosition { TOP, LEFT, RIGHT, BOTTOM }
