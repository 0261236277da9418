// Stand-in for RongCloud's io.rong.imlib.MessageTag (IMLib, not served by any public registry): names
// a message content type on the wire (value, e.g. "RC:TxtMsg") and how it is kept (flag 3: stored and
// counted as unread).
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {

    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 3;

    String value();

    int flag() default NONE;
}
