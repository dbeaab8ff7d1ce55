// Stand-in for Tencent COS (not served here): starts uploads into the local object store.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;

public class TransferManager {
    private final CosXmlSimpleService service;
    private final TransferConfig config;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
        this.config = config;
    }

    /** uploadId 用于续传，这里不用 */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        return new COSXMLUploadTask(service.getObjectFile(bucket, cosPath), srcPath, config.sliceSizeForUpload);
    }
}
