package com.garritix.brother.brotheraides.guild.bean;

/**
 * An admission condition a guild can ask of its applicants (guild/signin_condition). selected is
 * the screen's own choice and is not sent.
 */
public class GuildSigninCondition {
    public String signin_condition_type;
    public String signin_condition_title;
    public String signin_condition_value;
    private transient boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
