/*
 * Turns a list of Balance rows into chart series, with one x position per distinct supplier and
 * one series per title. update clears all derived lists and then rebuilds labels, x positions and
 * amounts in that order, because the later steps size their arrays from xLabels. The getters
 * return the live lists, so callers see the next update's data. getStrYValues needs update to have
 * run first.
 */
package com.gardevik.gmm.model;

import com.gardevik.util.Chart;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceChartData implements Chart.ChartDataProvider {
	private static final String[] CHART_TITLES = { "发生", "结算", "支付" };
	/**
	 * Maps each chart title to the Balance Type whose amounts feed that series: 1, 2 and 3 in
	 * title order.
	 */
	public static final Map<String, Integer> TITLE_TYPES =
			new HashMap<String, Integer>();

	static {
		TITLE_TYPES.put(CHART_TITLES[0], 1);
		TITLE_TYPES.put(CHART_TITLES[1], 2);
		TITLE_TYPES.put(CHART_TITLES[2], 3);
	}

	private List<Balance> _balances;
	private double maxAmount;
	/**
	 * Filled by buildXAxes, and empty when there are no balances.
	 */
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
	 * Output is ordered by label, then by title; with two suppliers that is s0t0, s0t1, s0t2,
	 * s1t0, s1t1, s1t2. Each value is formatted as, for example, 1234.5 → "1234.50". It throws if
	 * amounts is empty, which is the case before the first update.
	 */
	public String[] getStrYValues(){
		int n = amounts.size();
		String res[] = new String[amounts.get(0).length * n];
		int nPos = -1;
		for(int j = 0; j < xLabels.size(); j++){
			for (double[] mount : amounts) {
				DecimalFormat df2  = new DecimalFormat("0.00");  
				res[++nPos] = df2.format(mount[j]) ;
			}
		}
		return res;
	}

	public void update(List<Balance> balances) {
		xAxes.clear();
		xLabels.clear();
		amounts.clear();
		// Stores the caller's list itself; the getters and counts read it later.
		_balances = balances;
		doUpdate();
	}

	public double getMaxAmount() {
		return maxAmount;
	}

	public int getXLabelCount() {
		return xLabels.size();
	}

	public int getBalanceCount() {
		return _balances.size();
	}

	/**
	 * The order matters: buildXAxes and buildAmount both size their arrays from xLabels.size().
	 */
	private void doUpdate() {
		buildXLabels();
		buildXAxes();
		buildAmount();

	}

	/**
	 * Each new SupplierID adds that row's supplier name, so labels keep first-seen order; later
	 * rows with the same ID do not change the name.
	 */
	private void buildXLabels() {
		List<Integer> supplierIDs = new ArrayList<Integer>();
		for (Balance balance : _balances) {
			if (!supplierIDs.contains(balance.getSupplierID())) {
				xLabels.add(balance.getSupplier());

				supplierIDs.add(balance.getSupplierID());
			}
		}
	}

	private void buildXAxes() {
		if (_balances.size() > 0) {
			int count = xLabels.size();
			double[] d = new double[count];
			for (int i = 0; i < count; ++i) {
				d[i] = i;
			}
			for (int i = 0; i < CHART_TITLES.length; ++i) {
				// The same array object is added once per title, so all three x series share one
				// array.
				xAxes.add(d);
			}
		}
	}

	private void buildAmount() {
		maxAmount = 0;
		// Each series gets one slot per supplier; slots with no matching balance stay 0.
		int count = xLabels.size();
		for (String title : CHART_TITLES) {
			double[] d = new double[count];

			int idx = 0;
			// Fills slots in list order, one per matching balance, and not by supplier. It relies
			// on at most one balance of each type per supplier, in supplier order; more matches
			// than labels throws ArrayIndexOutOfBoundsException.
			for (Balance balance : _balances) {
				if (balance.getType() == TITLE_TYPES.get(title)) {
					d[idx++] = Double.parseDouble(balance.getAmount());
					d[idx - 1] = Number2(d[idx - 1]);
					// maxAmount starts at 0, so if every amount is negative it stays 0.
					maxAmount = Math.max(d[idx - 1], maxAmount);
				}
			}
			amounts.add(d);
		}
	}
	
	/**
	 * Rounds to two decimals, half up; BigDecimal.valueOf works from the decimal text of the
	 * double, so 2.345 becomes 2.35.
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
