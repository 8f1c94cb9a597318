// Stand-in for the consoles' parameters panel (a table of a script's parameters and their values): no panel shows here.
package com.intellij.database.run.ui

import com.intellij.database.script.ScriptModel
import javax.swing.JPanel

class ParametersPanel(val storage: ScriptModel.PStorage) : JPanel()
