// Stand-in for the screen on which Facebook shows its share, app-invite and game-request dialogs:
// shows what is about to be sent and returns Send (with the recipients: the fixed ones, or the
// friends ticked in the list) or Cancel to the caller's onActivityResult.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FacebookDialogActivity extends Activity {
    public static final String EXTRA_TEXT = "text";
    /** Fixed recipients (ArrayList of ids); the result carries them back. */
    public static final String EXTRA_RECIPIENTS = "recipients";
    /** Friends offered for picking: ids and names (two ArrayLists of the same size). */
    public static final String EXTRA_CANDIDATE_IDS = "candidate_ids";
    public static final String EXTRA_CANDIDATE_NAMES = "candidate_names";

    private final List<CheckBox> candidates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_TEXT));
        layout.addView(text);
        final ArrayList<String> recipients = getIntent().getStringArrayListExtra(EXTRA_RECIPIENTS);
        ArrayList<String> ids = getIntent().getStringArrayListExtra(EXTRA_CANDIDATE_IDS);
        ArrayList<String> names = getIntent().getStringArrayListExtra(EXTRA_CANDIDATE_NAMES);
        if (recipients == null && ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                CheckBox box = new CheckBox(this);
                box.setText(names.get(i));
                box.setTag(ids.get(i));
                candidates.add(box);
                layout.addView(box);
            }
        }
        Button send = new Button(this);
        send.setId(android.R.id.button1);
        send.setText("Send");
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        layout.addView(send);
        layout.addView(cancel);
        setContentView(layout);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> to = recipients;
                if (to == null && !candidates.isEmpty()) {
                    to = new ArrayList<>();
                    for (CheckBox box : candidates) {
                        if (box.isChecked()) {
                            to.add((String) box.getTag());
                        }
                    }
                    if (to.isEmpty()) {
                        return;
                    }
                }
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_RECIPIENTS, to);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
