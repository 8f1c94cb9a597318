// Stand-in for the JavaScript plug-in's import descriptors: the module that an import of a candidate names.
package com.intellij.lang.javascript.modules.imports

import com.intellij.lang.javascript.modules.JSModuleDescriptor

class JSImportDescriptor(val moduleDescriptor: JSModuleDescriptor)
