// Stand-in for the platform's table over a list table model.
package com.intellij.ui.table

import com.intellij.util.ui.ListTableModel

open class TableView<T>(val listTableModel: ListTableModel<T>) : javax.swing.JTable(listTableModel)
