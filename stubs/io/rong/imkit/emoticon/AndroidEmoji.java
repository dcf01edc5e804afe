/*
 * Stand-in for the IM kit's (io.rong.imkit) emoji set, written from the app's calls: the emoticons
 * block U+1F600 to U+1F64F, drawn as text by the platform's emoji font. Since the platform draws
 * emoji in any text itself, ensure leaves texts as they are.
 */
package io.rong.imkit.emoticon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;

public class AndroidEmoji {

    private static final int FIRST = 0x1F600;
    private static final int COUNT = 80;

    public static int getEmojiSize() {
        return COUNT;
    }

    public static int getEmojiCode(int index) {
        return FIRST + index;
    }

    public static Drawable getEmojiDrawable(Context context, int index) {
        return new EmojiDrawable(new String(Character.toChars(getEmojiCode(index))),
                (int) (28 * context.getResources().getDisplayMetrics().density));
    }

    /** True when the text holds an emoji or another pictograph. */
    public static boolean isEmoji(String text) {
        for (int i = 0; text != null && i < text.length(); ) {
            int code = text.codePointAt(i);
            if (code >= 0x1F000 || code >= 0x2600 && code <= 0x27BF) {
                return true;
            }
            i += Character.charCount(code);
        }
        return false;
    }

    /**
     * Returns the text unchanged in this stub, whereas the IM kit's AndroidEmoji returns a
     * spannable copy in which each emoji it knows is replaced by an image span.
     */
    public static CharSequence ensure(String text) {
        return text;
    }

    /**
     * Does nothing in this stub; the IM kit's version adds those emoji image spans to the given
     * text itself.
     */
    public static void ensure(Spannable text) {
    }

    private static final class EmojiDrawable extends Drawable {
        private final String emoji;
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        EmojiDrawable(String emoji, int size) {
            this.emoji = emoji;
            this.size = size;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            paint.setTextSize(bounds.height() * 0.8f);
            canvas.drawText(emoji, bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2,
                    paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
