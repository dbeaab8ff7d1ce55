// Stand-in for MobSDK (not served here): records the user's privacy-policy grant.
package com.mob;

public final class MobSDK {
    private static volatile boolean policyGranted;

    private MobSDK() {
    }

    /** 记录用户是否同意隐私政策；callback 不使用（调用方都传 null） */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
