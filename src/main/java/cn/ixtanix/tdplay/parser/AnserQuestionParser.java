/*
 * Turns the question list in a response envelope into QuestionModel objects: parserBase fills
 * mStringResult first, then Gson maps the data text.
 */
package cn.ixtanix.tdplay.parser;

import java.util.List;

import com.google.gson.reflect.TypeToken;

import cn.ixtanix.tdplay.model.QuestionModel;

/**
 * mapi/Answer/Answer.json：购票前的问题；data 为 QuestionModel 列表。
 */
public class AnserQuestionParser extends BaseJsonParser {
	public List<QuestionModel> questionList;

	@Override
	public int parser(String json) {
		// Cleared first, so a rejected or unparsable reply never leaves the previous list behind.
		questionList = null;
		parserBase(json);
		if (mStringResult.errorCode != 0) {
			return 0;
		}
		try {
			// The TypeToken keeps the element type, which a plain List.class would lose.
			questionList = gson.fromJson(mStringResult.data, new TypeToken<List<QuestionModel>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return questionList != null ? 1 : 0;
	}
}
