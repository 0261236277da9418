// Stand-in for RongCloud's io.rong.imkit.IExtensionModule (IMKit, not served by any public registry):
// a module that gives the conversation input bar its plugins.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
