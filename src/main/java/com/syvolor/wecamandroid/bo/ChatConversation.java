package com.syvolor.wecamandroid.bo;

/**
 * Gson target for the "rs" object of conversation.
 */
public class ChatConversation {
}
