package com.bridemex.autoescuelamovilfree;

import java.util.ArrayList;

import app.quiz.QuestionStat;

public class GraphDataBuilder
{
	/**
	 * One GraphResult per stored exam; its value is the exam's errors.
	 */
	public static GraphData build(ArrayList testResults)
	{
		GraphData data = new GraphData();
		for (int i = 0; i < testResults.size(); i++)
		{
			GraphResult result = new GraphResult();
			result.value = ((QuestionStat) testResults.get(i)).errorCount;
			data.results.add(result);
		}
		return data;
	}
}
