package com.gardevik.common.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * <b><code>JSONProvider</code></b>
 * </p>
 * <p>
 * Json整体编解码器实现类。
 * </p>
 */
public class JSONProvider<T extends AbstractModel> {

	protected final Class<T> mClass;

	/**
	 * <p>
	 * <b>构造方法</b>
	 * </p>
	 * <p>
	 * 使用该方法成功创建 JsonProvider 对象之后才可以执行 encode 和 decode 的相关操作
	 * </p>
	 * 
	 * @param clazz
	 *            : T.class
	 */
	public JSONProvider(Class<T> clazz) {
		this.mClass = clazz;
	}

	/**
	 * 执行标准的 JSONArray -> Model List 对象的解码工作
	 * 
	 * @param jsonArray
	 *            被解码的JSONArray对象
	 * @return 返回一组Model List
	 */
	public List<T> getObjectList(JSONArray jsonArray) {
		// Always returns a non-null list. A null array gives an empty list, and elements that
		// decode to null are left out, so the result can be shorter than the array.
		List<T> ret = new ArrayList<T>();

		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				T t = getObject(json);
				if (t != null) {
					ret.add(t);
				}
			}
			return ret;
		} else {
			return ret;
		}
	}

	/**
	 * 将Model 数据编码成 {@link JSONObject}
	 * 
	 * @param t
	 *            被编码的Model 数据
	 */
	public JSONObject toJSONObject(T t) {
		JSONObject json = null;
		try {
			// On any failure this prints the stack trace and returns null instead of throwing.
			json = JSONProviderHelper.toJSONObject(t ,mClass);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * 执行标准的 JSONObject -> Model 的解码工作，内部调用 getObjectWithDateFormat(json, null);
	 * 
	 * @see JSONProvider#getObjectWithDateFormat(JSONObject json, String
	 *      datePattern)
	 * @param json
	 *            需要进行解码的json对象
	 * @return 将 json 解码之后的 Model 对象
	 */
	public T getObject(JSONObject json) {
		return getObjectWithDateFormat(json, null);
	}

	/**
	 * 执行标准的 JSONObject -> Model 的解码工作
	 * 
	 * @param json
	 *            需要进行解码的json对象
	 * @param datePattern
	 *            日期类型的时间格式
	 * @return 将 json 解码之后的 Model 对象
	 */
	public T getObjectWithDateFormat(JSONObject json, String datePattern) {
		T t = null;

		try {
			// The model class needs an accessible no-argument constructor. If that fails the
			// result is null. If assignment fails afterwards, the partly filled object is still
			// returned.
			t = mClass.newInstance();

			JSONProviderHelper.assignValueToObj(json, t, datePattern , mClass);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return t;
	}
}
