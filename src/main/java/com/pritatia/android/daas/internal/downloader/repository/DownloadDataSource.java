package com.pritatia.android.daas.internal.downloader.repository;

import com.pritatia.android.daas.downloader.data.ApiResponse;

import sync.SyncDownloadRequest;

import callback.DownloadCallback;

import tracking.Tracker;

/**
 * Every call reports through its callback instead of returning a value; the callback is typed by
 * the response and by a Tracker.
 */
public interface DownloadDataSource {
    void createDownloadRestful(
            String accessToken, String streamId, DownloadCallback<? super ApiResponse, Tracker> callback);

    void fetchDownloadTokenRestful(
            String accessToken, String drmEncryptedInfo,
            DownloadCallback<? super ApiResponse, Tracker> callback);

    void completeDownloadRestful(
            String accessToken, String drmEncryptedInfo,
            DownloadCallback<? super ApiResponse, Tracker> callback);

    void syncDownloadsRestful(
            SyncDownloadRequest request, DownloadCallback<? super ApiResponse, Tracker> callback);

    /**
     * Takes the id of a single download task.
     */
    void cancel(int downloadTaskId);

    void getDownloadInfo(String key, DownloadCallback<? super ApiResponse, Tracker> callback);

    void cancelSyncDownloads();
}
