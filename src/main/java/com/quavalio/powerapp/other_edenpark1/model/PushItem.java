package com.quavalio.powerapp.other_edenpark1.model;

/**
 * A stored push message as the main screen opens it: its row id, texts, key (shopNo) and link.
 */
public class PushItem {
    /**
     * Filled from the _id column; message comes from msg and linkUrl from loadurl.
     */
    public int id;
    public String title;
    public String message;
    /** The push key. */
    public String shopNo;
    /** The page the push links to. */
    public String linkUrl;
}
