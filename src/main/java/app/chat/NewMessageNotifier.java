package app.chat;

import com.zalbezo.floats.FloatManager;
import com.zalbezo.tool.SharedPreferencesUtils;

class NewMessageNotifier implements Runnable {
    final ImChatDialog.JsBridge owner;

    NewMessageNotifier(ImChatDialog.JsBridge owner) {
        this.owner = owner;
    }

    /**
     * Runs on the UI thread. It stores the "isnew" flag first, then refreshes the float view.
     */
    @Override
    public void run() {
        SharedPreferencesUtils.setParam(owner.outer.activity, "isnew", true);
        FloatManager.getInstance(owner.outer.activity).upUIView();
    }
}
