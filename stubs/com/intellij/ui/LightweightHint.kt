// Stand-in for the platform's lightweight hint: a component shown over the editor.
package com.intellij.ui

import javax.swing.JComponent

open class LightweightHint(val component: JComponent)
