/*
 * Runs a short quiz fetched by id. The id extra goes to DamaiHttpUtil.getProjectQuestionById, and
 * when AnserQuestionParser's questionList arrives, from cache or network, questionIndex resets to
 * 0 and initUI builds one tappable row per answer of the current question. A correct tap advances
 * the index, and after a 300 ms delay through handlerDelay the next question is drawn. The last
 * correct answer ends the activity with RESULT_OK. Leaving by the back key, the header or the left
 * icon ends it with result code 101 instead.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.QuestionAnswer;
import cn.ixtanix.tdplay.model.QuestionModel;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.AnserQuestionParser;

import java.util.HashMap;
import java.util.List;

public class AnswerQuestionActivity extends BaseActivity {

	private QuestionModel qm;
	private int questionIndex;
	private List<QuestionModel> questionList;
	AnserQuestionParser parser;

	private float density;
	private LinearLayout llQuestionSelections;
	private TextView tvQuestionTitle;
	MyHttpCallBack mMyHttpCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_question_activity);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		tvQuestionTitle = (TextView) findViewById(R.id.tvQuestionTitle);

		llQuestionSelections = (LinearLayout) findViewById(R.id.llQuestionAnswerList);
		initTitle();
		getData();
	}

	public void getData() {

		// The intent must carry extras with a long "id"; getExtras() is dereferenced directly.
		long id = getIntent().getExtras().getLong("id");
		mMyHttpCallBack = new MyHttpCallBack(0);
		startProgressDialog();
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("id", id + "");
		parser = new AnserQuestionParser();
		DamaiHttpUtil.getProjectQuestionById(this, parmas, parser, mMyHttpCallBack);

	}

	private void initUI() {
		try {
			llQuestionSelections.removeAllViews();
			if (questionList != null && questionList.size() > 0) {
				// With an empty list qm keeps its previous value (null at first), so the title
				// line throws, the catch below swallows it and no answers are shown.
				qm = questionList.get(questionIndex);
			}

			tvQuestionTitle.setText((questionIndex + 1) + " . " + qm.Question);

			if (qm.list != null && qm.list.size() > 0) {
				for (int i = 0; i < qm.list.size(); i++) {
					final QuestionAnswer qa = qm.list.get(i);
					final View rl = getLayoutInflater().inflate(R.layout.answer_question_item, null);
					TextView tv = (TextView) rl.findViewById(R.id.tvAnswer);
					final ImageView iv = (ImageView) rl.findViewById(R.id.ivAnswer);
					tv.setText(qa.AnswerString);

					// Each row's tag holds whether its answer is correct, read back on tap.
					rl.setTag(Boolean.valueOf(qa.IsTrue));

					rl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A pending message means the next question is already scheduled, so
							// taps in that 300 ms gap are ignored and one question can't advance
							// twice.
							if (handlerDelay.hasMessages(0)) {
								return;
							}
							iv.setVisibility(View.VISIBLE);
							boolean isRight = (Boolean) rl.getTag();

							if (isRight) {// 正确

								questionIndex += 1;

								// With 3 questions, a correct answer at index 2 makes the index 3,
								// which is not below 3, so the quiz ends with RESULT_OK instead of
								// scheduling a redraw.
								if (questionIndex < questionList.size()) {
									handlerDelay.sendEmptyMessageDelayed(0, 300);
								} else {
									setResult(Activity.RESULT_OK);
									finish();
								}

								iv.setImageResource(R.drawable.search_succeed_press);
							} else {
								// A wrong answer only shows a cross on that row; the question
								// stays until a correct row is tapped.
								iv.setImageResource(R.drawable.search_delete_press);
							}

						}
					});

					llQuestionSelections.addView(rl);
					Log.i("aa", "tianjia~~~" + i);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 延时显示下一题
	private Handler handlerDelay = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			initUI();
		}

	};

	public class MyHttpCallBack extends HttpCallBack {
		boolean readCashSuccess = false;
		int type = 0;

		public MyHttpCallBack(int type) {
			this.type = type;
			this.readCashSuccess = false;
		}

		@Override
		public void OnReadCashSuccess(int code, String result) {
			super.OnReadCashSuccess(code, result);
			if (type == 0) {
				readCashSuccess = true;
				// The cached result hides the progress dialog at once; a network result relies on
				// OnNetFinish for that.
				stopProgressDialog();
				questionList = parser.questionList;
				questionIndex = 0;
				initUI();

			}
		}

		@Override
		public void OnNetNewDataSuccess(int code, String result) {
			super.OnNetNewDataSuccess(code, result);
			if (type == 0) {
				questionList = parser.questionList;
				questionIndex = 0;
				initUI();
			}
		}

		@Override
		public void OnNetNotModifySuccess(int code, String result) {
			super.OnNetNotModifySuccess(code, result);
		}

		@Override
		public void OnNetFail(int code, String result) {
			super.OnNetFail(code, result);
			toast();
		}

		@Override
		public void OnNetFinish(int code, String result) {
			super.OnNetFinish(code, result);
			stopProgressDialog();

		}
	}

	@Override
	public void dealHeaderClick(int type) {
		if (type == 4) {
			// Result 101 tells the caller the quiz was left unfinished, unlike RESULT_OK after the
			// last correct answer.
			setResult(101);
			finish();
		}
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}

	public void initTitle() {

		View left = this.findViewById(R.id.iv_left_icon);

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(101);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(101);
		super.onBackPressed();
		finish();
	}
}
