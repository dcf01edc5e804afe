/*
 * Callback contract for emoji picker taps: an emoji string, or delete.
 */
package io.rong.imkit.emoticon;

public interface IMyEmojiItemClickListener {
    void onEmojiClick(String emojiCode);
    void onDeleteClick();
}
