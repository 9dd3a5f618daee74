/*
 * Holds one process-wide counter in static methods, so the audit notifier can add to it and other
 * code can read or set it.
 */
package com.gardevik.gmm.activity.service;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用来累计通知中显示的待审批单据数量。
 */
public class AtomicAuditProperty {
	
	private static AtomicInteger counter = new AtomicInteger(0);

	public static void addCount(int count){
		counter.addAndGet(count);
	}
	
	public static int getCount(){
		return counter.get();
	}
	
	public static void setCount(int count){
		counter.set(count);
	}
	
}
