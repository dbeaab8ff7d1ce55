// Stand-in for SMSSDK (not served here): result type of a token verification (never produced here).
package cn.smssdk.wrapper;

public class TokenVerifyResult {
}
