/*
 * Builds the extension-panel plugin list for a conversation. It replaces the default set with
 * custom image, camera, video and file plugins, and adds a cloud plugin only when the login
 * manager reports the user as a teacher. The conversation type argument is not read, so every
 * conversation type gets the same list.
 */
package net.fenrezo.im.rongyun;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.im.rongyun.plugin.CustomCameraPlugin;
import net.fenrezo.im.rongyun.plugin.CustomCloudPlugin;
import net.fenrezo.im.rongyun.plugin.CustomFilePlugin;
import net.fenrezo.im.rongyun.plugin.CustomImagePlugin;
import net.fenrezo.im.rongyun.plugin.CustomVideoPlugin;

public class CustomExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A new list and new plugin instances are created on each call. The add order is the order
        // of the returned list.
        List<IPluginModule> pluginModules = new ArrayList<>();

        IPluginModule imagePlugin = new CustomImagePlugin();
        IPluginModule cameraPlugin = new CustomCameraPlugin();
        IPluginModule videoPlugin = new CustomVideoPlugin();
        IPluginModule filePlugin = new CustomFilePlugin();
        pluginModules.add(imagePlugin);
        pluginModules.add(cameraPlugin);
        pluginModules.add(videoPlugin);
        pluginModules.add(filePlugin);
        // The role is checked on every call, so a role change applies the next time the list is
        // requested.
        if (LoginManager.getInstance().isTeacher()){
            IPluginModule cloudPlugin = new CustomCloudPlugin();
            pluginModules.add(cloudPlugin);
        }

        return pluginModules;
    }

}
