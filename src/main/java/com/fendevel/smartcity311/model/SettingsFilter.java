/*
 * Holds three display toggles for comments, ratings and follows as ORMLite columns keyed by one
 * id, plus a changed flag that is not a column. All three toggles start true, and reset sets them
 * back to true.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;

public class SettingsFilter {

    /**
     * With id = true the key is not generated, so it stays 0 unless setId is called.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private boolean displayComment = true;

    @DatabaseField
    private boolean displayRating = true;

    @DatabaseField
    private boolean displayFollow = true;

    private boolean changed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isDisplayComment() {
        return displayComment;
    }

    public void setDisplayComment(boolean displayComment) {
        this.displayComment = displayComment;
    }

    public boolean isDisplayRating() {
        return displayRating;
    }

    public void setDisplayRating(boolean displayRating) {
        this.displayRating = displayRating;
    }

    public boolean isDisplayFollow() {
        return displayFollow;
    }

    public void setDisplayFollow(boolean displayFollow) {
        this.displayFollow = displayFollow;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Leaves id and changed untouched, so callers that track edits must set changed themselves.
     */
    public void reset() {

        displayComment = true;
        displayRating = true;
        displayFollow = true;
    }
}
