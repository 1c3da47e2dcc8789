/*
 * Carries the three strings of one guide page with plain getters and setters. Nothing is checked
 * or converted, and each field stays null until it is set.
 */
package com.sydevia.model;

/**
 * One page of an add-device guide (JSON from the app's guide data): picture, text, bottom text.
 */
public class DescriptionDetail {
    private String image;
    private String text;
    private String bottomText;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }
}
