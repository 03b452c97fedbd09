// Stand-in for the RongIM SDK (not served by any registry): a plain list of the conversations the IM stand-in keeps.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private ListView list;

    /**
     * The uri is only kept, and every kept conversation is listed. RongIM's list uses it to choose
     * which conversation types to show.
     */
    public void setUri(Uri uri) { this.uri = uri; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        list = new ListView(getActivity());
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        final List<Conversation> cs = new ArrayList<>(RongIM.getInstance().getRongIMClient().conversations);
        List<String> titles = new ArrayList<>();
        for (Conversation c : cs) titles.add(c.title);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = cs.get(position);
                RongIM.getInstance().startChat(getActivity(), c.type, c.targetId, c.title);
            }
        });
    }
}
