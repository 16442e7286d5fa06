/*
 * A serializable record of key, value, label, hint and description, plus a boolean flag set from
 * text. The same class also holds news feed items through a second group of string fields. All
 * strings start as "".
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class Settings2 implements Serializable {

    String key = "",value = "",label = "",hint = "",description = "";
    private boolean flag = false;

    public String getHint() {
        return hint;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Only the exact text "True" sets the flag; "true", "TRUE" or "1" all clear it. Null throws
     * NullPointerException because equals is called on the argument.
     */
    public void setFlag(String text) {
       if(text.equals("True")){
           flag = true;
       }else{
           flag = false;
       }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /*
     * A news feed item, as RssFeedHandler reads it: title, link, pubDate, description (the summary
     * under the title), image, and isExternal through setFlag.
     */
    String title = "", link = "", pubDate = "", image = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Returns pubDate as stored text, with no date parsing.
     */
    public String getDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * getSummary and getSubtitle both return description, the same value as getDescription.
     */
    public String getSummary() {
        return description;
    }

    public String getSubtitle() {
        return description;
    }
}
