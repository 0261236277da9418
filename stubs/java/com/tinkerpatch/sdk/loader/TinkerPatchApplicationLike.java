// Stand-in for the TinkerPatch SDK loader, which no public registry serves. The real one returns
// the ApplicationLike that TinkerPatch's Gradle plugin weaves into the build; there is no such
// plugin here, so there is none to return.
package com.tinkerpatch.sdk.loader;

import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerPatchApplicationLike {
    public static ApplicationLike getTinkerPatchApplicationLike() {
        return null;
    }
}
