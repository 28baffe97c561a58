package cn.ixtanix.tdplay.parser;

/**
 * 整个 JSON 按 Gson 映射为 T；t 非空即返回 1，errorCode 由调用者判断。
 */
public class CommonParser<T> extends BaseJsonParser {
	public T t;
	private Class<T> mClass;

	public CommonParser(Class<T> cls) {
		mClass = cls;
	}

	@Override
	public int parser(String json) {
		try {
			t = gson.fromJson(json, mClass);
		} catch (Exception e) {
			e.printStackTrace();
			t = null;
		}
		return t != null ? 1 : 0;
	}
}
