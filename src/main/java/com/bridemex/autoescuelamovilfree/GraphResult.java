/*
 * Holds one stored exam's error count, as GraphDataBuilder fills it.
 */
package com.bridemex.autoescuelamovilfree;

public class GraphResult
{
	public float value;
}
