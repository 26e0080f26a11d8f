/*
 * Pairs a long value with a list of ChatMessage items; the two-argument constructor fills both
 * through the setters, while the empty one leaves the long at 0 and the list null.
 */
package com.syvolor.wecamandroid.bo;

import com.nordavik.webrtc.android.client.ChatMessage;

import java.util.List;

/**
 * Holds the Parent items of the expandable listview
 *
 */

public class ExpandableChatListParent {

    public ExpandableChatListParent(){
        
    }
    public ExpandableChatListParent(long parent, List<ChatMessage> list) {
        setParent(parent);
        setParentChildren(list);
    }
    private long parent;
    private List<ChatMessage> parentChildren;

    public long getParent() {
        return parent;
    }

    public void setParent(long parent) {
        this.parent = parent;
    }

    public List<ChatMessage> getParentChildren() {
        return parentChildren;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later changes to that list show through
     * getParentChildren.
     */
    public void setParentChildren(List<ChatMessage> list) {
        this.parentChildren = list;
    }
    

}
