package app.chat;

/**
 * Loads one fixed URL into the owner's WebView, posted to the UI thread.
 */
class LoadUrlTask implements Runnable {
    final ImChatDialog owner;
    final String url;

    LoadUrlTask(ImChatDialog owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        owner.webView.loadUrl(url);
    }
}
