// Stand-in for Tencent COS (not served here): base type of a request.
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
}
