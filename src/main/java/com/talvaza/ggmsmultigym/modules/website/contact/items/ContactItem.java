/*
 * Immutable record of one contact block: the constructor sets all five texts and the getters
 * return them unchanged. ContactItemAdapter reads blockName, title, content and status, and the
 * class itself checks none of them.
 */
package com.talvaza.ggmsmultigym.modules.website.contact.items;

/**
 * One contact block of the website (ADDRESS, PHONE_NUMBERS or EMAIL_ADDRESS) as ContactItemAdapter shows it.
 */
public class ContactItem {

    private final String id;
    private final String blockName;
    private final String title;
    private final String content;
    private final String status;

    public ContactItem(String id, String blockName, String title, String content, String status) {
        this.id = id;
        this.blockName = blockName;
        this.title = title;
        this.content = content;
        this.status = status;
    }

    public String getBlockName() {
        return blockName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }
}
