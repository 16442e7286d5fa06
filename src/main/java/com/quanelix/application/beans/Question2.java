/*
 * Parses questions and their answer choices from JSON into Question2 beans, storing each answer as
 * a Label with the answer's "value" as first and its "text" as second. parseKeyedQuestion picks
 * one question out of an object by a given key, while parseQuestionList reads an array of
 * questions. Both log failures with HttpUtils.logError and return defaults instead of throwing.
 * Further getters at the end expose the answers list under other names.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quanelix.application.utils.HttpUtils;

public class Question2 implements Serializable{
    /**
     * Not initialised, so answers stays null until setAnswers is called; parseQuestionList always
     * sets it, while parseKeyedQuestion sets it only when the key is found and parsing succeeds.
     */
    private ArrayList<Label> answers;
    private String id = "";
    private String question = "";
    private String key = "";

    /**
     * Returns a non-null Question2; if response is null, the key is absent or parsing throws, its
     * answers are null and its id, question and key stay "".
     */
    public static Question2 parseKeyedQuestion(String response, String key) {
        Question2 item = new Question2();
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                String questionKey;
                JSONObject jObject;
                // The question object sits under the caller's key, so the response {"q1":{...}} is
                // read with key "q1"; the "key" field inside that object is read separately into
                // questionKey.
                if(json.has(key)) {
                    jObject = json.getJSONObject(key);
                    ArrayList<Label> answers = new ArrayList<>();
                    String id = "";
                    String question = "";
                    questionKey = "";
                    if(jObject.has("_id")){
                        id = jObject.getString("_id");
                    }
                    if(jObject.has("key")){
                        questionKey = jObject.getString("key");
                    }
                    if(jObject.has("question")){
                        question = jObject.getString("question");
                    }
                    if(jObject.has("answers")){
                        // getJSONArray is used, so "answers" must be an actual JSON array, unlike
                        // the category parsers, which parse a string value again.
                        JSONArray answersArray = jObject.getJSONArray("answers");
                        for(int j = 0; j < answersArray.length(); j++){
                            Label label = new Label();
                            JSONObject answerJson = answersArray.getJSONObject(j);
                            String answerText = "";
                            String answerValue = "";
                            if(answerJson.has("text")){
                                answerText = answerJson.getString("text");
                            }
                            if(answerJson.has("value")){
                                answerValue = answerJson.getString("value");
                            }
                            // Text goes to second and value to first, so
                            // {"text":"Married","value":"M"} gives a Label holding "M" then
                            // "Married".
                            label.setSecond(answerText);
                            label.setFirst(answerValue);
                            answers.add(label);
                        }
                    }
                    // These setters run together at the end, so a failure inside the answers loop
                    // leaves the item wholly at its defaults.
                    item.setId(id);
                    item.setQuestion(question);
                    item.setKey(questionKey);
                    item.setAnswers(answers);
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
        return item;
    }

    /**
     * Null input yields an empty list, and an error in element i is logged and returns the
     * questions before it; these items never get a key set, so getKey returns "".
     */
    public static ArrayList<Question2> parseQuestionList(String response) {
        ArrayList<Question2> items = new ArrayList<>();

        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    Question2 questionItem = new Question2();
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
                            JSONObject answerJson = answersArray.getJSONObject(j);
                            String text = "";
                            String value = "";
                            if(answerJson.has("text")){
                                text = answerJson.getString("text");
                            }
                            if(answerJson.has("value")){
                                value = answerJson.getString("value");
                            }
                            label.setSecond(text);
                            label.setFirst(value);
                            answers.add(label);
                        }
                    }
                    questionItem.setId(id);
                    questionItem.setQuestion(question);
                    questionItem.setAnswers(answers);
                    items.add(questionItem);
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

    /**
     * Returns the answers list, not a question.
     */
    public ArrayList<Label> getQuestion2() {
        return answers;
    }
}
