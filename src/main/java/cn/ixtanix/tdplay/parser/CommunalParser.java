package cn.ixtanix.tdplay.parser;

/**
 * 社区/.do 接口（信封为 {errorCode, err, obj}）的解析器，映射方式同 CommonParser。
 */
public class CommunalParser<T> extends CommonParser<T> {

	public CommunalParser(Class<T> cls) {
		super(cls);
	}
}
