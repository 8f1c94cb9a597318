// Stand-in for the graph-chart API's listeners: a chart disposed, its canvas used, its selection changed, elements removed.
package com.intellij.diagram.v2.listeners

import java.util.EventListener

interface GraphChartDisposeListener<N, E> : EventListener

interface GraphChartCanvasListener<N, E> : EventListener

interface GraphChartSelectionListener<N, E> : EventListener

interface GraphChartRemoveListener<N, E> : EventListener
