package com.ralsavia.paperlitcore.download;

/** Runs downloads in the background (DownloadManager). */
public interface Downloader {
}
