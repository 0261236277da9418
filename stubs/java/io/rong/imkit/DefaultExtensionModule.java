// Stand-in for RongCloud's io.rong.imkit.DefaultExtensionModule (IMKit, not served by any public
// registry): the input bar module RongIM.init registers. This stand-in brings no plugins of its own;
// an app replaces it with a subclass that lists its plugins.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
