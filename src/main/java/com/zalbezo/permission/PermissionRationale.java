/*
 * A rationale hook for AndPermission that logs and then lets the request continue at once, so no
 * explanation appears before the system permission prompt.
 */
package com.zalbezo.permission;

import android.content.Context;

import com.zalbezo.tool.LogUtil;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public final class PermissionRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        LogUtil.d("RuntimeRationale");
        executor.execute();
    }
}
