// Stand-in for the Facebook SDK's sign-in screen (com.facebook.FacebookActivity): asks for a
// Facebook account name and returns it, or a cancel, to the caller's onActivityResult.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FacebookActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_PERMISSIONS = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A typed account name takes the place of the Facebook web sign-in that the SDK's own
        // screen shows.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText account = new EditText(this);
        account.setHint("Facebook account");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        layout.addView(account);
        layout.addView(signIn);
        layout.addView(cancel);
        setContentView(layout);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = account.getText().toString().trim();
                if (name.isEmpty()) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra(EXTRA_ACCOUNT, name);
                // Every permission asked for comes back as granted, whereas real Facebook sign-in
                // lets the user decline some.
                data.putStringArrayListExtra(EXTRA_PERMISSIONS,
                        getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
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
