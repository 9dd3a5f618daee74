/*
 * Turns a list of Store rows into the series a Chart draws. The x labels are the distinct dates in
 * list order, and the x values are the indices 0 to n-1, shared by three series. Each series holds
 * the amounts of one store type, mapped from its title to type 1, 2 or 3 and rounded to two
 * decimals. update must run before any getter, and every call clears and rebuilds all the data.
 */
package com.gardevik.gmm.model;

import com.gardevik.util.Chart;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreChartData implements Chart.ChartDataProvider {

	private static final String[]                  CHART_TITLES = { "收入", "发出", "结存"  };
	/**
	 * Links each chart title to the Store type whose amounts fill that series.
	 */
	public static final Map<String, Integer>       TITLE_TYPES  = new HashMap<String, Integer>();
	
	static {
		TITLE_TYPES.put("收入", 1);
		TITLE_TYPES.put("发出", 2);
		TITLE_TYPES.put("结存", 3);
	}

	private List<double[]>                          xAxes        = new ArrayList<double[]>();
	public List<String>                            xLabels      = new ArrayList<String>(); // 时间
	private List<double[]>                          amounts      = new ArrayList<double[]>();
	private List<Store>                       _stores;
	private double                          maxAmount;
	
	/**
	 * A null list just leaves everything empty; getStoreCount then needs a later non-null update.
	 */
	public void update (List<Store> stores) {
		xAxes.clear();
		xLabels.clear();
		amounts.clear();
		_stores = stores;
		if (_stores != null) {
			doUpdate();
		}
	}


	public String[] getxLabels() {
		String[] ret = new String[xLabels.size()];
		int count = 0;
		for(String str : xLabels){
			ret[count++] = str;
		}
		return ret;
	}

	/**
	 * Interleaves by date: for each x index it gives one value per series, so two dates and three
	 * series give 6 strings. It relies on amounts being non-empty.
	 */
	public String[] getStrYValues() {
		int size = amounts.size();
		int totalSize = amounts.get(0).length * size;
		String[] ret = new String[totalSize];
		int count = 0;
		for(int i = 0; i < xLabels.size(); i++){
			for(double[] v : amounts){	
		        DecimalFormat df=new DecimalFormat("0.00"); 
				ret[count++] = df.format(v[i]);
			}				
			
		}
		return ret;
	}

	public double getMaxAmount() {
		return maxAmount;
	}

	public int getXLabelCount() {
		return xLabels.size();
	}
	
	public int getStoreCount() {
		return _stores.size();
	}

	private void doUpdate () {
		buildXLabels();
		buildXAxes();
		buildAmount();
	}

	private void buildXLabels() {
		List<String>  dates = new ArrayList<String>();;
		for (Store store : _stores) {
			if (!dates.contains(store.getDate())) {
				xLabels.add(store.getDate());
				dates.add(store.getDate());
			}
		}
	}

	/**
	 * One index array is shared by all three series; an empty store list adds no x series.
	 */
	private void buildXAxes() {
		if (_stores.size() > 0) {
			int count = xLabels.size();
			double[] d = new double[count];
			for (int i = 0; i < count; i++) {
				d[i] = i;
			}
			for (int i = 0; i < CHART_TITLES.length; i++) {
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
			for (Store store : _stores) {
				// The k-th store of a type goes into slot k whatever its date, so values line up
				// with labels only when each date has one store of each type in the same order;
				// more stores of a type than dates overflows the array.
				if (store.getType()== TITLE_TYPES.get(title)) {
					d[idx++] = Double.parseDouble(store.getAmount());
					d[idx - 1] = this.Number2(d[idx - 1]);
					// Starting from 0 means a list of only negative amounts leaves maxAmount at 0.
					maxAmount = Math.max(d[idx - 1], maxAmount);
				}
			}
			amounts.add(d);
		}
	}
	
	/**
	 * BigDecimal.valueOf uses the decimal text of the double, and HALF_UP rounds 2.345 to 2.35.
	 */
	public  double Number2(double pDouble) {
		BigDecimal bd1 = BigDecimal.valueOf(pDouble).setScale(2,
				BigDecimal.ROUND_HALF_UP);
		double retDouble = bd1.doubleValue();
		long b = Double.doubleToLongBits(retDouble);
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
