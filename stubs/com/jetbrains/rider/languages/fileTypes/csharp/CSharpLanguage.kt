// Stand-in for the Rider plug-in's C# language.
package com.jetbrains.rider.languages.fileTypes.csharp

import com.intellij.lang.Language

object CSharpLanguage : Language("C#")
