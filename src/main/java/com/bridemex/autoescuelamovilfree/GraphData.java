package com.bridemex.autoescuelamovilfree;

import java.util.ArrayList;

public class GraphData
{
	/**
	 * GraphResult items, in the order of the stored exams.
	 */
	public ArrayList results = new ArrayList();
}
