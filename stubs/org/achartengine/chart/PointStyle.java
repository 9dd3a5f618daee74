/*
 * Stand-in for the org.achartengine chart library, which no registry serves. It holds only what
 * the app calls.
 */
package org.achartengine.chart;

/**
 * The marker a line chart draws at each point. Bar charts ignore it.
 */
public enum PointStyle {
	CIRCLE, SQUARE, TRIANGLE, DIAMOND
}
