/*
 * Declares the operations of a download backend: each REST call takes its inputs and reports the
 * outcome through a Kotlin callback that receives an ApiResponse. cancel stops work by download
 * task id, and cancelSyncDownloads stops the sync requests.
 */
package com.pritatia.android.daas.internal.downloader.repository;

import com.pritatia.android.daas.downloader.data.ApiResponse;

import sync.SyncDownloadRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface DownloadDataSource {
    void createDownloadRestful(
            String accessToken, String streamId, Function1<? super ApiResponse<?>, Unit> callback);

    void fetchDownloadTokenRestful(
            String accessToken, String drmEncryptedInfo,
            Function1<? super ApiResponse<?>, Unit> callback);

    void completeDownloadRestful(
            String accessToken, String drmEncryptedInfo,
            Function1<? super ApiResponse<?>, Unit> callback);

    void syncDownloadsRestful(
            SyncDownloadRequest request, Function1<? super ApiResponse<?>, Unit> callback);

    void cancel(int downloadTaskId);

    void getDownloadInfo(String key, Function1<? super ApiResponse<?>, Unit> callback);

    void cancelSyncDownloads();
}
