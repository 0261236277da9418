// Stand-in for RongCloud's push client io.rong.push.RongPushClient (RongPush, not served by any public
// registry): the conversation types a push names.
package io.rong.push;

public class RongPushClient {

    public enum ConversationType {
        PRIVATE(1, "private"),
        GROUP(3, "group");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        /** As it appears in a conversation uri: "private", "group". */
        public String getName() {
            return name;
        }
    }
}
