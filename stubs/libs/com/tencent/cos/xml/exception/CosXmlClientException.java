// Stand-in for Tencent COS (not served here): a failure on this side (here: reading or writing the files).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(Throwable cause) {
        super(cause);
    }
}
