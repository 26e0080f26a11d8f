package com.syvolor.wecamandroid.bo;

import java.util.ArrayList;

/**
 * Groups a message, an autoSuggest value and a list of suggested tags. All three fields are
 * declared below the accessors.
 */
public class SuggestedHintTags {
    /**
     * @return the msg
     */
    public String getMsg() {
        return msg;
    }
    /**
     * @param msg the msg to set
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
    /**
     * @return the autoSuggest
     */
    public int getAutoSuggest() {
        return autoSuggest;
    }
    /**
     * @param autoSuggest the autoSuggest to set
     */
    public void setAutoSuggest(int autoSuggest) {
        this.autoSuggest = autoSuggest;
    }
    /**
     * @return the tags
     */
    public ArrayList<SuggestedTags> getTags() {
        return tags;
    }
    /**
     * @param tags the tags to set
     */
    public void setTags(ArrayList<SuggestedTags> tags) {
        this.tags = tags;
    }
   
    /**
     * tags is handed out and stored by reference, and it is null until set.
     */
    private String msg;
    private int autoSuggest;
    private ArrayList<SuggestedTags> tags;
    
}
