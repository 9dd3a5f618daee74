package com.zxing;

//全局常量
public class Constants {

	//自动聚焦消息
	public static int auto_focus = 0x0001;
//	请求解码消息
	public static int decode = 0x0002;
//	解码失败消息
	public static int decode_failed = 0x0003;
//	解码成功消息
	public static int decode_succeeded = 0x0004;

	/**
	 * Encode Succeeded 
	 */
	public static int encode_succeeded = 0x0005;

	/**
	 * Launch the product query 
	 */
	public static int launch_product_query = 0x0006;
	
	/**
	 * Quit 
	 */
	public static int quit = 0x0007;

	/**
	 * Restart the preview 
	 */
	public static int restart_preview = 0x0008;

	/**
	 * return the scan result 
	 */
	public static int return_scan_result = 0x0009;

	/**
	 * Contents search failed 
	 */
	public static int search_book_contents_failed = 0x000a;

	/**
	 * Contents search success 
	 */
	public static int search_book_contents_succeeded = 0x000b;
	 
	 
}
