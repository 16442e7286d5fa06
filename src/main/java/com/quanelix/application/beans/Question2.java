package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

/**
 * Question with its answer choices. answers is null until set, unlike the string fields, which
 * start as "".
 */
public class Question2 implements Serializable{
    private ArrayList<Label> answers;
    private String id = "";
    private String question = "";
    private String key = "";

    /**
     * Reads the object stored under key in a JSON object. When response is null, the key is
     * absent, or the parse fails, the result is a blank Question2 with null answers.
     */
    public static Question2 parseKeyedQuestion(String response, String key) {
        Question2 item = new Question2();
        if (response != null) {
            try {
                // Despite the name, this is the outer JSON object that holds the keyed entry.
                JSONObject jsonArray = new JSONObject(response);
                String iKey;
                JSONObject jObject;
                if(jsonArray.has(key)) {
                    jObject = jsonArray.getJSONObject(key);
                    ArrayList<Label> answers = new ArrayList<>();
                    String id = "";
                    String question = "";
                    iKey = "";
                    if(jObject.has("_id")){
                        id = jObject.getString("_id");
                    }
                    if(jObject.has("key")){
                        // The stored key comes from the inner "key" field, not from the lookup
                        // argument, and stays "" when that field is absent.
                        iKey = jObject.getString("key");
                    }
                    if(jObject.has("question")){
                        question = jObject.getString("question");
                    }
                    if(jObject.has("answers")){
                        JSONArray answersArray = jObject.getJSONArray("answers");
                        for(int j = 0; j < answersArray.length(); j++){
                            Label label = new Label();
                            JSONObject item1 = answersArray.getJSONObject(j);
                            String label1 = "";
                            String first = "";
                            if(item1.has("text")){
                                label1 = item1.getString("text");
                            }
                            if(item1.has("value")){
                                first = item1.getString("value");
                            }
                            // Each Label holds the answer's value in first and its displayed text
                            // in second.
                            label.setSecond(label1);
                            label.setFirst(first);
                            answers.add(label);
                        }
                    }
                    // Setters run only after every answer parses, so a failure partway through
                    // leaves item blank rather than half filled.
                    item.setId(id);
                    item.setQuestion(question);
                    item.setKey(iKey);
                    item.setAnswers(answers);
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
        return item;
    }

    /**
     * Parses a top-level JSON array. If one element is malformed, the exception stops the loop, so
     * the list holds only the questions before it.
     */
    public static ArrayList<Question2> parseQuestionList(String response) {
        ArrayList<Question2> items = new ArrayList<>();

        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    Question2 item1 = new Question2();
                    ArrayList<Label> answers = new ArrayList<>();

                    String id = "";
                    String question = "";
                    if(jObject.has("_id")){
                        id = jObject.getString("_id");
                    }
                    if(jObject.has("question")){
                        question = jObject.getString("question");
                    }
                    if(jObject.has("answers")){
                        JSONArray answersArray = jObject.getJSONArray("answers");
                        for(int j = 0; j < answersArray.length(); j++){
                            Label label = new Label();
                            JSONObject item = answersArray.getJSONObject(j);
                            String text = "";
                            String value = "";
                            if(item.has("text")){
                                text = item.getString("text");
                            }
                            if(item.has("value")){
                                value = item.getString("value");
                            }
                            label.setSecond(text);
                            label.setFirst(value);
                            answers.add(label);
                        }
                    }
                    // Questions from a list never have key set, so getKey stays "".
                    item1.setId(id);
                    item1.setQuestion(question);
                    item1.setAnswers(answers);
                    items.add(item1);
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
        return items;
    }

    public ArrayList<Label> getAnswers() {
        return answers;
    }

    public String getKey() {
        return key;
    }

    public String getQuestion() {
        return question;
    }

    public String getId() {
        return id;
    }

    public void setAnswers(ArrayList<Label> answers) {
        this.answers = answers;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setId(String id) {
        this.id = id;
    }

    /*
     * The answer choices under the names the KYC and profile screens use.
     */
    public ArrayList<Label> getOptions() {
        return answers;
    }

    public ArrayList<Label> getLabels() {
        return answers;
    }

    public ArrayList<Label> getQuestion2() {
        return answers;
    }
}
