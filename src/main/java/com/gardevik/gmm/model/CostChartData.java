/*
 * Turns a list of Cost rows into chart series, with one x position per distinct category and one
 * series per title. update clears the derived lists and rebuilds labels, x positions and amounts
 * in that order, because the later steps size their arrays from xLabels. The getters expose the
 * live lists, and getStrYValues needs update to have run first.
 */
package com.gardevik.gmm.model;

import com.gardevik.util.Chart;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CostChartData implements Chart.ChartDataProvider {
	private static final String[] CHART_TITLES = { "预算", "总量", "计划", "实际" };
	/**
	 * Maps each of the four titles to the Cost Type whose amounts feed that series: 1 to 4 in
	 * title order.
	 */
	public static final Map<String, Integer> TITLE_TYPES =
			new HashMap<String, Integer>();

	static {
		TITLE_TYPES.put(CHART_TITLES[0], 1);
		TITLE_TYPES.put(CHART_TITLES[1], 2);
		TITLE_TYPES.put(CHART_TITLES[2], 3);
		TITLE_TYPES.put(CHART_TITLES[3], 4);
	}

	private List<Cost> _costs;
	private double maxAmount;
	private List<double[]> xAxes = new ArrayList<double[]>();
	public List<String> xLabels = new ArrayList<String>();
	private List<double[]> amounts = new ArrayList<double[]>();

	public String[] getxLabels() {
		String res[] = new String[xLabels.size()];
		int nPos = -1;
		for (String label : xLabels) {
			res[++nPos] = label;
		}
		return res;
	}

	/**
	 * Values come out grouped by category, four per category in title order, each formatted with
	 * two decimals. It throws if called before update, when amounts is empty.
	 */
	public String[] getStrYValues() {
		int n = amounts.size();
		String res[] = new String[amounts.get(0).length * n];
		int nPos = -1;
		for (int j = 0; j < xLabels.size(); j++) {
			for (double[] mount : amounts) {
				DecimalFormat df2 = new DecimalFormat("0.00");
				res[++nPos] = df2.format(mount[j]);
			}
		}
		return res;
	}

	public void update(List<Cost> costs) {
		xAxes.clear();
		xLabels.clear();
		amounts.clear();
		_costs = costs;
		doUpdate();
	}

	public double getMaxAmount() {
		return maxAmount;
	}

	public int getXLabelCount() {
		return xLabels.size();
	}

	public int getCostCount() {
		return _costs.size();
	}

	private void doUpdate() {
		buildXLabels();
		buildXAxes();
		buildAmount();

	}

	/**
	 * Each new CategoryID adds its category name once, so labels keep the order in which the
	 * categories first appear.
	 */
	private void buildXLabels() {
		List<Integer> categoryIDs = new ArrayList<Integer>();
		for (Cost cost : _costs) {
			if (!categoryIDs.contains(cost.getCategoryID())) {
				xLabels.add(cost.getCategory());

				categoryIDs.add(cost.getCategoryID());
			}
		}
	}

	private void buildXAxes() {
		if (_costs.size() > 0) {
			int count = xLabels.size();
			// Holds positions 0 to count-1; with three categories that is 0, 1, 2.
			double[] d = new double[count];
			for (int i = 0; i < count; ++i) {
				d[i] = i;
			}
			for (int i = 0; i < CHART_TITLES.length; ++i) {
				// The same array object is shared by all four x series.
				xAxes.add(d);
			}
		}
	}

	private void buildAmount() {
		maxAmount = 0;
		int count = xLabels.size();
		for (String title : CHART_TITLES) {
			double[] d = new double[count];

			int idx = 0;
			// The n-th cost of a title's type goes into slot n, whatever its category. This relies
			// on at most one cost of each type per category, in category order; extra matches
			// overflow the array.
			for (Cost cost : _costs) {
				if (cost.getType() == TITLE_TYPES.get(title)) {
					d[idx++] = Double.parseDouble(cost.getAmount());
					d[idx - 1] = Number2(d[idx - 1]);
					// Tracks the largest rounded amount across all series, with a floor of 0.
					maxAmount = Math.max(d[idx - 1], maxAmount);
				}
			}
			amounts.add(d);
		}
	}
	
	/**
	 * Rounds half up to two decimals; for example, 7.005 becomes 7.01.
	 */
	public double Number2(double pDouble){
		BigDecimal bd = BigDecimal.valueOf(pDouble);
		BigDecimal bd2 = bd.setScale(2,BigDecimal.ROUND_HALF_UP);  
		double retDouble = bd2.doubleValue();  
		long v = Double.doubleToLongBits(retDouble);
		return retDouble;
		
	} 
	
	@Override
	public String[] getTitles() {
		return CHART_TITLES;
	}

	@Override
	public List<double[]> getXValues() {
		return xAxes;
	}

	@Override
	public List<double[]> getYValues() {
		return amounts;
	}
}
