/*
 * id and text are only read here, while select and image have setters so the client can change
 * them after loading.
 */
package com.dw.beauty.period.model.home;

/**
 * One option of a record card, or one card in the user's card configuration.
 * image is a drawable id the client sets from the card's image array.
 */
public class SelectInfoCard {
    private Integer id;
    private String text;
    /**
     * Boxed, so it is null until set, and callers must not unbox it without a check.
     */
    private Boolean select;
    private int image;

    public Integer getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
