package net.fenrezo.android.ui.emojicon.emoji;

import java.io.Serializable;

/**
 * One emoji as the text it inserts. EmojiPageView also uses it for the BACKSPACE key.
 */
public class Emojicon implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
