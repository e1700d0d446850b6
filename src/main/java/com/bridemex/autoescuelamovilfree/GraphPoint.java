/*
 * One dot's value for GraphView, set once when the point is built.
 */
package com.bridemex.autoescuelamovilfree;

public class GraphPoint
{
	public float value;

	public GraphPoint(float value)
	{
		this.value = value;
	}
}
