// Stand-in for the RongIM SDK (not served by any registry): a group as the IM caches it.
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
    public final String id, name;
    public final Uri portraitUri;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }
}
