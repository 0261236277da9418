package net.fenrezo.android.ui.emojicon.emoji;

/**
 * The emojis offered by the comment panel: the face block U+1F600..U+1F64F followed by a few
 * common hand and heart signs.
 */
public class AllEmoji {

    private static final int[] EXTRA = {0x1F44D, 0x1F44E, 0x1F44F, 0x1F44C, 0x1F4AA, 0x2764, 0x1F494,
            0x1F339, 0x1F389, 0x1F381, 0x1F382};

    public static final Emojicon[] DATA = build();

    private static Emojicon[] build() {
        int faces = 0x1F64F - 0x1F600 + 1;
        Emojicon[] data = new Emojicon[faces + EXTRA.length];
        for (int i = 0; i < faces; i++) {
            data[i] = new Emojicon(new String(Character.toChars(0x1F600 + i)));
        }
        for (int i = 0; i < EXTRA.length; i++) {
            data[faces + i] = new Emojicon(new String(Character.toChars(EXTRA[i])));
        }
        return data;
    }

    private AllEmoji() {
    }
}
