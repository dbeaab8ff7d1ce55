/*
 * Uploads local files to a Tencent COS bucket through one lazily built CosXmlSimpleService and
 * reports results to callers. upload walks a list of paths: a path already in the shared
 * XConstants image URL cache counts as done at once, and any other is sent as a COSXMLUploadTask
 * under a date-and-UUID key. Progress, a completion count and a path-to-URL map are shared by all
 * task listeners under one lock, and onSuccess fires once, on the current activity's UI thread,
 * when the count reaches the list size. silentUpload uploads uncached local files with no
 * callbacks and only fills the cache. Every new URL is stored in the cache under its source path,
 * so a later call skips that path.
 */
package com.velvatra.metacollection.android.core.tencentcos;

import android.content.Context;

import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;
import com.velvatra.metacollection.android.core.activity.ActivityManager;
import com.velvatra.metacollection.android.core.appsetting.ConfigConstant;
import com.velvatra.metacollection.android.core.appsetting.XConstants;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.core.utils.XLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TencentCosManager {

    /**
     * Stays null if the constructor threw; getInstance treats that as "not built" and tries again.
     */
    CosXmlSimpleService aCosXmlSimpleService;
    /**
     * Single shared instance; read and replaced only inside synchronized getInstance.
     */
    private static TencentCosManager sTencentCosManager = null;

    private TencentCosManager(Context context) {
        try {
            // App id and region come from ConfigConstant; debug output from the SDK is turned off.
            CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder().setAppidAndRegion(ConfigConstant.TENCENTCOS_APPID, ConfigConstant.TENCENTCOS_REGION).setDebuggable(false).builder();

            String tmpSecretId = "YOUR_SECRET_ID";
            String tmpSecretKey = "YOUR_SECRET_KEY";
            ShortTimeCredentialProvider credentialProvider = new ShortTimeCredentialProvider(tmpSecretId, tmpSecretKey, 30 * 1000);

            aCosXmlSimpleService = new CosXmlSimpleService(context, serviceConfig, credentialProvider);
        } catch (Exception e) {
            XLog.e(e);
        }
    }

    /**
     * Synchronized so two first callers cannot build two services; once built, the Context passed
     * by later calls is ignored.
     */
    public synchronized static TencentCosManager getInstance(Context context) {
        if (sTencentCosManager == null || sTencentCosManager.aCosXmlSimpleService == null) {
            sTencentCosManager = new TencentCosManager(context);
        }

        return sTencentCosManager;
    }

    /**
     * Returns the tasks it started; a task is removed from this list on the UI thread once its
     * completion or failure has been handled.
     */
    public List<COSXMLUploadTask> upload(List<String> aList, IOnCallBack aIOnCallBack) {
        /**
         * 记录生成的任务
         */
        List<COSXMLUploadTask> list = new ArrayList<>();
        try {
            /**
             * 记录生成的地址映射，为了保证上传的顺序与返回一直
             */
            Map<String, String> map = new HashMap<>();

            // A null list returns an empty task list and never calls the callback.
            if (aList == null) {
                return list;
            }

            /**
             * 累计上传进度
             */
            float[] fSum = {0};

            /**
             * 统计成功次数，全部成功后，才通知结果
             */
            int[] nCount = {0};
            // One-element arrays let the listener lambdas change these counts; fSum holds per-file
            // percentages added together, so two finished files sum to 200.
            fSum[0] = 0;
            nCount[0] = 0;

            // Collects URLs in completion order, not input order.
            List<String> aListAfter = new ArrayList();

            // Files above 2 MiB are sent in 1 MiB slices; the copy settings use 5 MiB for both
            // limits.
            TransferConfig transferConfig = new TransferConfig.Builder().setDividsionForCopy(5 * 1024 * 1024) // 是否分块复制的最小对象大小限制
                    .setSliceSizeForCopy(5 * 1024 * 1024) // 分块复制时的分块大小
                    .setDivisionForUpload(2 * 1024 * 1024) // 是否分块上传的最小对象大小限制
                    .setSliceSizeForUpload(1 * 1024 * 1024) // 分块上传时的分块大小
                    .build();

            TransferManager transferManager = new TransferManager(aCosXmlSimpleService, transferConfig);

            for (int i = 0; i < aList.size(); i++) {

                // A null entry stops the loop and returns the tasks made so far; the count can
                // then never reach the list size, so onSuccess is not called.
                if (aList.get(i) == null) {
                    return list;
                }

                /**
                 * 如果缓存中不存在
                 */
                if (!XConstants.INSTANCE.getCACHE_IMAGEURLS().containsKey(aList.get(i))) {
                    // The object key is built from the last "/" segment of the path.
                    String[] s = aList.get(i).split("/");
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                    String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                    // Month and day are not zero-padded, and the UUID is followed directly by the
                    // file name with no separator, so a path ending in a.jpg gives a key ending in
                    // the UUID then a.jpg.
                    String cosPath = "" + year + "" + month + "" + day + "" + UUID.randomUUID().toString() + s[s.length - 1];
                    // The null upload id makes the SDK start a new upload rather than resume one.
                    COSXMLUploadTask task = transferManager.upload(ConfigConstant.TENCENTCOS_BUCKET, cosPath, aList.get(i), null);
                    list.add(task);

                    // Bytes of this file already counted, so each event adds only its new share.
                    long[] fLast = {0};
                    // Each event adds only the new share: with target 1000, events at 400 and 1000
                    // add 40 then 60, for 100 in total.
                    task.setCosXmlProgressListener((complete, target) -> {
                        synchronized (map) {
                            fSum[0] += 100.0f * (complete - fLast[0]) / target;
                            fLast[0] = complete;
                        }

                        if (aIOnCallBack != null) {
                            // The reported value is the average over all files; with two files and
                            // one at 100 percent this is 100 / 2 = 50, and cached files never add
                            // to fSum.
                            ActivityManager.getInstance().currentActivity().runOnUiThread(() -> aIOnCallBack.onProgress(Utils.twoFloatFormat((fSum[0]) / (aList.size()))));
                        }
                    });

                    // Captures the loop index so the listener can find which input path this task
                    // came from.
                    int finalI = i;
                    task.setCosXmlResultListener(new CosXmlResultListener() {
                        @Override
                        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                            // Uploads may finish at once on the SDK's threads, so the
                            // shared counts, map and lists are updated under one lock.
                            synchronized (map) {
                                // For upload-task requests the URL is keyed by source path, so the
                                // final list can follow input order.
                                if (request instanceof COSXMLUploadTask.COSXMLUploadTaskRequest) {
                                    COSXMLUploadTask.COSXMLUploadTaskRequest aCOSXMLUploadTaskRequest = (COSXMLUploadTask.COSXMLUploadTaskRequest) request;
                                    String aString = aCOSXMLUploadTaskRequest.getSrcPath();
                                    map.put(aString, result.accessUrl);

                                    nCount[0]++;
                                    aListAfter.add(result.accessUrl);
                                    /** 把最新的地址放进去 **/
                                    XConstants.INSTANCE.getCACHE_IMAGEURLS().put(aList.get(finalI), result.accessUrl);

                                    // The count includes cached entries, so only the last
                                    // outstanding upload sends onSuccess.
                                    if (nCount[0] == aList.size() && aIOnCallBack != null) {
                                        /**
                                         * 只有最后一个返回限制以后才能继续/进行
                                         */
                                        List<String> aListTemp = new ArrayList<>();
                                        // Rebuilds the result in input order; a path whose key in
                                        // the map differs from the input string yields null here.
                                        for (int i = 0; i < aList.size(); i++) {
                                            aListTemp.add(map.get(aList.get(i)));
                                        }
                                        ActivityManager.getInstance().currentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                aIOnCallBack.onSuccess(aListTemp);
                                                // Removes only the task whose result completed the
                                                // batch.
                                                list.remove(task);
                                            }
                                        });
                                    }
                                } else {
                                    // Without a source path the result goes only to aListAfter, so
                                    // this branch reports URLs in completion order.
                                    nCount[0]++;

                                    aListAfter.add(result.accessUrl);
                                    /** 把最新的地址放进去 **/
                                    XConstants.INSTANCE.getCACHE_IMAGEURLS().put(aList.get(finalI), result.accessUrl);

                                    if (nCount[0] == aList.size() && aIOnCallBack != null) {
                                        /**
                                         * 只有最后一个返回限制以后才能继续/进行
                                         */
                                        ActivityManager.getInstance().currentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                aIOnCallBack.onSuccess(aListAfter);
                                                list.remove(task);

                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                            // Nothing is logged or reported without a callback; the count is not
                            // raised, so onSuccess will not follow for this batch.
                            if (aIOnCallBack != null) {
                                if (exception != null) {
                                    exception.printStackTrace();
                                }
                                ActivityManager.getInstance().currentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        aIOnCallBack.onFail(request, exception, serviceException);
                                        list.remove(task);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // A cached path counts as done at once, on the caller's thread; if every path
                    // is cached, onSuccess is posted before this method returns.
                    synchronized (map) {
                        nCount[0]++;
                        map.put(aList.get(i), XConstants.INSTANCE.getCACHE_IMAGEURLS().get(aList.get(i)));
                        aListAfter.add(XConstants.INSTANCE.getCACHE_IMAGEURLS().get(aList.get(i)));
                        if (nCount[0] == aList.size() && aIOnCallBack != null) {
                            /**
                             * 只有最后一个返回限制以后才能继续/进行
                             */
                            List<String> aListTemp = new ArrayList<>();
                            for (int j = 0; j < aList.size(); j++) {
                                aListTemp.add(map.get(aList.get(j)));
                            }
                            ActivityManager.getInstance().currentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    aIOnCallBack.onSuccess(aListTemp);
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            XLog.e(e);
        }

        return list;
    }

    /**
     * Wraps one path in a list; a null path returns without calling the callback, and the task
     * list from the batch call is dropped.
     */
    public void upload(String aStringSrcPath, IOnCallBack aIOnCallBack) {
        if (aStringSrcPath == null) {
            return;
        }

        List<String> aList = new ArrayList();
        aList.add(aStringSrcPath);
        upload(aList, aIOnCallBack);
    }

    /**
     * 静默上传
     */
    public List<COSXMLUploadTask> silentUpload(List<String> aList) {
        /**
         * 记录生成的任务
         */
        List<COSXMLUploadTask> list = new ArrayList<>();

        // A null list returns an empty task list.
        if (aList == null) {
            return list;
        }

        try {
            /**
             * 待上传的本地文件
             */
            List<String> aStringList = new ArrayList<>();
            for (int i = 0; i < aList.size(); i++) {
                /**
                 * 如果缓存中已存在
                 */
                if (XConstants.INSTANCE.getCACHE_IMAGEURLS().containsKey(aList.get(i))) {
                    continue;
                }

                if (Utils.isLocal(aList.get(i))) {
                    aStringList.add(aList.get(i));
                }
            }

            TransferConfig transferConfig = new TransferConfig.Builder().setDividsionForCopy(5 * 1024 * 1024) // 是否分块复制的最小对象大小限制
                    .setSliceSizeForCopy(5 * 1024 * 1024) // 分块复制时的分块大小
                    .setDivisionForUpload(2 * 1024 * 1024) // 是否分块上传的最小对象大小限制
                    .setSliceSizeForUpload(1 * 1024 * 1024) // 分块上传时的分块大小
                    .build();

            TransferManager transferManager = new TransferManager(aCosXmlSimpleService, transferConfig);

            for (int i = 0; i < aStringList.size(); i++) {

                // A null entry stops the loop; tasks already started keep running.
                if (aStringList.get(i) == null) {
                    return list;
                }

                String[] s = aStringList.get(i).split("/");
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                String cosPath = "" + year + "" + month + "" + day + "" + UUID.randomUUID().toString() + s[s.length - 1];
                COSXMLUploadTask task = transferManager.upload(ConfigConstant.TENCENTCOS_BUCKET, cosPath, aStringList.get(i), null);
                list.add(task);

                // An empty listener: no progress is tracked here.
                task.setCosXmlProgressListener((complete, target) -> {
                });

                // Indexes aStringList, not aList, because skipped paths are not in it.
                int finalI = i;
                task.setCosXmlResultListener(new CosXmlResultListener() {
                    @Override
                    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                        // Both branches do the same thing: the cache update and task removal run
                        // on the UI thread.
                        if (request instanceof COSXMLUploadTask.COSXMLUploadTaskRequest) {
                            ActivityManager.getInstance().currentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    /** 把最新的地址放进去 **/
                                    XConstants.INSTANCE.getCACHE_IMAGEURLS().put(aStringList.get(finalI), result.accessUrl);
                                    list.remove(task);
                                }
                            });
                        } else {
                            ActivityManager.getInstance().currentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    /** 把最新的地址放进去 **/
                                    XConstants.INSTANCE.getCACHE_IMAGEURLS().put(aStringList.get(finalI), result.accessUrl);
                                    list.remove(task);

                                }
                            });

                        }
                    }

                    // Failures are dropped, so a failed path stays out of the cache and will be
                    // tried again on the next call.
                    @Override
                    public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                    }
                });
            }
        } catch (Exception e) {
            XLog.e(e);
        }
        return list;
    }


    /**
     * Receives upload results; every method is called on the current activity's UI thread.
     */
    public interface IOnCallBack {
        /**
         * Gets the average percentage across every path in the batch; the default ignores it.
         */
        default void onProgress(float aFloat) {
        }

        /**
         * 成功，且全部完成时
         */
        void onSuccess(java.util.List<String> aList);

        /**
         * Called once per failed task; one batch can bring several calls, and onSuccess is then
         * never sent.
         */
        void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException);
    }
}
