package app.payment.google;

import com.zalbezo.google.IabHelper;
import com.zalbezo.google.IabResult;
import com.zalbezo.tool.LogUtil;

class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {
    final GooglePayHandler owner;

    SetupFinishedListener(GooglePayHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        LogUtil.d("Setup finished");
        // setupFinished turns true only on success while the helper still exists. On failure
        // nothing is reported.
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            return;
        }
        // Have we been disposed of in the meantime? If so, quit.
        if (owner.iabHelper == null) return;
        LogUtil.d("Setup successful. Querying inventory.");
        owner.setupFinished = true;
    }
}
