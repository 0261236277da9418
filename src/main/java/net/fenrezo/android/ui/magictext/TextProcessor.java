/*
 * Escapes text for HTML in a single pass while letting real tags through. Two pieces of state
 * drive the scan: isInTag, which isHtml sets by looking ahead after a '<' and which a '>' clears,
 * and the parity of count, which marks a position inside a quoted attribute value. isSpace and
 * isHasCloseTag are the small tests that decoding and tag detection rely on.
 */
package net.fenrezo.android.ui.magictext;

public class TextProcessor {
    /**
     * Prepares text for HTML display while keeping embedded tags. Outside tags and quoted values,
     * newlines become <br/>, spaces become &nbsp; and a '<' that does not start a recognised tag
     * becomes &lt;.
     */
    public static String decorateText(String text) {
        // Only this scanning copy swaps double quotes for single ones, so one quote character is
        // enough for the parity test. The characters appended below come from the original text,
        // whose indices match because the lengths are equal.
        String replaced = text.replace("\"", "'");
        boolean isInTag = false;

        // an odd count means the current position is inside a quoted attribute value
        int count = 0;
        int len = replaced.length();
        StringBuilder decorated = new StringBuilder(len + 50);
        for (int i = 0; i < len; i++) {
            char c = replaced.charAt(i);
            boolean needAppend = true;

            if (c == '\n') {
                if (count % 2 == 0 && !isInTag) {
                    decorated.append("<br/>");
                    continue;
                }
            } else if (isSpace(c)) {
                if (count % 2 == 0 && !isInTag) {
                    decorated.append("&nbsp;");
                    continue;
                }
            } else {
                if (c == '\'') {
                    // An opening quote counts only after '=' or '= ', as in a='x'. Any quote met
                    // while a value is open closes it, so the count goes 0, 1, 2 across 'x'.
                    if (count % 2 == 0) {
                        if (i > 0) {
                            char pre = replaced.charAt(i - 1);
                            if (pre == '=') {
                                count++;
                            } else if (isSpace(pre)) {
                                if (i > 1 && replaced.charAt(i - 2) == '=') {
                                    count++;
                                }
                            }
                        }
                    } else {
                        count++;
                    }
                }

                // A '<' in the last position has nothing to look ahead at, so it is copied
                // unchanged instead of becoming &lt;.
                if (c == '<' && count % 2 == 0 && i < len - 1) {
                    String left = replaced.substring(i + 1);
                    isInTag = isHtml(left);
                    if (!isInTag) {
                        decorated.append("&lt;");
                        needAppend = false;
                    }
                }

                if (c == '>' && count % 2 == 0) {
                    isInTag = false;
                }
            }

            if (needAppend) {
                decorated.append(text.charAt(i));
            }
        }

        return decorated.toString();
    }


    public static boolean isHasCloseTag(String tagName, String text) {
        return text.contains(String.format("</%s>", tagName));
    }

    /**
     * Decides whether the text after a '<' begins a tag. The first character must be a letter or
     * '/', and the scan stops at the first character that settles the question. Examples:
     * "b>x</b>" is true because the close tag exists; "br/>" is true; "/b>" is true; "3 < 4" is
     * false.
     */
    public static boolean isHtml(String text) {

        boolean result = false;
        char ch;
        int len = text.length();
        boolean isOpenTag = true;
        for (int i = 0; i < len; i++) {
            ch = text.charAt(i);
            if (i == 0) {
                if (ch == '/') {
                    isOpenTag = false;
                } else if (!(ch >= 'A' && ch <= 'Z') && !(ch >= 'a' && ch <= 'z')) {
                    break;
                }
                continue;
            }


            // A second '<' before anything decisive means this is not a tag.
            if (ch == '<') {
                break;
            }

            if (ch == '\'') {
                if (i > 0) {
                    char pre = text.charAt(i - 1);
                    if (pre == '=') {
                        result = true;
                        break;
                    }
                    if (isSpace(pre)) {
                        if (i > 1 && text.charAt(i - 2) == '=') {
                            result = true;
                            break;
                        }
                    }
                }
                // A quote that does not follow '=' or '= ' ends the scan with false.
                break;
            }

            if (ch == '>') {
                if (isOpenTag) {
                    // The tag name is all the text between '<' and '>'. For "b>x</b>" that is "b",
                    // and the method then searches the rest for "</b>".
                    String tagName = text.substring(0, i);
                    result = isHasCloseTag(tagName, text.substring(i + 1));
                } else {
                    result = true;
                }

                break;
            }

            if (ch == '/') {
                if (i < len - 1 && text.charAt(i + 1) == '>') {
                    result = true;
                    break;
                }
                continue;
            }
        }

        return result;
    }

    public static boolean isSpace(char ch) {
        // Treats both the ASCII space and the full-width space as spaces.
        return ch == ' ' || ch == '　';
    }
}
