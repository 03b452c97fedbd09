// Stand-in for the RongIM SDK (not served by any registry): a user as the IM caches it.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    public final String userId, name;
    public final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }
}
