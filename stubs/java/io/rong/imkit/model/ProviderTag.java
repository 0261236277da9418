// Stand-in for RongCloud's io.rong.imkit.model.ProviderTag (IMKit, not served by any public registry):
// names the content class a message template draws and how its row is laid out.
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {

    Class<? extends MessageContent> messageContent();

    /** Whether the row shows who sent it. */
    boolean showPortrait() default true;

    /** Whether the row sits in the middle (notices) rather than at the sender's side. */
    boolean centerInHorizontal() default false;

    boolean showProgress() default true;

    boolean showSummaryWithName() default true;

    boolean showWarning() default true;
}
