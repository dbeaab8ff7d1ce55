// Stand-in for Tencent COS (not served here): a failure reported by the server (never raised by the local store).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
}
