package app.chat;

class WebViewDestroyer implements Runnable {
    final ImChatDialog owner;

    WebViewDestroyer(ImChatDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Skipped if the dialog was never shown. Child views are removed before destroy.
        if (owner.dialog != null && owner.webView != null) {
            owner.webView.removeAllViews();
            owner.webView.destroy(); //释放资源
            owner.dialog.dismiss();
        }
    }
}
