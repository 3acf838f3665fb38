package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Facebook app's sign-in and share screens. Sign-in asks for a Facebook user id
 * and answers it as EXTRA_USER_ID; sharing shows the link and answers a post id. Back cancels.
 */
public class FacebookActivity extends Activity {
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_POST_ID = "post_id";
    public static final String MODE_LOGIN = "login";
    public static final String MODE_SHARE = "share";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean share = MODE_SHARE.equals(getIntent().getStringExtra(EXTRA_MODE));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(share ? "Share " + getIntent().getStringExtra(EXTRA_LINK) : "Facebook user id");
        layout.addView(title);
        final EditText userId = new EditText(this);
        if (!share) {
            layout.addView(userId);
        }
        Button ok = new Button(this);
        ok.setText(share ? "Post" : "Log in");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                if (share) {
                    data.putExtra(EXTRA_POST_ID, "post-" + System.currentTimeMillis());
                } else {
                    // Whatever is typed, trimmed, comes back as the user id; the SDK's
                    // FacebookActivity instead hosts Facebook's own login and share screens.
                    data.putExtra(EXTRA_USER_ID, userId.getText().toString().trim());
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }
}
