/*
 * Converts a list of questions with optional answers between JSON and Question objects, in both
 * directions.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class Question implements Serializable {
	private String id = "";
	private String question = "";
	private String answer = "";
	ArrayList<Notice> options;

	/**
	 * Reads the array under the key given by tag; a missing tag or null json gives an empty list,
	 * and a parse error keeps the questions read before it. An empty answer or the text "null" is
	 * skipped, so the field keeps its empty default.
	 */
	public static ArrayList<Question> parseQuestions(String json, String tag) {
		ArrayList<Question> questions = new ArrayList<Question>();
		if (json != null) {
			try {
				JSONObject mainObj = new JSONObject(json);
				if (mainObj.has(tag)) {
					JSONArray arr = mainObj.getJSONArray(tag);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						Question question = new Question();
						String id = (obj.has("_id") ? obj.getString("_id") : "");
						String questionString = (obj.has("question") ? obj.getString("question") : "");
						String answer = (obj.has("answer") ? obj.getString("answer") : "");
						question.setId(id);
						question.setQuestion(questionString);
						if (answer != null && !answer.isEmpty() && !answer.equals("null"))
							question.setAnswer(answer);
						questions.add(question);
					}
				}
			} catch (Exception e) {
				HttpUtils.logError(e);
			}
		}
		return questions;
	}

	/**
	 * Writes only question and answer, always under the key "income" whatever tag they were read
	 * from, so ids are dropped. Appending "" turns a null answer into the text "null", which
	 * parseQuestions in turn treats as no answer.
	 */
	public static JSONObject toJson(ArrayList<Question> questions) {
		JSONObject jsonObj = new JSONObject();
		JSONArray arr = new JSONArray();
		try {
			for (Question question : questions) {
				JSONObject obj = new JSONObject();
				obj.put("question", question.question);
				obj.put("answer", question.answer + "");
				arr.put(obj);
			}
			jsonObj.put("income", arr);
		} catch (JSONException e) {
			HttpUtils.logError(e);
		}
		return jsonObj;
	}

	public String getAnswer() {
		return answer;
	}

	public String getQuestion() {
		return question;
	}

	public String getId() {
		return id;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setId(String id) {
		this.id = id;
	}
}
