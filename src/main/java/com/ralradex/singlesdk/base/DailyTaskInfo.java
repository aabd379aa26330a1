/*
 * Holds one daily task as a serializable PromoItem: an icon, three display lines, a description, a
 * title and a bonus string. Every setter stores its argument as given, and every getter returns
 * the field as stored.
 */
package com.ralradex.singlesdk.base;

import android.graphics.drawable.Drawable;

import com.ralradex.promo.model.base.PromoItem;

import java.io.Serializable;

public final class DailyTaskInfo extends PromoItem implements Serializable {
    /**
     * Can only be set here; the class declares no getter for it. A Drawable is not
     * serializable, so it is left out of a serialized task.
     */
    private transient Drawable icon;
    /**
     * The three lines, the description, the title and the bonus are plain strings with no checks,
     * and any of them may be null until it is set.
     */
    private String upText;
    private String midText;
    private String downText;
    private String description;
    private String title;
    /**
     * 红利
     */
    private String bonus;

    public String getUpText() {
        return upText;
    }


    public void setIcon(Drawable icon) {
        this.icon = icon;
    }


    public void setUpText(String upText) {
        this.upText = upText;
    }


    public String getMidText() {
        return midText;
    }


    public void setMidText(String midText) {
        this.midText = midText;
    }


    public String getDownText() {
        return downText;
    }


    public void setDownText(String downText) {
        this.downText = downText;
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getBonus() {
        return bonus;
    }


    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    @Override
    public String toString() {
        // Includes the icon, the three lines and the bonus, but not the description or the title.
        // The icon prints as null on a task that has been deserialized.
        return "DailyTaskInfo [icon=" + icon + ", upText=" + upText
                + ", midText=" + midText + ", downText=" + downText + ", bonus="
                + bonus + "]";
    }

}
