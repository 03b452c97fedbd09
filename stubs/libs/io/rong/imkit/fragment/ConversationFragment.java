// Stand-in for the RongIM SDK (not served by any registry): the chat view of RongIMChatActivity's layout; shows the
// kept conversation's messages and sends typed text through the app's send listener (null from onSend drops it).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import java.util.Locale;

public class ConversationFragment extends Fragment {
    public EditText input;
    public Button send;
    public ListView list;
    private ArrayAdapter<String> texts;
    private Conversation conversation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            Conversation.ConversationType type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT));
            String id = uri.getQueryParameter("targetId");
            conversation = RongIM.getInstance().getRongIMClient().find(type, id);
            if (conversation == null) {
                conversation = new Conversation(type, id, uri.getQueryParameter("title"));
                RongIM.getInstance().getRongIMClient().conversations.add(0, conversation);
            }
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(getActivity());
        texts = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(texts);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { send(); }
        });
        bar.addView(send);
        root.addView(bar);
        show();
        return root;
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.length() == 0 || conversation == null) return;
        Message m = new Message(new TextMessage(text), null);
        RongIM.OnSendMessageListener l = RongIM.getInstance().sendListener;
        if (l != null) m = l.onSend(m);
        if (m == null) return;
        conversation.messages.add(m);
        // onSent always gets a null error code, and the message goes only into the kept
        // conversation; RongIM sends it to the server and then reports the result.
        if (l != null) l.onSent(m, null);
        input.setText("");
        show();
    }

    private void show() {
        texts.clear();
        if (conversation == null) return;
        for (Message m : conversation.messages)
            if (m.getContent() instanceof TextMessage) texts.add(((TextMessage) m.getContent()).content);
    }
}
