package app.chat;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final ImChatDialog owner;

    DialogKeyListener(ImChatDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Any key's release, back included, notifies the page and closes the dialog. Returning
        // false leaves the key to the dialog as well.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            owner.webView.loadUrl("javascript:setNotifyState('true')");
            owner.dismissDialog();
        }
        return false;
    }
}
